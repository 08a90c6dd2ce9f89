/*
 * Drives the stage and leg screens of the current cruise under Robolectric. Each test taps the
 * logbook's stages button, takes the intent that click recorded and builds that activity itself,
 * since started activities are not launched on their own. The helpers fill and save the most
 * recent dialog, lay the list out so its view holders exist, and read each row's label, which the
 * tests expect as "from - to" for stages and "title|longitude;latitude" for legs. Every click or
 * save is followed by idling the main looper, so posted work finishes before the next check.
 */
package com.Syvinix.Translate.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.TestApp;
import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.BnLegActivity;
import com.Syvinix.Translate.activities.BnStageActivity;
import com.Syvinix.Translate.adapters.LegListAdapter;
import com.Syvinix.Translate.adapters.StageAdapter;
import com.Syvinix.Translate.cashbox.LogbookFragment;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The stages of the current cruise, from the logbook's stages button, and the legs of a stage. */
@RunWith(RobolectricTestRunner.class)
public class StagesAndLegsTest {
    @Before
    public void freshDatabase() throws Exception {
        TestApp.fresh();
        // Every test needs a current cruise, whose name the stages screen shows as its title.
        Logbook.cruise("Baltic", 1_000_000L);
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume; the idle after it flushes
        // anything those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static ActivityController<BnStageActivity> openStages() {
        LogbookFragment logbook = Logbook.openLogbook();
        logbook.getView().findViewById(R.id.buttonStages).performClick();
        // The logbook only records the start request, so the intent is taken from its activity's
        // shadow and built into a real screen here.
        return start(BnStageActivity.class, shadowOf(logbook.getActivity()).getNextStartedActivity());
    }

    private static RecyclerView list(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Measuring and laying out at a fixed 480 by 1600 gives the list a size; without it
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static List<String> labels(Activity screen) {
        List<String> labels = new ArrayList<>();
        // list is called again on every pass, so the layout is redone and the positions match the
        // adapter's current items.
        for (int i = 0; i < list(screen).getAdapter().getItemCount(); i++) {
            labels.add(((TextView) list(screen).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.label)).getText().toString());
        }
        return labels;
    }

