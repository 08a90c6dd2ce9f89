/*
 * Robolectric tests of the crew editor opened from the logbook: adding a skipper and crew members
 * with photos from the camera or the gallery, importing a crew from a cash box or from an earlier
 * cruise, and deleting every member through the cruise wizard. Each test stores its cruise first,
 * because openCrew takes whatever trip is current and keeps it in the trip field for the lookups
 * at the end. Changes persist only through save(), which clicks the save menu item. Skippers are
 * then read with getEntriesByTrip and crew members with getEntriesByGroup.
 */
package com.Syvinix.Translate.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.BnEditableCruiseActivity;
import com.Syvinix.Translate.cashbox.LogbookFragment;
import com.Syvinix.Translate.data.manager.HistoryManager;
import com.Syvinix.Translate.data.model.Place;
import com.Syvinix.Translate.data.model.Trip;
import com.Syvinix.Translate.data.util.ImportSource;
import com.Syvinix.Translate.utils.CashBoxDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The crew of the current cruise, opened from the logbook's crew button. */
@RunWith(RobolectricTestRunner.class)
public class CrewTest {
    /**
     * Set by openCrew to the cruise being edited; it is null until openCrew runs.
     */
    private Trip trip;

    @Before
    public void freshDatabase() throws Exception {
        TestApp.fresh();
    }

    private static HistoryManager history() {
        return HistoryManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private BnEditableCruiseActivity openCrew() {
        // Must run after a cruise is stored, since it reads the current one.
        trip = Logbook.trips().getCurrent();
        LogbookFragment logbook = Logbook.openLogbook();
        logbook.getView().findViewById(R.id.buttonCrew).performClick();
        Intent intent = shadowOf(logbook.getActivity()).getNextStartedActivity();
        // Built from the recorded intent so the editor receives the logbook's extras.
        BnEditableCruiseActivity crew = Robolectric.buildActivity(BnEditableCruiseActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return crew;
    }

    /**
     * Opens the add dialog of the skipper or crew container and types the first name, but leaves
     * the dialog unsaved so a caller can attach a photo first.
     */
    private static Dialog addMember(BnEditableCruiseActivity crew, int container, String firstName) {
        crew.findViewById(container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputFirstName)).setText(firstName);
        return dialog;
    }

    private static RecyclerView grid(Activity activity, int id) {
        // Robolectric does no layout; without measure and layout the grid has no child tiles.
        RecyclerView grid = activity.findViewById(id);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    private static void save(Activity activity) {
        // Runs the activity's menu handling as a tap on Save would, then idles so posted work such
        // as finishing completes.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        ShadowLooper.idleMainLooper();
    }

    /**
     * An unsaved member with a name and a member type, in the form BookingSession.saveBookings
     * takes.
     */
    private static Place member(String name, int type) {
        Place place = new Place();
        place.setName(name);
        place.setMemberType(type);
        return place;
    }

    @Test
    public void addsASkipperWithACameraPhotoAndNeedsOne() throws Exception {
        Logbook.cruise("Baltic", 1_000_000L);
        BnEditableCruiseActivity crew = openCrew();
        // Saving with no skipper is refused with a toast, and the editor stays open.
        save(crew);
        assertEquals(crew.getString(R.string.at_least_one_skipper_required), ShadowToast.getTextOfLatestToast());
        assertFalse(crew.isFinishing());

        Dialog dialog = addMember(crew, R.id.containerAddSkipper, "Hanna");
        dialog.findViewById(R.id.buttonTakePhoto).performClick();
        // Take photo starts the camera for a result rather than producing a picture itself.
        ShadowActivity.IntentForResult camera = shadowOf(crew).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (FileOutputStream photo = new FileOutputStream(ImportSource.FILE)) { // what the camera writes
            // An 8 by 8 PNG is enough for the dialog to decode and show an image.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, photo);
        }
        // The result carries no data; the photo is read from ImportSource.FILE, which the test
        // wrote just before.
        shadowOf(crew).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Once a photo is shown, the photo buttons are hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imageCrewMember).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonContainer).getVisibility());
        dialog.findViewById(R.id.buttonSave).performClick();

