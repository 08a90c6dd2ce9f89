package com.Syvinix.Translate.lexicon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Syvinix.Translate.R;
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
        return Robolectric.buildActivity(UnitConverterActivity.class, intent).setup();
    }

    private static String convert(Activity activity, UnitOfMeasure from, UnitOfMeasure to, String value, UnitGroup group) {
        ((Spinner) activity.findViewById(R.id.spinner_top)).setSelection(group.getUnits().indexOf(from));
        ((Spinner) activity.findViewById(R.id.spinner_bottom)).setSelection(group.getUnits().indexOf(to));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.value_top)).setText(value);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.value_bottom)).getText().toString();
    }

    @Test
    public void convertsThroughTheBaseUnitAndTheBeaufortScale() {
        Activity activity = open(UnitGroup.SPEED).get();
        assertEquals("3.6", ((TextView) activity.findViewById(R.id.value_bottom)).getText().toString());
        assertEquals("18.519984", convert(activity, UnitOfMeasure.KNOT, UnitOfMeasure.KM_H, "10", UnitGroup.SPEED));
        assertEquals("10.69 - 15.36", convert(activity, UnitOfMeasure.BFT, UnitOfMeasure.KNOT, "4", UnitGroup.SPEED));
        assertEquals("4", convert(activity, UnitOfMeasure.KM_H, UnitOfMeasure.BFT, "20", UnitGroup.SPEED));

        Activity distance = open(UnitGroup.DISTANCE).get();
        assertEquals("5,280", convert(distance, UnitOfMeasure.MILE, UnitOfMeasure.FEET, "1", UnitGroup.DISTANCE));
    }

    @Test
    public void keepsConvertingWhenRebuilt() {
        ActivityController<UnitConverterActivity> controller = open(UnitGroup.WEIGHT);
        convert(controller.get(), UnitOfMeasure.KG, UnitOfMeasure.POUND, "2", UnitGroup.WEIGHT);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        assertEquals("2", ((EditText) activity.findViewById(R.id.value_top)).getText().toString());
        assertEquals("4.40924524", ((TextView) activity.findViewById(R.id.value_bottom)).getText().toString());
    }
}
