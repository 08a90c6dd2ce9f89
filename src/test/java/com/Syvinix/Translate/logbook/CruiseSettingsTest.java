/*
 * Robolectric tests of the first page of the cruise wizard in edit mode: the setup stores a cruise
 * and starts the wizard with actionType 1 and that cruise. Tests set the position from a simulated
 * GPS fix or from the manual picker dialog, change the date, archive or reactivate the cruise, or
 * delete it. save() pages through to the last page and saves there, then reads the trip back by
 * id, so the assertions see what was stored and not the activity's copy.
 */
package com.Syvinix.Translate.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.BnCruiseDetailsActivity;
import com.Syvinix.Translate.data.model.Trip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** The settings page of a stored cruise: position from GPS or by hand, date, archive, delete. */
@RunWith(RobolectricTestRunner.class)
public class CruiseSettingsTest {
    private Trip trip;
    /**
     * Replaced by tests that reopen the cruise; save() always uses the current one.
     */
    private BnCruiseDetailsActivity wizard;

    @Before
    public void editAStoredCruise() throws Exception {
        TestApp.fresh();
        trip = Logbook.cruise("Baltic", 1_000_000L);
        // as CruiseViewHolder's edit button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BnCruiseDetailsActivity.class)
                .putExtra("actionType", 1).putExtra("cruise", trip);
        wizard = Robolectric.buildActivity(BnCruiseDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) wizard.findViewById(id)).getText().toString();
    }

    /** Next to the crew, next to the check-ups, save there. */
    private Trip save() {
        // Save is offered only on the last page; each click is idled before the next.
        for (int id : new int[]{R.id.action_next, R.id.action_next, R.id.action_save}) {
            shadowOf(wizard).clickMenuItem(id);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(wizard.isFinishing());
        return Logbook.trips().getById(trip.getId());
    }

    /** A turn of the picker by the user: the value and its change listener. */
    private static void pick(NumberPicker picker, int value) throws Exception {
        // NumberPicker.setValue does not notify the listener, so the private listener field is
        // read by reflection and called with the old and new values, as a user's turn would.
        int old = picker.getValue();
        picker.setValue(value);
        java.lang.reflect.Field field = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        field.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) field.get(picker)).onValueChange(picker, old, value);
    }

    @Test
    public void takesThePositionFromGps() {
        // Permission and an enabled provider come before the click so the click can start
        // listening for GPS fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) wizard.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        wizard.findViewById(R.id.buttonRetrieveGpsCoords).performClick();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(54.3233);
        fix.setLongitude(-10.1228);
        // Delivers the fix to the listener that the click registered.
        shadowOf(locations).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // Traced: 0.3233 × 60 = 19.398 gives 19 minutes, and 0.398 × 60 = 23.88 rounds to 24
        // seconds; the longitude, negative, shows W with 0.1228 × 60 = 7.368 → 7 minutes and 0.368
        // × 60 = 22.08 → 22 seconds.
        assertEquals("54° 19' 24\" N", text(R.id.inputNauticLatitude));
        assertEquals("10° 7' 22\" W", text(R.id.inputNauticLongitude));
        assertEquals("54.3233°", text(R.id.inputDecimalLatitude));

        Location saved = save().getLocation();
        assertEquals(54.3233, saved.getLatitude(), 0.0001);
        assertEquals(-10.1228, saved.getLongitude(), 0.0001);
    }

    @Test
    public void takesAPositionTypedByHand() throws Exception {
        wizard.findViewById(R.id.buttonRetrieveGpsCoordsManual).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog starts on longitude: 12 degrees and 30 minutes give 12 + 30/60 = 12.5, made
        // negative by west.
        pick(dialog.findViewById(R.id.numberPicker1), 12);
        pick(dialog.findViewById(R.id.numberPicker2), 30);
        pick(dialog.findViewById(R.id.numberPicker4), 1); // west
        // Switches the dialog to latitude; numberPicker3 holds seconds, so 36 seconds add 36/3600
        // = 0.01, giving 54.01.
        dialog.findViewById(R.id.buttonLatitude).performClick();
        pick(dialog.findViewById(R.id.numberPicker1), 54);
        pick(dialog.findViewById(R.id.numberPicker3), 36);
        dialog.findViewById(R.id.doneButton).performClick();
        assertEquals("-12.5°", text(R.id.inputDecimalLongitude));
        assertEquals("54.01°", text(R.id.inputDecimalLatitude));

        Location saved = save().getLocation();
        assertEquals(54.01, saved.getLatitude(), 1e-9);
        assertEquals(-12.5, saved.getLongitude(), 1e-9);
    }

    @Test
    public void keepsAStoredPositionWhereCommasMarkDecimals() {
        Locale.setDefault(Locale.GERMANY); // the seconds are shown as 24,24
        trip.getLocation().setLatitude(54.3234);
        trip.getLocation().setLongitude(10.1228);
        // Stored, then reopened from a read-back copy so the page starts from the saved position;
        // 0.404 × 60 = 24.24 seconds is displayed with a comma, and after a save the latitude must
        // still be 54.3234 within 0.0001.
        Logbook.trips().update(trip);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BnCruiseDetailsActivity.class)
                .putExtra("actionType", 1).putExtra("cruise", Logbook.trips().getById(trip.getId()));
        wizard = Robolectric.buildActivity(BnCruiseDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(54.3234, save().getLocation().getLatitude(), 0.0001);
    }

    @Test
    public void datesAndArchivesAndActivatesTheCruise() {
        wizard.findViewById(R.id.inputDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is the fifth month, shown as 05.
        picker.updateDate(2024, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("12.05.2024", text(R.id.inputDate));
        // A running cruise offers archive but not activate.
        assertEquals(View.GONE, wizard.findViewById(R.id.buttonActivateCruise).getVisibility());
        wizard.findViewById(R.id.buttonArchiveCruise).performClick();
        Trip archived = save();
        // createdAt holds the picked day, checked here in the default time zone.
        assertEquals("12.05.2024", new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date(archived.getCreatedAt())));
        // Archiving clears the flag, and the save sets an update time.
        assertFalse(archived.getFlagged());
        assertTrue(archived.getUpdatedAt() > 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BnCruiseDetailsActivity.class)
                .putExtra("actionType", 1).putExtra("cruise", archived);
        wizard = Robolectric.buildActivity(BnCruiseDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Reopened while archived, the page offers activate instead of archive, and activating
        // sets the flag again.
        assertEquals(View.GONE, wizard.findViewById(R.id.buttonArchiveCruise).getVisibility());
        wizard.findViewById(R.id.buttonActivateCruise).performClick();
        assertTrue(save().getFlagged());
    }

    @Test
    public void deletesTheCruise() {
        wizard.findViewById(R.id.buttonDeleteCruise).performClick();
        // No dialog is answered: the click alone finishes the wizard and removes the stored
        // cruise.
        assertTrue(wizard.isFinishing());
        assertTrue(Logbook.trips().getAll().isEmpty());
    }
}
