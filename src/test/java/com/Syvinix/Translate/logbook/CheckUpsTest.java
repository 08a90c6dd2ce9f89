/*
 * Robolectric tests that store one check-up note for a cruise, open the check-up editor the way
 * the logbook's button does, and then drive its dialogs, list rows and done button before reading
 * the notes back from NoteManager. The setup builds the activity from the intent the logbook
 * recorded, so the activity sees the same extras a real start would give it. Rows are reached only
 * through row(), which lays the list out first. stored() reads the cruise's group in stored order,
 * so the final comparison checks the order as well as the titles.
 */
package com.Syvinix.Translate.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.BnEditableCruiseActivity;
import com.Syvinix.Translate.adapters.DailyCheckUpAdapter;
import com.Syvinix.Translate.cashbox.LogbookFragment;
import com.Syvinix.Translate.data.manager.NoteManager;
import com.Syvinix.Translate.data.model.Note;
import com.Syvinix.Translate.data.model.Trip;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The daily check-ups of the current cruise, opened from the logbook's check-ups button. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpsTest {
    private Trip trip;
    private BnEditableCruiseActivity checkUps;
    private RecyclerView list;

    /**
     * The same NoteManager the activity writes to, so stored() sees what the done button
     * persisted.
     */
    private static NoteManager notes() {
        return NoteManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void openTheCheckUpsOfACruise() throws Exception {
        TestApp.fresh();
        trip = Logbook.cruise("Baltic", 1_000_000L);
        Note bilge = new Note();
        bilge.setTitle("Bilge");
        // The group id links the note to the cruise; both the activity and stored() look notes up
        // by the trip id.
        bilge.setGroupId(trip.getId());
        List<Note> stored = new ArrayList<>();
        stored.add(bilge);
        notes().saveOrder(stored);

        LogbookFragment logbook = Logbook.openLogbook();
        logbook.getView().findViewById(R.id.buttonCheckUps).performClick();
        // The click only records the start; the recorded intent is then used to build the real
        // activity.
        Intent intent = shadowOf(logbook.getActivity()).getNextStartedActivity();
        checkUps = Robolectric.buildActivity(BnEditableCruiseActivity.class, intent).setup().get();
        // Lets posted work finish so the list is filled before any test reads it.
        ShadowLooper.idleMainLooper();
        list = checkUps.findViewById(R.id.recyclerView);
    }

    private View row(int position) {
        // Robolectric lays nothing out on its own, so without measure and layout getChildAt finds
        // no rows; a child index equals the adapter position only while the list is unscrolled.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    private List<String> stored() {
        List<String> titles = new ArrayList<>();
        for (Note note : notes().getItemsByGroup(trip.getId())) {
            titles.add(note.getTitle());
        }
        return titles;
    }

    @Test
    public void editsAndSavesTheCheckUps() {
        checkUps.findViewById(R.id.defaultItemsButton).performClick();
        Dialog defaults = ShadowDialog.getLatestDialog();
        LinearLayout items = defaults.findViewById(R.id.checkItemsList);
        assertEquals(6, items.getChildCount());
        items.getChildAt(1).findViewById(R.id.right_button).performClick(); // not the cooling water
        defaults.findViewById(R.id.buttonImport).performClick();
        // The one stored Bilge plus five of the six defaults, with the second one deselected,
        // gives 1 + 5 = 6 rows.
        assertEquals(6, list.getAdapter().getItemCount());

        checkUps.findViewById(R.id.buttonAdd).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.inputLabel)).setText("Anchor light");
        add.findViewById(R.id.buttonSave).performClick();

        ((CheckBox) row(0).findViewById(R.id.checkbox)).performClick(); // the bilge is checked
        // Checking a row shows its date label; this Bilge stays checked and ends at index 1 after
        // the move, which the final timestamp assertion relies on.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.dateLabel).getVisibility());

        row(1).findViewById(R.id.buttonEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.inputLabel)).setText("Engine oil and belt");
        edit.findViewById(R.id.buttonSave).performClick();
        assertEquals("Engine oil and belt", ((TextView) row(1).findViewById(R.id.label)).getText().toString());
        row(2).findViewById(R.id.buttonEdit).performClick(); // the second bilge, saved as it is
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSave).performClick();
        ShadowLooper.idleMainLooper();

        row(2).findViewById(R.id.buttonDelete).performClick(); // the bilge
        // The delete asks for confirmation, and its buttonSave confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSave).performClick();

        // a drag of the anchor light to the top
        DailyCheckUpAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), DailyCheckUpAdapter.class);
        // The list holds a wrapping adapter, so the inner one is unwrapped and onMoveItem is
        // called directly in place of a drag; after the delete the rows are Bilge, Engine oil and
        // belt, Fuel, Fresh water, Rigging, Anchor light, so index 5 is the anchor light.
        adapter.onMoveItem(5, 0);

        // While edits are pending, the header menu is hidden and the done button is shown.
        assertEquals(View.GONE, checkUps.findViewById(R.id.headerMenu).getVisibility());
        assertEquals(View.VISIBLE, checkUps.findViewById(R.id.doneButton).getVisibility());
        checkUps.findViewById(R.id.doneButton).performClick();
        assertTrue(checkUps.isFinishing());
        // Done stores the six titles in list order, which is why the moved anchor light comes
        // first.
        assertEquals(java.util.Arrays.asList("Anchor light", "Bilge", "Engine oil and belt", "Fuel", "Fresh water", "Rigging"), stored());
        // Index 1 is the Bilge checked earlier; its check is stored as a timestamp above zero.
        assertTrue(notes().getItemsByGroup(trip.getId()).get(1).getTimestamp() > 0);
    }

    @Test
    public void savesTheDeletionOfEveryCheckUp() {
        // With only the one stored Bilge, deleting row 0 empties the list; done must still store
        // that empty state.
        row(0).findViewById(R.id.buttonDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSave).performClick();
        checkUps.findViewById(R.id.doneButton).performClick();
        assertTrue(stored().isEmpty());
    }

    @Test
    public void keepsTitlesToTwentyFiveCharacters() {
        checkUps.findViewById(R.id.buttonAdd).performClick();
        EditText label = ShadowDialog.getLatestDialog().findViewById(R.id.inputLabel);
        ClipboardManager clipboard = (ClipboardManager) checkUps.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "Anchor light and the navigation lights"));
        // The clipboard text has 38 characters; the field keeps only the first 25, "Anchor light
        // and the navi".
        label.onTextContextMenuItem(android.R.id.paste); // into the empty field
        assertEquals("Anchor light and the navi", label.getText().toString());
        label.setText("Anchor light");
        // Appending 26 characters to 12 would give 38, over the limit, so this edit is refused
        // whole and a toast names the limit, where the paste was cut instead.
        label.append(" and the navigation lights");
        assertEquals("Anchor light", label.getText().toString());
        assertEquals(checkUps.getString(R.string.max_25_letters_allowed), ShadowToast.getTextOfLatestToast());
    }
}
