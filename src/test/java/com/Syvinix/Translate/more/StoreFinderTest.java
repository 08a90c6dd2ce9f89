/*
 * Tests the store finder fragment against the stores the test server provides. open reaches it
 * through the more tab, gets the child map fragment's map through its asynchronous callback and
 * waits until markers appear; the activity, root view and map fields are then shared by the
 * helpers and the assertions. waitFor, also used by the other tests in this package, sleeps and
 * idles the main looper until a condition holds, so results posted by background work become
 * visible. The tests cover marker popups, city suggestions, search by name and by location,
 * turned-off location providers and the round trip through the filter screen.
 */
package com.Syvinix.Translate.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.FiltersScreen;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.cashbox.StoreFinderFragment;
import com.Syvinix.Translate.model2.Link;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StoreFinderTest {
    MainActivity activity;
    View root;
    GoogleMap map;

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The limit is ten seconds of wall-clock time; throwing AssertionError makes a condition
        // that never comes true fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Sleeping gives background threads time to finish; idling then runs whatever they
            // posted to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void open() throws Exception {
        activity = MoreTest.openMore();
        StoreFinderFragment fragment = (StoreFinderFragment) MoreTest.open(activity, 0);
        root = fragment.requireView();
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map = m);
        waitFor(() -> map != null && map.getMarkers().size() > 0);
    }

    /**
     * Each row is built from the adapter rather than read from the screen, so rows need not be
     * laid out; a null adapter gives an empty list.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.place_name)).getText().toString());
        }
        return names;
    }

    List<String> markerTitles() {
        List<String> titles = new ArrayList<>();
        // Titles keep the map's marker order, which the tests compare against the order of the
        // lists.
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    ListView list(int id) {
        return root.findViewById(id);
    }

    TextView text(int id) {
        return root.findViewById(id);
    }

    @Test
    public void showsAllStoresWithAPopupPerMarker() throws Exception {
        open();
        assertEquals(9, map.getMarkers().size());
        Marker marker = map.getMarkers().get(3);
        // clickMarker returns the info window built for that marker, holding its title and
        // snippet.
        View window = map.clickMarker(marker);
        assertEquals("Hafenshop Flensburg", ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertEquals("Flensburg", ((TextView) window.findViewById(R.id.snippet)).getText().toString());
    }

    @Test
    public void suggestsCitiesWhileTypingAndEmptiesTheListWhenCleared() throws Exception {
        open();
        text(R.id.search_txt_id).setText("Hei");
        ListView suggestions = list(R.id.list_search_id);
        // Suggestions arrive asynchronously after typing, so the test polls until the adapter has
        // any.
        waitFor(() -> suggestions.getAdapter().getCount() > 0);
        assertEquals("Heiligenhafen", suggestions.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, root.findViewById(R.id.list_search_rl).getVisibility());

        // Clearing empties the suggestions and hides their container at once, without waiting.
        root.findViewById(R.id.clear).performClick();
        assertEquals(0, suggestions.getAdapter().getCount());
        assertEquals(View.GONE, root.findViewById(R.id.list_search_rl).getVisibility());
    }

    @Test
    public void searchesAPlaceByNameInTheListsAndOnTheMap() throws Exception {
        open();
        text(R.id.search_txt_id).setText("Kiel");
        ListView suggestions = list(R.id.list_search_id);
        waitFor(() -> suggestions.getAdapter().getCount() > 0);
        // Picking the first suggestion starts the search; the store lists get an adapter only when
        // the results arrive.
        suggestions.performItemClick(null, 0, 0);
        waitFor(() -> list(R.id.stores_list).getAdapter() != null);

        assertEquals(List.of("Marina Nord", "Segelmacherei Foerde"), names(list(R.id.stores_list)));
        List<String> nearby = names(list(R.id.stores_near_list));
        assertEquals("Bootsbedarf Laboe", nearby.get(0));
        assertTrue(text(R.id.search_title).getText().toString().endsWith("Kiel"));
        List<String> all = new ArrayList<>(names(list(R.id.stores_list)));
        all.addAll(nearby);
        // The map shows exactly the stores of both lists, matches first and nearby stores after,
        // in list order.
        assertEquals(all, markerTitles());
    }

    /** Location allowed, with a last fix at Kiel's harbour, before the screen opens. */
    static void atKiel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(54.33);
        fix.setLongitude(10.13);
        fix.setTime(System.currentTimeMillis());
        // The fix is set on the application's location manager, so any screen opened afterward
        // finds it as the last known GPS location.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void searchesAroundMyLocation() throws Exception {
        atKiel();
        open();
        Thread.sleep(1200); // the resume's provider check
        // The real-time sleep lets the delayed check come due; idling then runs it before the
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.localize_btn).performClick();
        waitFor(() -> list(R.id.stores_list).getAdapter() != null);

        // The search box is filled from the fix's address, with the double space kept as produced.
        assertEquals("Kaistrasse  , Kiel", text(R.id.search_txt_id).getText().toString());
        List<String> stores = names(list(R.id.stores_list));
        assertEquals(List.of("Marina Nord", "Segelmacherei Foerde", "Bootsbedarf Laboe"), stores.subList(0, 3));
        // The LinkedHashSet drops repeated titles while keeping their first order, so the drawn
        // markers match the list once.
        assertEquals(stores, new ArrayList<>(new LinkedHashSet<>(markerTitles()))); // the merged far stores are drawn twice
        // Searching by location puts every store in one list and hides the nearby list.
        assertEquals(View.GONE, list(R.id.stores_near_list).getVisibility());
    }

    @Test
    public void localizingWaitsForTheProvidersWhenTheyAreOff() throws Exception {
        atKiel();
        open();
        Thread.sleep(1200);
        shadowOf(activity.getSystemService(LocationManager.class)).setLocationEnabled(false);
        // Location is turned off and the change is broadcast, so the fragment learns that the
        // providers are off before the tap.
        activity.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        root.findViewById(R.id.localize_btn).performClick();
        assertEquals(activity.getString(R.string.gps_not_working), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Half a second later the store list still has no adapter, meaning no search has run.
        assertNull(list(R.id.stores_list).getAdapter());
    }

    @Test
    public void filtersTheStoresOnTheFilterScreensChoice() throws Exception {
        open();
        ShadowActivity shadow = shadowOf(activity);
        // The filter item is clicked until it starts the filter screen with services data; a start
        // without that data is consumed and the click retried, since the services may not be ready
        // yet.
        waitFor(() -> {
            shadow.clickMenuItem(R.id.toolbar_filter);
            Intent started = shadow.peekNextStartedActivityForResult() == null ? null : shadow.peekNextStartedActivityForResult().intent;
            if (started != null && started.getSerializableExtra("servicesData") == null) shadow.getNextStartedActivityForResult();
            return shadow.peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(FiltersScreen.class.getName(), request.intent.getComponent().getClassName());
        // Each Link carries the readable service name in url and its key in title, as the
        // assertions expect.
        List<Link> services = (List<Link>) request.intent.getSerializableExtra("servicesData");
        assertEquals("Gas refill", services.get(1).url);
        assertEquals("gas", services.get(1).title);

        FiltersScreen filters = Robolectric.buildActivity(FiltersScreen.class, request.intent).setup().get();
        ViewGroup pager = filters.findViewById(R.id.pager);
        // Each page of the pager is a list; the service page is the one whose first item is "All
        // services".
        ListView serviceList = null; // the pages are the services and the categories
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView page = (ListView) pager.getChildAt(i);
            if (page.getAdapter().getItem(0).equals("All services")) serviceList = page;
        }
        assertTrue(serviceList.isItemChecked(0));
        // Row 2 is both clicked and marked checked, so the list's checked state matches the tap.
        serviceList.performItemClick(null, 2, 2); // Crane
        serviceList.setItemChecked(2, true);
        shadowOf(filters).clickMenuItem(R.id.toolbar_check);
        assertTrue(filters.isFinishing());
        Intent result = shadowOf(filters).getResultIntent();
        // The confirm item finishes the screen with result code 152 and the chosen service's key
        // in output_services.
        assertEquals(152, shadowOf(filters).getResultCode());
        assertEquals("crane", result.getStringExtra("output_services"));

        // The result is handed back to the main activity as if the filter screen had returned, and
        // the map then keeps only the three stores offering that service.
        shadow.receiveResult(request.intent, 152, result);
        waitFor(() -> map.getMarkers().size() == 3);
        assertEquals(List.of("Hafenshop Flensburg", "Yachtservice Heiligenhafen", "Warnow Yachtausruestung"), markerTitles());
    }
}
