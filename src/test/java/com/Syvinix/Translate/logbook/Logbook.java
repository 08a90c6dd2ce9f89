package com.Syvinix.Translate.logbook;

import android.content.Intent;
import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;

import com.Syvinix.Translate.cashbox.LogbookFragment;
import com.Syvinix.Translate.data.manager.TripManager;
import com.Syvinix.Translate.data.model.Trip;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the logbook tests: a fresh database per test, stored cruises, the logbook tab. */
class Logbook {
    /** The managers and the database are singletons bound to the first context: drop them. */
    static void reset() throws Exception {
        for (String name : new String[]{"logbook.LogbookDatabase", "data.manager.TripManager",
                "data.manager.NoteManager", "data.manager.HistoryManager", "data.manager.TagManager",
                "data.manager.WaypointManager"}) {
            java.lang.reflect.Field field = Class.forName("com.Syvinix.Translate." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static TripManager trips() {
        return TripManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores a cruise as the wizard does, and returns it as read back. */
    static Trip cruise(String name, long createdAt) {
        Trip trip = new Trip();
        trip.setName(name);
        trip.setLabel("Seeschwalbe");
        trip.setNote("Kiel");
        trip.setSummary("Sonderborg");
        trip.setCreatedAt(createdAt);
        trip.setFavorite(true);
        trip.setLocation(new Location(""));
        trips().update(trip);
        return trips().getCurrent();
    }

    /** The logbook tab as the app shows it. */
    static LogbookFragment openLogbook() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LogbookFragment fragment = new LogbookFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /** The row of the cruise list at position, laid out. */
    static android.view.View row(LogbookFragment logbook, int position) {
        androidx.recyclerview.widget.RecyclerView list = logbook.getView().findViewById(com.Syvinix.Translate.R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    static Intent next(AppCompatActivity activity) {
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
