/*
 * Resets the app between Robolectric tests and drives the emulated device for them. fresh() must
 * run before a test touches the app. It makes AsyncTask and list-diff work run at once, drops
 * every listed singleton so the next getInstance builds a new one on the current context, and
 * starts offline. network(), idle() and next() then stand in for the device's network, the passing
 * of time and moving to the next screen.
 */
package com.Syvinix.Translate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.recyclerview.widget.AsyncDifferConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Executor;

/** Shared steps of the tests: the app as after a fresh install, the device's network, the next screen. */
public final class TestApp {
    /**
     * Names are relative to com.Syvinix.Translate, and each class must declare a static field
     * named instance, or fresh() throws.
     */
    private static final String[] SINGLETONS = {"utils.CashBoxDbHelper", "utils.CurrencyConverter",
            "utils.WordDatabaseHelper", "logbook.LogbookDatabase", "data.manager.TripManager",
            "data.manager.NoteManager", "data.manager.HistoryManager", "data.manager.TagManager",
            "data.manager.WaypointManager"};

    /** The app's singletons outlive a test and keep its context and databases: drop them. Background work runs at once. */
    public static void fresh() throws ClassNotFoundException {
        // AsyncTask bodies run on the calling thread, so their results are in place when execute
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("com.Syvinix.Translate." + name);
            Object instance = ReflectionHelpers.getStaticField(type, "instance");
            // A database helper is closed before its reference is dropped, so its connection
            // doesn't outlive the test.
            if (instance instanceof SQLiteOpenHelper) {
                ((SQLiteOpenHelper) instance).close();
            }
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        network(false);
        // List diffs run at once, as the main thread's work does, rather than racing the test.
        ReflectionHelpers.setStaticField(AsyncDifferConfig.Builder.class, "sDiffExecutor", (Executor) Runnable::run);
    }

    /** Wi-Fi up or down; a device's network infos carry their type name, Robolectric's don't. */
    public static void network(boolean up) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Only Wi-Fi can ever be connected; mobile is always reported as disconnected.
            boolean on = up && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(manager).setNetworkInfo(type, info);
        }
    }

    /** The main thread's work of the next second. */
    public static void idle() {
        // Runs the paused main looper's tasks that fall due within one emulated second, delayed
        // ones included; later ones stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the activity that the given one started last, with that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the intent, so a second call on the same activity sees the following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
