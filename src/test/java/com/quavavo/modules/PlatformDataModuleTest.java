/*
 * Tests PlatformDataModule under Robolectric, creating it through its package. The get test feeds
 * a fake content cursor to the module's promise-based get. The restart test blocks System.exit
 * with a security manager. A proxy promise turns whichever callback fires into a string such as
 * "resolve ..." or "reject ...", and the helper waits for that string.
 */
package com.quavavo.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.net.Uri;
import com.facebook.react.bridge.*;
import com.quavavo.MainActivity;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboCursor;

@RunWith(RobolectricTestRunner.class)
public class PlatformDataModuleTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final BridgeReactContext context = new BridgeReactContext(RuntimeEnvironment.getApplication());
    /**
     * The test takes the module from the package, so it also checks that the package registers it
     * first.
     */
    private final PlatformDataModule module = (PlatformDataModule) new PlatformDataPackage().createNativeModules(context).get(0);

    { context.onHostResume(activity); }

    private Object get(String uri) throws Exception {
        var result = new CompletableFuture<>();
        // Any promise method completes the future with its name and first argument, so resolve and
        // reject are both captured.
        module.get(uri, (Promise) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Promise.class},
            (proxy, method, args) -> result.complete(method.getName() + " " + args[0])));
        // The call waits up to five seconds so that a promise settled on another thread still
        // arrives.
        return result.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void getResolvesRowsAsStringsOrRejectsUnknownUri() throws Exception {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of("name", "count"));
        cursor.setResults(new Object[][] {{"a", 1L}, {"b", null}});
        shadowOf(activity.getContentResolver()).setCursor(Uri.parse("content://rows"), cursor);
        // The Long 1 comes back as "1", while a null cell stays null.
        assertEquals("resolve " + JavaOnlyArray.of(JavaOnlyMap.of("name", "a", "count", "1"), JavaOnlyMap.of("name", "b", "count", null)),
            get("content://rows"));
        assertTrue(cursor.isClosed());
        assertEquals("reject platform data: unknown content URI \"content://none\"", get("content://none"));
    }

    @Test
    public void restartSchedulesMainActivityAndExits() {
        // Every permission is allowed except exit, which throws, so restart's System.exit(0)
        // becomes a catchable exception instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {}
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, module::restart).getMessage());
        } finally {
            // The manager is cleared in finally so that later tests run without it.
            System.setSecurityManager(null);
        }
        // The alarm is read after the exit attempt, which shows that restart scheduled it before
        // exiting.
        var alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
