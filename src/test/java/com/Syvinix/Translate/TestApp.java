package com.Syvinix.Translate;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.AsyncDifferConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executor;

/** Shared steps of the tests: the app as after a fresh install, and the device's network. */
public final class TestApp {
    private static final String[] SINGLETONS = {"utils.CashBoxDbHelper", "utils.CurrencyConverter",
            "utils.WordDatabaseHelper", "logbook.LogbookDatabase", "data.manager.TripManager",
            "data.manager.NoteManager", "data.manager.HistoryManager", "data.manager.TagManager",
            "data.manager.WaypointManager"};

    /** The app's singletons outlive a test and keep its context and databases: drop them. */
    public static void fresh() throws ClassNotFoundException {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("com.Syvinix.Translate." + name);
            Object instance = ReflectionHelpers.getStaticField(type, "instance");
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
            boolean on = up && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(manager).setNetworkInfo(type, info);
        }
    }
}
