/*
 * Enumerates the converter's categories, each pairing a label string, an icon drawable and an
 * ordered list of units that convert among themselves. The list order matters, because
 * UnitConverterViewModel.setGroup takes the first two entries as the default source and target.
 * Groups travel as Parcelable by writing only the constant's name, which the creator looks up
 * again with Enum.valueOf.
 */
package com.Syvinix.Translate.unitConverter;

import android.os.Parcel;
import android.os.Parcelable;

import com.Syvinix.Translate.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public enum UnitGroup implements Parcelable {
    /**
     * Each list's factors share one base unit: m/s, metre, kilogram or litre.
     */
    SPEED(R.string.unit_conversion_pace, R.drawable.ic_unit_converter_speed, CollectionsKt.listOf(new UnitOfMeasure[]{UnitOfMeasure.M_SEC, UnitOfMeasure.KM_H, UnitOfMeasure.MILE_H, UnitOfMeasure.KNOT, UnitOfMeasure.BFT})),
    DISTANCE(R.string.unit_conversion_distance, R.drawable.ic_unit_converter_distance, CollectionsKt.listOf(new UnitOfMeasure[]{UnitOfMeasure.METER, UnitOfMeasure.CENTIMETER, UnitOfMeasure.KILOMETER, UnitOfMeasure.MILE, UnitOfMeasure.NAUTICMILE, UnitOfMeasure.FEET, UnitOfMeasure.INCH, UnitOfMeasure.FATHOM})),
    WEIGHT(R.string.unit_conversion_weight, R.drawable.ic_unit_converter_weight, CollectionsKt.listOf(new UnitOfMeasure[]{UnitOfMeasure.KG, UnitOfMeasure.GRAM, UnitOfMeasure.POUND, UnitOfMeasure.OUNCES})),
    VOLUME(R.string.unit_conversion_volume, R.drawable.ic_unit_converter_volume, CollectionsKt.listOf(new UnitOfMeasure[]{UnitOfMeasure.LITER, UnitOfMeasure.GALLON}));

    /**
     * Android finds this static field by name to rebuild groups from a Parcel.
     */
    public static final Creator CREATOR = new UnitGroupCreator();
    private final int labelRes;
    private final int iconRes;
    private final List<UnitOfMeasure> units;


    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }

    public final List<UnitOfMeasure> getUnits() {
        return this.units;
    }

    private UnitGroup(int labelRes, int iconRes, List units) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.units = units;
    }


    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.name());
    }

    public static final class UnitGroupCreator implements Creator {


        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            String name = in.readString();
            // valueOf throws if the name read matches no constant, so writer and reader must share
            // the same constant names.
            return Enum.valueOf(UnitGroup.class, name);
        }


        public final Object[] newArray(int size) {
            return new UnitGroup[size];
        }
    }
}
