/*
 * Checks the unit converter screens: the group list on the lexicon tab, converting through the
 * spinners and the value field, and keeping the input when the screen is rebuilt. open builds a
 * plain host activity only to get a context for UnitConverterActivity.Companion.createIntent, then
 * starts the converter with that intent and returns its controller so that a test can recreate it.
 * convert selects both units by their index in the group, types the value and returns the bottom
 * text.
 */
package com.Syvinix.Translate.lexicon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.MainActivity;
import com.Syvinix.Translate.unitConverter.UnitConverterActivity;
import com.Syvinix.Translate.unitConverter.UnitGroup;
import com.Syvinix.Translate.unitConverter.UnitOfMeasure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    private ActivityController<UnitConverterActivity> open(UnitGroup group) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = UnitConverterActivity.Companion.createIntent(host, group);
        // Returns the controller instead of the activity, so that keepsConvertingWhenRebuilt can
        // call recreate.
        return Robolectric.buildActivity(UnitConverterActivity.class, intent).setup();
    }

    /**
     * Sets the spinners by the unit's index in group.getUnits(), so both units must belong to that
     * group.
     */
    private static String convert(Activity activity, UnitOfMeasure from, UnitOfMeasure to, String value, UnitGroup group) {
        ((Spinner) activity.findViewById(R.id.spinner_top)).setSelection(group.getUnits().indexOf(from));
        ((Spinner) activity.findViewById(R.id.spinner_bottom)).setSelection(group.getUnits().indexOf(to));
        // Idles after the spinner selections so their listeners run before the value is typed; the
        // bottom field is then computed with the new units.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.value_top)).setText(value);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.value_bottom)).getText().toString();
    }

    @Test
    public void unitGroupsOpenAConverterThroughTheBaseUnitAndTheBeaufortScale() {
        MainActivity main = LexiconTabTest.open(LexiconItem.UnitConverter);
        assertEquals("Unit converter", main.getTitle().toString());
        RecyclerView groups = main.findViewById(R.id.fragment_unit_converter__recycler);
        assertEquals(4, groups.getAdapter().getItemCount());
        LexiconTabTest.tap(groups, UnitGroup.SPEED.ordinal());
        // Builds the converter from the intent the group tap started, so the SPEED group is the
        // one passed in.
        Activity activity = Robolectric.buildActivity(UnitConverterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Speed", ((Toolbar) activity.findViewById(R.id.toolbar_unit_converter)).getTitle().toString());
        // Before any input, the bottom field already shows 3.6.
        assertEquals("3.6", ((TextView) activity.findViewById(R.id.value_bottom)).getText().toString());
        // 10 knots gives 18.519984 km/h.
        assertEquals("18.519984", convert(activity, UnitOfMeasure.KNOT, UnitOfMeasure.KM_H, "10", UnitGroup.SPEED));
        // A Beaufort value converts to a range, not a single number: force 4 gives 10.69 - 15.36
        // knots.
        assertEquals("10.69 - 15.36", convert(activity, UnitOfMeasure.BFT, UnitOfMeasure.KNOT, "4", UnitGroup.SPEED));
        assertEquals("", convert(activity, UnitOfMeasure.BFT, UnitOfMeasure.KNOT, ".", UnitGroup.SPEED)); // the first key of ".5"
        // The reverse direction returns a single Beaufort number: 20 km/h gives force 4.
        assertEquals("4", convert(activity, UnitOfMeasure.KM_H, UnitOfMeasure.BFT, "20", UnitGroup.SPEED));
    }

    @Test
    public void keepsConvertingWhenRebuilt() {
        ActivityController<UnitConverterActivity> controller = open(UnitGroup.WEIGHT);
        // 2 kg gives 4.40924524 pounds, the value checked after the rebuild.
        convert(controller.get(), UnitOfMeasure.KG, UnitOfMeasure.POUND, "2", UnitGroup.WEIGHT);
        controller.recreate();
        // Idles so the recreated activity restores its state and recomputes the output before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        assertEquals("2", ((EditText) activity.findViewById(R.id.value_top)).getText().toString());
        // The restored input 2 gives the same pound value again, so both units and the value
        // survive the rebuild.
        assertEquals("4.40924524", ((TextView) activity.findViewById(R.id.value_bottom)).getText().toString());
    }
}
