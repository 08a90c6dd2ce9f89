/*
 * Shared steps of the logbook tests: store a cruise through TripManager and read it back, open the
 * logbook tab in a freshly started MainActivity, and lay out one row of its cruise list. All steps
 * use the Robolectric application, so tests and activities share the same stores.
 */
package com.Syvinix.Translate.logbook;

import android.location.Location;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.cashbox.LogbookFragment;
import com.Syvinix.Translate.data.manager.TripManager;
import com.Syvinix.Translate.data.model.Trip;
import com.Syvinix.Translate.server.TestServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the logbook tests: stored cruises, the logbook tab. */
class Logbook {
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
        // A location is set so that getLocation() on the stored trip is not null; the settings
        // tests set its coordinates.
        trip.setLocation(new Location(""));
        trips().update(trip);
        // Returns the current trip, so callers get the stored copy with its id; when a second
        // cruise is stored, that one comes back.
        return trips().getCurrent();
    }

    /** The logbook tab, tapped in the app's bottom navigation. */
    static LogbookFragment openLogbook() {
        try {
            TestServer.get(); // the server that the app's start reaches
        } catch (java.io.IOException e) {
            // Wrapped so callers need not declare IOException.
            throw new IllegalStateException(e);
        }
        // The network is switched on before MainActivity starts.
        TestApp.network(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) main.findViewById(R.id.menu_nav_bar)).setSelectedItemId(R.id.logbook_menu_item);
        ShadowLooper.idleMainLooper();
        return (LogbookFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The row of the cruise list at position, laid out. */
    static View row(LogbookFragment logbook, int position) {
        RecyclerView list = logbook.getView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Without measure and layout the list has no children; an index equals the adapter
        // position only while the list is unscrolled.
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }
}
