/*
 * Checks the logbook tab against a fresh database. With no cruise it shows the add button, hides
 * the floating add button and leaves the crew button unclickable. After two cruises are created
 * through the Logbook helper and the tab is reopened, the cruise made with the larger number
 * becomes the header and heads the list. Deleting the only cruise from its row empties the trip
 * store and brings back the same empty state.
 */
package com.Syvinix.Translate.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.R;
import com.Syvinix.Translate.cashbox.LogbookFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The logbook tab: the current cruise's header, the list of cruises and its empty state. */
@RunWith(RobolectricTestRunner.class)
public class LogbookFragmentTest {
    @Before
    public void freshDatabase() throws Exception {
        // Runs before every test so cruises from one test never reach the next; both tests read
        // rows by position starting at zero.
        TestApp.fresh();
    }

    @Test
    public void showsTheCurrentCruiseAndAllCruises() {
        LogbookFragment logbook = Logbook.openLogbook();
        View root = logbook.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.addButton).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fab_add).getVisibility());
        assertFalse(root.findViewById(R.id.buttonCrew).isClickable());

        Logbook.cruise("Baltic 2023", 1_000_000L);
        Logbook.cruise("Danish islands", 2_000_000L);
        // Opened again so the view is built after the two cruises exist; the first view was made
        // while the logbook was empty.
        logbook = Logbook.openLogbook();
        root = logbook.getView();
        assertEquals("Danish islands", ((TextView) root.findViewById(R.id.textCruiseName)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.addButton).getVisibility());
        assertEquals("Danish islands", ((TextView) Logbook.row(logbook, 0).findViewById(R.id.label)).getText().toString());
        assertEquals("Baltic 2023", ((TextView) Logbook.row(logbook, 1).findViewById(R.id.label)).getText().toString());
    }

    @Test
    public void deletesACruiseFromItsRow() {
        Logbook.cruise("Baltic 2023", 1_000_000L);
        LogbookFragment logbook = Logbook.openLogbook();
        Logbook.row(logbook, 0).findViewById(R.id.buttonDelete).performClick();
        assertTrue(Logbook.trips().getAll().isEmpty());
        View root = logbook.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.addButton).getVisibility());
        // An empty cruise name and an unclickable stages button mark the empty state, just as
        // before any cruise was made.
        assertEquals("", ((TextView) root.findViewById(R.id.textCruiseName)).getText().toString());
        assertFalse(root.findViewById(R.id.buttonStages).isClickable());
    }
}