        addMember(crew, R.id.containerAddCrewMember, "Jonas").findViewById(R.id.buttonSave).performClick();
        View tile = grid(crew, R.id.recyclerViewSkipper).getChildAt(0);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.imageCrewMember).getVisibility());
        assertNotNull(((ImageView) tile.findViewById(R.id.imageCrewMember)).getDrawable());
        // With one skipper in place the limit is already reached, so a second add only shows a
        // toast.
        crew.findViewById(R.id.containerAddSkipper).performClick(); // a second skipper
        assertEquals(crew.getString(R.string.maximal_skipper_count_reached), ShadowToast.getTextOfLatestToast());

        save(crew);
        assertTrue(crew.isFinishing());
        Place skipper = history().getEntriesByTrip(trip.getId()).get(0);
        assertEquals("Hanna", skipper.getName());
        // The photo is stored as the member's address, here the camera file path.
        assertEquals(ImportSource.FILE, skipper.getAddress());
        assertEquals("Jonas", history().getEntriesByGroup(trip.getId()).get(0).getName());
    }

    @Test
    public void takesAPhotoFromTheGallery() throws Exception {
        Logbook.cruise("Baltic", 1_000_000L);
        BnEditableCruiseActivity crew = openCrew();
        // Granted before the click, so selecting a photo goes straight to the gallery intent
        // asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = addMember(crew, R.id.containerAddSkipper, "Hanna");
        dialog.findViewById(R.id.buttonSelectPhoto).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(crew).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        // the picked picture as the media store hands it out: a content uri and its file
        File file = new File(crew.getFilesDir(), "hanna.png");
        Uri picked = Uri.parse("content://gallery/images/7");
        // The resolver returns one byte for the uri and a cursor whose DATA column, at index 0,
        // yields the file path; every other column is reported missing as -1, and close does
        // nothing.
        shadowOf(crew.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[1]));
        shadowOf(crew.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            @Override public String getString(int column) { return file.getPath(); }
            @Override public void close() {}
        });
        // The picked uri comes back as the result data; the stored address is the path from the
        // cursor, not the uri.
        shadowOf(crew).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imageCrewMember).getVisibility());
        dialog.findViewById(R.id.buttonSave).performClick();
        save(crew);
        assertEquals(file.getPath(), history().getEntriesByTrip(trip.getId()).get(0).getAddress());
    }

    /**
     * Chooses a source, then idles so the crew spinner is filled for that source before a position
     * is chosen from it.
     */
    private static void importCrew(BnEditableCruiseActivity crew, int source, int position) {
        crew.findViewById(R.id.buttonImportCrew).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerImportOptions)).setSelection(source);
        ShadowLooper.idleMainLooper();
        ((Spinner) dialog.findViewById(R.id.spinnerCrew)).setSelection(position);
        dialog.findViewById(R.id.buttonSave).performClick();
    }

    private static String name(Activity activity, int grid) {
        return ((TextView) grid(activity, grid).getChildAt(0).findViewById(R.id.textFirstName)).getText().toString();
    }

    @Test
    public void importsTheCrewOfACashBoxOrOfAnEarlierCruise() throws Exception {
        CashBoxDbHelper cashBoxes = CashBoxDbHelper.getInstance(RuntimeEnvironment.getApplication(), null, null);
        cashBoxes.prepareDatabase(RuntimeEnvironment.getApplication());
        HashMap<Integer, String> participants = new HashMap<>();
        participants.put(1, "Jonas");
        // The cash box has one named person and one participant; on import the first becomes the
        // skipper and the participant a crew member.
        cashBoxes.insertCashBox("Baltic box", "300", "1", "Hanna", participants, "Grundbetrag", "0", cashBoxes.getCurrencies());
        Trip earlier = Logbook.cruise("Baltic", 1_000_000L);
        List<Place> skippers = new ArrayList<>();
        skippers.add(member("Lena", 0));
        // An anonymous subclass whose initializer binds the earlier cruise and saves one skipper
        // and no crew for it.
        new com.Syvinix.Translate.utils.BookingSession(RuntimeEnvironment.getApplication(), 1) {{
            setDetails(earlier);
            saveBookings(skippers, new ArrayList<>());
        }};
        // Stored last, so this cruise is the current one that openCrew edits.
        Logbook.cruise("Danish islands", 2_000_000L);
        BnEditableCruiseActivity crew = openCrew();
        assertTrue(crew.findViewById(R.id.buttonImportCrew).isEnabled());

        importCrew(crew, 0, 0);
        assertEquals("Hanna", name(crew, R.id.recyclerViewSkipper));
        assertEquals("Jonas", name(crew, R.id.recyclerViewCrew));
        importCrew(crew, 1, 1); // the earlier cruise; the current one comes first
        assertEquals("Lena", name(crew, R.id.recyclerViewSkipper));
        // Importing replaces the members: the earlier cruise's skipper takes the skipper's place,
        // and the crew empties because that cruise had none.
        assertEquals(0, grid(crew, R.id.recyclerViewCrew).getAdapter().getItemCount());

        save(crew);
        assertEquals("Lena", history().getEntriesByTrip(trip.getId()).get(0).getName());
        // The earlier cruise still has its one entry, so importing copies members rather than
        // moving them.
        assertEquals(1, history().getEntriesByTrip(earlier.getId()).size());
    }

    @Test
    public void deletesEveryMemberInTheWizard() {
        Logbook.cruise("Baltic", 1_000_000L);
        BnEditableCruiseActivity crew = openCrew();
        addMember(crew, R.id.containerAddSkipper, "Hanna").findViewById(R.id.buttonSave).performClick();
        addMember(crew, R.id.containerAddCrewMember, "Jonas").findViewById(R.id.buttonSave).performClick();
        save(crew);

        // actionType 1 with the stored cruise opens the wizard in edit mode.
        Intent edit = new Intent(crew, com.Syvinix.Translate.activities.BnCruiseDetailsActivity.class)
                .putExtra("actionType", 1).putExtra("cruise", trip);
        Activity wizard = Robolectric.buildActivity(com.Syvinix.Translate.activities.BnCruiseDetailsActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        // Next moves from the settings page to the crew page.
        shadowOf(wizard).clickMenuItem(R.id.action_next);
        ShadowLooper.idleMainLooper();
        // Crew first, then skipper; each delete is confirmed with buttonSave and must leave its
        // grid empty.
        for (int id : new int[]{R.id.recyclerViewCrew, R.id.recyclerViewSkipper}) {
            grid(wizard, id).getChildAt(0).findViewById(R.id.buttonDelete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonSave).performClick();
            assertEquals(0, grid(wizard, id).getAdapter().getItemCount());
        }
        // Next again reaches the check-up page, where the save is made.
        shadowOf(wizard).clickMenuItem(R.id.action_next);
        ShadowLooper.idleMainLooper();
        save(wizard);
        assertTrue(wizard.isFinishing());
        // Both lookups are empty, so the deletions were stored and not only shown.
        assertTrue(history().getEntriesByGroup(trip.getId()).isEmpty());
        assertTrue(history().getEntriesByTrip(trip.getId()).isEmpty());
    }
}
