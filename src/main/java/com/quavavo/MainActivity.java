/*
 * Empty activity that the module's restart schedules to relaunch.
 */
package com.quavavo;

import android.app.Activity;

public class MainActivity extends Activity {
}
