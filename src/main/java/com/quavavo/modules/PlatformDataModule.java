/*
 * Gives JavaScript, under the name "PlatformData", a content-provider query and an app restart.
 * The query runs on its own thread and turns each cursor row into a map of column name to string
 * value. It then resolves the caller's promise with the list, or rejects it with the exception
 * message. The restart arms an alarm for the main activity, then ends the process.
 */
package com.quavavo.modules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.quavavo.MainActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

public class PlatformDataModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mReactContext = null;

    public PlatformDataModule(ReactApplicationContext reactContext) {
        super(reactContext);

        mReactContext = reactContext;
    }

    // Define native cross-platform module name.
    @Override
    public String getName() {
        return "PlatformData";
    }

    // Query for Android content URIs
    @ReactMethod
    public void get(final String contentUri, final Promise promise) {
        (new Thread(new Runnable() { public void run() {
            // Running off the calling thread keeps a slow provider query from blocking the bridge,
            // and any exception, including one raised with no current activity, becomes a
            // rejection.
            try {
                promise.resolve(getAsArrayOfMaps(contentUri));
            }
            catch(Exception e) {
                promise.reject(e.getMessage());
            }
        }})).start();
    } // Method: get.

    // Restart the app: schedule the main activity, then exit the process
    @ReactMethod
    public void restart() {
        Intent mStartActivity = new Intent(mReactContext, MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(mReactContext, mPendingIntentId, mStartActivity,
            PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)mReactContext.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500L, mPendingIntent);
        // The alarm must be set before exiting, since it fires 500 ms later on wall-clock time and
        // relaunches the activity.
        Runtime.getRuntime().exit(0);
    } // Method: restart.

    // Private method to retrieve content URI result as array of maps
    private WritableArray getAsArrayOfMaps(final String contentUri) throws Exception {
        ContentResolver resolver = mReactContext.getCurrentActivity().getContentResolver();
        Cursor result = resolver.query(Uri.parse(contentUri), null, null, null, null);
        WritableArray array = Arguments.createArray();
        // A null cursor is treated as an unknown URI, and the failure names that URI.
        if(result == null) { throw new Exception("platform data: unknown content URI \"" + contentUri + "\""); }

        try {
            while(result.moveToNext()) {
                WritableMap map = Arguments.createMap();
                int colCount = result.getColumnCount();
                for(int i = 0; i < colCount; i++) {
                    // Every column is read as a string, and a repeated column name keeps the last
                    // value.
                    map.putString(result.getColumnName(i), result.getString(i));
                }

                array.pushMap(map);
            }
        } finally { result.close(); }

        return array;
    } // Method: getAsArrayOfMaps.
}
