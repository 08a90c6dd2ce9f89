/*
 * Tests the store detail screen. Most tests reach it as a user would: a StoreFinderTest instance
 * opens the store finder, and show builds the detail activity from the intent the finder recorded,
 * then waits until the detail map holds the store's single marker. The screen and map fields set
 * there serve all later assertions. The tests cover the pin, address and hours, the sliding panel
 * lowered by a map tap, the phone and contact rows, the contact form sent into the local server's
 * mail list, directions that need a location fix, and the parser keeping Monday's hours when a
 * special-day key is present.
 */
package com.Syvinix.Translate.more;

import static com.Syvinix.Translate.more.StoreFinderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.KontactScreen;
import com.Syvinix.Translate.activities.StoreFinderStoreDetailScreen;
import com.Syvinix.Translate.model2.Company;
import com.Syvinix.Translate.model2.CompanyParser;
import com.Syvinix.Translate.server.LocalServer;
import com.Syvinix.Translate.server.TestServer;
import com.Syvinix.Translate.utils.SlidingUpPanelLayoutMian;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StoreDetailsTest {
    /**
     * Set by show and replaced on every call, so after a second show they refer to the new screen
     * and its map.
     */
    StoreFinderStoreDetailScreen screen;
    GoogleMap map;

    /** Marina Nord's details, opened by a tap on its marker's popup in the store finder. */
    void openFromMarker() throws Exception {
        // A separate StoreFinderTest instance is used only for its open steps and its activity and
        // map fields.
        StoreFinderTest finder = new StoreFinderTest();
        finder.open();
        Marker marker = finder.map.getMarkers().get(0);
        // Tapping the first marker's info window records the start of the detail screen in the
        // finder activity's shadow.
        finder.map.clickInfoWindow(marker);
        show(shadowOf(finder.activity).getNextStartedActivity());
    }

    void show(Intent intent) throws Exception {
        screen = Robolectric.buildActivity(StoreFinderStoreDetailScreen.class, intent).setup().get();
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(m -> map = m);
        waitFor(() -> map != null && map.getMarkers().size() == 1);
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePinTheAddressAndTheOpeningHours() throws Exception {
        openFromMarker();
        Marker pin = map.getMarkers().get(0);
        assertEquals("Marina Nord", pin.getTitle());
        assertEquals(54.3265, pin.getPosition().latitude, 1e-9);
        assertEquals("Marina Nord", text(R.id.mid_title));
        assertEquals("Kaistrasse 12\n24103 Kiel", text(R.id.mid_desc));
        assertEquals("08:00-18:00", text(R.id.day_timing_1));
        assertEquals("09:00-13:00", text(R.id.day_timing_6));
    }

    @Test
    public void aTapOnTheMapLowersTheRaisedPanel() throws Exception {
        openFromMarker();
        SlidingUpPanelLayoutMian layout = screen.findViewById(R.id.sliding_layout);
        // The panel is the layout's second child; its top before any drag is taken as the lowered
        // position.
        View panel = layout.getChildAt(1);
        int lowered = panel.getTop();
        long time = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            // The down event lands 10 pixels below the panel's top, then move and up go 100 pixels
            // higher, to lowered minus 90; each event's time advances 500 ms from the shared down
            // time.
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time += 500, step[0], 10, lowered + 10 - step[1], 0));
        }
        // settle runs the slide to its end, so the panel's top is where it came to rest, above the
        // lowered position.
        settle(layout);
        assertTrue(panel.getTop() < lowered);

        // A tap on the map at the marker's position must bring the raised panel back to exactly
        // its lowered top.
        map.clickMap(map.getMarkers().get(0).getPosition());
        settle(layout);
        assertEquals(lowered, panel.getTop());
    }

    /** The panel's slide, frame by frame. */
    static void settle(View layout) {
        // 60 frames of 16 ms, about one second, each idling the looper and calling computeScroll
        // so the slide advances one step.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
    }

    @Test
    public void callsTheStoreAndSavesItAsAContact() throws Exception {
        StoreFinderTest finder = new StoreFinderTest();
        finder.open();
        ((TextView) finder.root.findViewById(R.id.search_txt_id)).setText("Kiel");
        ((TextView) finder.root.findViewById(R.id.search_txt_id)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        ListView stores = finder.root.findViewById(R.id.stores_list);
        waitFor(() -> stores.getAdapter() != null);
        // The row is built from the adapter at position 1 and clicked directly, which starts the
        // detail screen as a tapped row would.
        stores.getAdapter().getView(1, null, stores).performClick(); // Segelmacherei Foerde's row
        show(shadowOf(finder.activity).getNextStartedActivity());
        assertEquals("Segelmacherei Foerde", text(R.id.mid_title));

        // The SIM is reported ready before the call row is tapped, and the number then shows in a
        // dialog.
        shadowOf(screen.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        screen.findViewById(R.id.row_3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("+49 431 0000102", ((TextView) dialog.findViewById(R.id.number)).getText().toString());
        dialog.findViewById(R.id.call_contact).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI keeps the number's spaces unencoded, unlike the imprint's tel link.
        assertEquals("tel:+49 431 0000102", dial.getDataString());

        screen.findViewById(R.id.row_5).performClick();
        Intent contact = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("Segelmacherei Foerde", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+49 431 0000102", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("info2@stores.example", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        // The contact's postal address joins street, postcode and city on one line with a comma,
        // unlike the two-line address on the screen.
        assertEquals("Holtenauer Strasse 5, 24105 Kiel", contact.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
    }

    @Test
    public void sendsTheContactFormToTheStore() throws Exception {
        openFromMarker();
        screen.findViewById(R.id.row_4).performClick();
        KontactScreen form = Robolectric.buildActivity(KontactScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        LocalServer server = TestServer.get();
        // The mail count is taken before sending, so the new mail is found by index even if
        // earlier tests left mails on the shared server.
        int before = server.mails.size();

        ((EditText) form.findViewById(R.id.name)).setText("Jan");
        ((EditText) form.findViewById(R.id.email)).setText("jan@boat");
        ((EditText) form.findViewById(R.id.message)).setText("Do you fill 5 kg bottles?");
        form.findViewById(R.id.toolbar_send).performClick();
        // An address without a dot after the at sign is refused with the wrong-email alert, and no
        // mail is added.
        assertEquals(form.getString(R.string.wrong_email), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) form.findViewById(R.id.email)).setText("jan@boat.example");
        form.findViewById(R.id.toolbar_send).performClick();
        // Sending is asynchronous, and the form finishes once it is done, so the mail is read only
        // after isFinishing turns true.
        waitFor(form::isFinishing);
        Map<String, String> mail = server.mails.get(before);
        assertEquals(before + 1, server.mails.size());
        // email_to is the store's address from its data, while the sender's typed address goes in
        // email_from.
        assertEquals("info1@stores.example", mail.get("email_to"));
        assertEquals("jan@boat.example", mail.get("email_from"));
        assertTrue(mail.get("body").contains("Do you fill 5 kg bottles?"));
    }

    @Test
    public void directionsAskForLocationFirstThenOpenTheRoute() throws Exception {
        openFromMarker();
        screen.findViewById(R.id.row_6).performClick();
        // With no permission and no fix, the directions row only shows the not-working alert.
        assertEquals(screen.getString(R.string.gps_not_working), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        StoreFinderTest.atKiel(); // allowed while the screen is open
        screen.findViewById(R.id.row_6).performClick();
        // With permission but no fresh fix yet, the row only shows the wait toast and starts
        // nothing.
        assertEquals(screen.getString(R.string.location_wait), ShadowToast.getTextOfLatestToast());
        // The screen is rebuilt from its own intent so it starts with permission granted, then
        // receives the simulated fix.
        show(screen.getIntent());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(54.4);
        fix.setLongitude(10.2);
        shadowOf(screen.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.row_6).performClick();
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route puts the device fix as saddr and the store's coordinates as daddr.
        assertEquals("http://maps.google.com/maps?saddr=54.4,10.2+&daddr=54.3265,10.1402", route.getDataString());
    }

    @Test
    public void christmasSaturdayHoursLeaveMondaysHours() {
        // The data holds only mo and xmas_sat hours; the Monday field must keep the mo value and
        // must not be overwritten by the other key.
        Company store = CompanyParser.parseAll("[{\"latitude\":54.3,\"longitude\":10.1,"
                + "\"opening_general_short\":{\"mo\":\"08:00-18:00\",\"xmas_sat\":\"10:00-12:00\"}}]").get(0);
        assertEquals("08:00-18:00", store.openingHours.monday);
    }
}
