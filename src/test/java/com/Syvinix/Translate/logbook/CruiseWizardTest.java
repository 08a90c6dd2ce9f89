/*
 * Robolectric tests of the three-page cruise wizard (settings, crew, check-ups): a new cruise
 * started from the logbook's add button, a new cruise cancelled with back, and a stored cruise
 * edited from its row. The helpers click menu items or fill fields, then idle the main looper so
 * posted work such as page changes and finishing runs before the next assertion. The stored trip,
 * its crew entries and its check-up notes are read back from TripManager, HistoryManager and
 * NoteManager.
 */
package com.Syvinix.Translate.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.BnCruiseDetailsActivity;
import com.Syvinix.Translate.cashbox.LogbookFragment;
import com.Syvinix.Translate.data.manager.HistoryManager;
import com.Syvinix.Translate.data.manager.NoteManager;
import com.Syvinix.Translate.data.model.Trip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A new cruise through the wizard's three pages, cancelling one, and editing one from its row. */
@RunWith(RobolectricTestRunner.class)
public class CruiseWizardTest {
    @Before
    public void freshDatabase() throws Exception {
        TestApp.fresh();
    }

    /**
     * Builds from the given intent, so the wizard gets its actionType and cruise extras.
     */
    private static BnCruiseDetailsActivity start(Intent intent) {
        BnCruiseDetailsActivity wizard = Robolectric.buildActivity(BnCruiseDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return wizard;
    }

    /**
     * The root decides which window is searched, the activity's or a dialog's.
     */
    private static void type(android.view.View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The most recent dialog; each call right after a click gets the one that click opened.
     */
    private static android.app.Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void menu(BnCruiseDetailsActivity wizard, int id) {
        shadowOf(wizard).clickMenuItem(id);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createsACruiseWithCrewAndCheckUps() {
        LogbookFragment logbook = Logbook.openLogbook();
        logbook.getView().findViewById(R.id.fab_add).performClick();
        Intent intent = shadowOf(logbook.getActivity()).getNextStartedActivity();
        // The add button starts the wizard activity itself.
        assertEquals(BnCruiseDetailsActivity.class.getName(), intent.getComponent().getClassName());
        BnCruiseDetailsActivity wizard = start(intent);
        ViewPager pager = wizard.findViewById(R.id.viewPager);

        menu(wizard, R.id.action_next); // nothing typed: stays on the settings
        assertEquals(0, pager.getCurrentItem());
        // The field's root view serves as the search root for the other settings fields.
        android.view.View settings = wizard.findViewById(R.id.inputCruiseName).getRootView();
        type(settings, R.id.inputCruiseName, "Baltic");
        type(settings, R.id.inputBoatName, "Seeschwalbe");
        type(settings, R.id.inputStartingPoint, "Kiel");
        type(settings, R.id.inputEndpoint, "Sonderborg");
        // With name, boat, start and end filled in, Next moves to the crew page.
        menu(wizard, R.id.action_next);
        assertEquals(1, pager.getCurrentItem());

        wizard.findViewById(R.id.containerAddSkipper).performClick();
        // Searching from the dialog's own root finds the field in the dialog's window.
        type(dialog().findViewById(R.id.inputFirstName).getRootView(), R.id.inputFirstName, "Hanna");
        dialog().findViewById(R.id.buttonSave).performClick();
        pager.setCurrentItem(2); // a swipe: the crew page offers Save, not Next, on a new cruise
        ShadowLooper.idleMainLooper();

        wizard.findViewById(R.id.buttonAdd).performClick();
        type(dialog().findViewById(R.id.inputLabel).getRootView(), R.id.inputLabel, "Bilge");
        dialog().findViewById(R.id.buttonSave).performClick();
        menu(wizard, R.id.action_save);
        assertTrue(wizard.isFinishing());

        Trip trip = Logbook.trips().getCurrent();
        assertEquals(1, Logbook.trips().getAll().size());
        assertEquals("Baltic", trip.getName());
        // The boat name is stored as the trip's label.
        assertEquals("Seeschwalbe", trip.getLabel());
        assertTrue(trip.getFlagged()); // a new cruise runs
        assertEquals("Hanna", HistoryManager.getInstance(RuntimeEnvironment.getApplication()).getEntriesByTrip(trip.getId()).get(0).getName());
        assertEquals("Bilge", NoteManager.getInstance(RuntimeEnvironment.getApplication()).getItemsByGroup(trip.getId()).get(0).getTitle());
    }

    @Test
    public void cancellingANewCruiseDropsTheBlankTrip() {
        // actionType 0 starts a new cruise; starting alone already stores one blank trip.
        BnCruiseDetailsActivity wizard = start(new Intent(RuntimeEnvironment.getApplication(), BnCruiseDetailsActivity.class).putExtra("actionType", 0));
        assertEquals(1, Logbook.trips().getAll().size());
        // Back asks for confirmation, and its positive button discards the blank trip.
        wizard.onBackPressed();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(wizard.isFinishing());
        assertTrue(Logbook.trips().getAll().isEmpty());
    }

    @Test
    public void editsACruiseFromItsRow() {
        Logbook.cruise("Baltic", 1_000_000L);
        LogbookFragment logbook = Logbook.openLogbook();
        Logbook.row(logbook, 0).findViewById(R.id.buttonEdit).performClick();
        Intent intent = shadowOf(logbook.getActivity()).getNextStartedActivity();
        // The row's edit button passes actionType 1.
        assertEquals(1, intent.getIntExtra("actionType", -1));
        BnCruiseDetailsActivity wizard = start(intent);
        EditText name = wizard.findViewById(R.id.inputCruiseName);
        assertEquals("Baltic", name.getText().toString());
        name.setText("Baltic 2024");
        menu(wizard, R.id.action_next);
        menu(wizard, R.id.action_next);
        // In edit mode two Next clicks reach the check-up page, where Save is offered.
        assertEquals(2, ((ViewPager) wizard.findViewById(R.id.viewPager)).getCurrentItem());
        menu(wizard, R.id.action_save);
        assertTrue(wizard.isFinishing());
        // Editing updates the stored trip rather than adding a second one.
        assertEquals(1, Logbook.trips().getAll().size());
        assertEquals("Baltic 2024", Logbook.trips().getCurrent().getName());
    }
}