    private static void click(Activity screen, int row, int button) {
        // row is an adapter position and button a view id inside that row's item view.
        list(screen).findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void save(Dialog dialog) {
        dialog.findViewById(R.id.buttonSave).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void stage(Activity screen, String from, String to) {
        // Takes whichever dialog was shown last, so it must follow the click that opened the add
        // or edit dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputStartingPoint)).setText(from);
        ((EditText) dialog.findViewById(R.id.inputEndpoint)).setText(to);
        save(dialog);
    }

    /**
     * Returns the dialog unsaved, so a caller can tap further buttons such as the GPS one, or save
     * it and check the result.
     */
    private static Dialog leg(String title, String heading, String latitude, String longitude) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputLegTitle)).setText(title);
        ((EditText) dialog.findViewById(R.id.inputDirection)).setText(heading);
        ((EditText) dialog.findViewById(R.id.inputLatitude)).setText(latitude);
        ((EditText) dialog.findViewById(R.id.inputLongitude)).setText(longitude);
        return dialog;
    }

    @Test
    public void addsEditsReordersAndDeletesStages() {
        BnStageActivity stages = openStages().get();
        assertEquals("Baltic", ((TextView) stages.findViewById(R.id.textTitle)).getText().toString());
        // Three stages are added in order and sit at positions 0, 1 and 2.
        for (String[] hop : new String[][]{{"Kiel", "Marstal"}, {"Marstal", "Svendborg"}, {"Svendborg", "Kiel"}}) {
            stages.findViewById(R.id.fab_add).performClick();
            stage(stages, hop[0], hop[1]);
        }
        // Row 2 is the third stage; the edit dialog replaces its endpoint, giving "Svendborg -
        // Sonderborg".
        click(stages, 2, R.id.buttonEdit);
        stage(stages, "Svendborg", "Sonderborg");
        click(stages, 0, R.id.buttonDelete);
        // Deleting opens a confirmation dialog, and its save button carries out the delete,
        // leaving two stages.
        save(ShadowDialog.getLatestDialog());
        assertEquals(List.of("Marstal - Svendborg", "Svendborg - Sonderborg"), labels(stages));

        // The move is called on the unwrapped adapter directly, as a finished drag would, putting
        // the second stage at the top.
        WrapperAdapterUtils.findWrappedAdapter(((RecyclerView) stages.findViewById(R.id.recyclerView)).getAdapter(), StageAdapter.class).onMoveItem(1, 0); // a drag
        stages.findViewById(R.id.fab_add).performClick();
        stage(stages, "Sonderborg", "Kiel");
        // A second stages screen is opened from a fresh logbook, so the moved order and the stage
        // added afterward must come from storage, not from the first screen's adapter.
        assertEquals(List.of("Svendborg - Sonderborg", "Marstal - Svendborg", "Sonderborg - Kiel"), labels(openStages().get()));

        // Tapping a row's label starts the leg screen and passes that stage's label as stageTitle.
        click(stages, 0, R.id.label);
        Intent legs = shadowOf(stages).getNextStartedActivity();
        assertEquals(BnLegActivity.class.getName(), legs.getComponent().getClassName());
        assertEquals("Svendborg - Sonderborg", legs.getStringExtra("stageTitle"));
    }

    @Test
    public void addsLegsTypedOrFromGpsAndKeepsTheirOrder() {
        BnStageActivity stages = openStages().get();
        stages.findViewById(R.id.fab_add).performClick();
        stage(stages, "Kiel", "Marstal");
        click(stages, 0, R.id.label);
        Intent intent = shadowOf(stages).getNextStartedActivity();
        // The intent is kept so a second leg screen can be built from it at the end.
        ActivityController<BnLegActivity> controller = start(BnLegActivity.class, intent);
        BnLegActivity legs = controller.get();

        legs.findViewById(R.id.fab_add).performClick();
        // A heading of 400 is refused with the invalid-direction toast, and the leg is not added.
        save(leg("Leuchtturm", "400", "51.48", "0.0"));
        assertEquals(legs.getString(R.string.enter_valid_leg_direction), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        save(leg("Leuchtturm", "45", "-", "0.0")); // a sign without digits keeps the dialog open
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        save(leg("Leuchtturm", "45", "51.48", "0.0")); // on the prime meridian
        legs.findViewById(R.id.fab_add).performClick();
        // Empty position fields are accepted; the label check below shows such a leg stored at
        // 0.0;0.0.
        save(leg("Drift", "", "", "")); // no position typed

        // Fine-location permission and an enabled GPS provider are both set before the GPS button
        // is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) legs.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        legs.findViewById(R.id.fab_add).performClick();
        Dialog dialog = leg("Marstal", "270", "", "");
        dialog.findViewById(R.id.buttonSetGpsAutomatically).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(54.8531);
        fix.setLongitude(10.5189);
        // The simulated fix reaches the dialog only after the looper idles; its latitude is then
        // written with six decimals, so 54.8531 appears as 54.853100.
        shadowOf(locations).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals("54.853100", ((EditText) dialog.findViewById(R.id.inputLatitude)).getText().toString());
        save(dialog);
        // Labels put longitude before latitude: the first leg, typed as latitude 51.48 and
        // longitude 0.0, reads 0.0;51.48.
        assertEquals(List.of("Leuchtturm|0.0;51.48", "Drift|0.0;0.0", "Marstal|10.5189;54.8531"), labels(legs));

        click(legs, 0, R.id.buttonEdit);
        Dialog edit = ShadowDialog.getLatestDialog();
        // Editing shows the stored coordinates back in the fields as they were typed.
        assertEquals("51.48", ((EditText) edit.findViewById(R.id.inputLatitude)).getText().toString());
        assertEquals("0.0", ((EditText) edit.findViewById(R.id.inputLongitude)).getText().toString());
        save(edit);
        click(legs, 1, R.id.buttonEdit);
        // The leg saved without a position reopens with an empty latitude field, even though its
        // label shows 0.0;0.0.
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputLatitude)).getText().toString());
        save(leg("Drift off Aero", "90", "", ""));
        assertEquals("Drift off Aero|0.0;0.0", labels(legs).get(1));
        // Deleting row 0 leaves the drift leg first and the GPS leg second; the move of position 1
        // to 0 then puts the GPS leg on top.
        click(legs, 0, R.id.buttonDelete);
        WrapperAdapterUtils.findWrappedAdapter(((RecyclerView) legs.findViewById(R.id.recyclerView)).getAdapter(), LegListAdapter.class).onMoveGroupItem(1, 0); // a drag
        // The first screen is paused before a second one is built from the same intent; the order
        // expected there is the one after the delete and the move.
        controller.pause();
        assertEquals(List.of("Marstal|10.5189;54.8531", "Drift off Aero|0.0;0.0"), labels(start(BnLegActivity.class, intent).get()));
    }
}
