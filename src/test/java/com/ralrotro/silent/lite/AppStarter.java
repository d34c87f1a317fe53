package com.ralrotro.silent.lite;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrotro.silent.lite.db.AppDatabase;
import com.ralrotro.silent.lite.server.StandInServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the system's launcher does, under Robolectric. */
public final class AppStarter {

    private AppStarter() {
    }

    /**
     * Starts the activity that answers the MAIN/LAUNCHER intent, then each activity it opens in
     * turn, and returns the last one.
     */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The launcher activity is resolved from the manifest instead of being named; if nothing
        // answers the intent, resolveActivity gives null and this line fails.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity activity = null;
        // Each pass builds the activity through setup, which runs create, start and resume, then
        // follows the intent it started. If A starts B and B starts nothing, B is returned.
        while (intent != null) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** Robolectric keeps static fields from test to test: forgets the database another test opened. */
    public static void forgetDatabase() throws ReflectiveOperationException {
        // The field is found by the name "instance", so renaming it in AppDatabase breaks this
        // helper.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the backend stand-in on a free loopback port, points the app at it, gives the port. */
    public static int startServer() throws IOException {
        int port = StandInServer.start(0);
        HttpMethods.setBaseUrl("http://127.0.0.1:" + port + "/");
        return port;
    }

    public static void stopServer(int port) {
        StandInServer.stop(port);
        HttpMethods.setBaseUrl(null);
    }

    /** Lets worker threads and the main looper run until done holds, for thirty seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Three thousand rounds of 10 ms make the thirty-second bound. Each round sleeps so worker
        // threads can progress, then advances the paused main looper by 10 ms so work they posted
        // runs.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails the test if the condition is still false once the time is up.
        assertTrue(done.getAsBoolean());
    }
}
