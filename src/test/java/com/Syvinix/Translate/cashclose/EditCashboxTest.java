/*
 * Checks the edit screen opened from a box's details: renaming, changing the base currency with
 * every stored amount converted, refusing an empty name, and concluding the box. Before each test,
 * openTheBox seeds a 300 box with skipper Sam and participants Anna and Ben, opens it from the
 * cash box tab and keeps its id for database reads. Each test then opens EditCashboxActivity
 * through main's edit menu item and checks the stored box after saving or concluding.
 */
package com.Syvinix.Translate.cashclose;

import static com.Syvinix.Translate.TestApp.idle;
import static com.Syvinix.Translate.TestApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.EditCashboxActivity;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.cashbox.CashBoxOverviewFragment;
import com.Syvinix.Translate.cashbox.CashBoxTestSupport;
import com.Syvinix.Translate.cashbox.CashboxDetailsFragment;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Waypoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Editing a cash box from its details: rename, base currency, conclude. */
@RunWith(RobolectricTestRunner.class)
public class EditCashboxTest extends CashBoxTestSupport {
    /**
     * The id returned by box(), used to read this box back from the database.
     */
    private String id;

    @Before
    public void openTheBox() throws Exception {
        id = box("Baltic", "300", "Sam", "Anna", "Ben");
        openCashBoxTab();
        tapBox(0);
        assertTrue(shownFragment() instanceof CashboxDetailsFragment);
    }

    private EditCashboxActivity edit() {
        // The edit item is on main's toolbar while the details fragment is shown.
        shadowOf(main).clickMenuItem(R.id.toolbar_edit);
        return next(main, EditCashboxActivity.class);
    }

    @Test
    public void renamesTheBoxAndConvertsItsAmountsToTheNewBaseCurrency() {
        EditCashboxActivity edit = edit();
        Spinner currency = edit.findViewById(R.id.base_currency);
        assertEquals(10, currency.getCount()); // the header and the nine currencies
        assertEquals(1, currency.getSelectedItemPosition()); // the box's euro
        ((EditText) edit.findViewById(R.id.kassenname)).setText("Baltic Sea");
        currency.setSelection(4); // pound sterling, 0.904267 for a euro
        idle();
        // Saving converts every stored amount. The total and opening booking become 300 × 0.904267
        // = 271.28, each participant 150 × 0.904267 = 135.64, and the skipper stays at 0; getCount
        // records the pound as 4.
        shadowOf(edit).clickMenuItem(R.id.toolbar_check);
        assertTrue(edit.isFinishing());

        Order box = db().getCashBox(id);
        assertEquals("Baltic Sea", box.getName());
        assertEquals(4, box.getCount());
        assertEquals(271.28, box.getTotal(), 0.01);
        for (Waypoint participant : db().getParticipants(id)) {
            assertEquals(participant.isFlagged() ? 0 : 135.64, participant.getDistance(), 0.01);
        }
        assertEquals(271.28, db().getBookings(id).get(0).getAmount(), 0.01);
    }

    @Test
    public void aNameSavedBeforeTheCurrenciesHaveLoadedKeepsTheBaseCurrency() {
        // A paused executor keeps the currency loading task from running, so the spinner is still
        // empty when the name is saved. The base currency must stay at its stored value 1.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        EditCashboxActivity edit = edit();
        ((EditText) edit.findViewById(R.id.kassenname)).setText("Baltic Sea");
        shadowOf(edit).clickMenuItem(R.id.toolbar_check);
        assertTrue(edit.isFinishing());
        assertEquals("Baltic Sea", db().getCashBox(id).getName());
        assertEquals(1, db().getCashBox(id).getCount());
    }

    @Test
    public void aBoxWithoutANameIsNeitherSavedNorConcluded() {
        EditCashboxActivity edit = edit();
        ((EditText) edit.findViewById(R.id.kassenname)).setText("");
        shadowOf(edit).clickMenuItem(R.id.toolbar_check);
        assertEquals(edit.getString(R.string.emptyChashBoxName), ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.btn_close_cashbox).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(edit.isFinishing());
        assertEquals("Baltic", db().getCashBox(id).getName());
        assertTrue(db().getCashBox(id).isUrgent());
    }

    @Test
    public void concludingClosesTheDetailsAndTheOverviewShowsTheBoxCompleted() {
        EditCashboxActivity edit = edit();
        edit.findViewById(R.id.btn_close_cashbox).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        // The edit screen was started by main for a result. That request and RESULT_OK are handed
        // back to main by hand, after which main must show the overview again.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(452, request.requestCode);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Concluding is stored as isUrgent turning false.
        assertFalse(db().getCashBox(id).isUrgent());

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(shownFragment() instanceof CashBoxOverviewFragment);
        // The overview's state field for the box must show the completed string.
        TextView state = shownFragment().getView().findViewById(R.id.cashbox_overview_state);
        assertEquals(main.getString(R.string.completed), state.getText().toString());
    }
}
