/*
 * Lists every convertible unit with its label string and a factor giving one unit's size in its
 * group's base unit. Conversion multiplies by the source factor and divides by the target factor:
 * 1 MILE is 1609.344 m, and 1609.344 ÷ 0.3048 gives 5280 FEET. BFT carries a factor of 1.0 but is
 * never converted by factor; the view model routes it through its wind-speed table instead. Like
 * UnitGroup, a unit travels in a Parcel as its constant name.
 */
package com.Syvinix.Translate.unitConverter;

import android.os.Parcel;
import android.os.Parcelable;

import com.Syvinix.Translate.R;

import kotlin.jvm.internal.Intrinsics;

public enum UnitOfMeasure implements Parcelable {
    M_SEC(R.string.unit_pace_mSec, (double) 1.0F),
    /**
     * 1000 m divided by 3600 s.
     */
    KM_H(R.string.unit_pace_kmHour, 0.2777777777777778d),
    MILE_H(R.string.unit_pace_mileHour, 0.44704d),
    KNOT(R.string.unit_pace_kn, 0.514444d),
    BFT(R.string.unit_pace_bft, 1.0d),

    METER(R.string.unit_distance_meter, 1.0d),
    CENTIMETER(R.string.unit_distance_cm, 0.01d),
    KILOMETER(R.string.unit_distance_km, 1000.0d),
    MILE(R.string.unit_distance_mile, 1609.344d),
    NAUTICMILE(R.string.unit_distance_nauicMile, 1852.0d),
    FEET(R.string.unit_distance_ft, 0.3048d),
    INCH(R.string.unit_distance_in, 0.0254d),
    FATHOM(R.string.unit_distance_fathom, 1.8288d),

    KG(R.string.unit_weight_kg, 1.0d),
    GRAM(R.string.unit_weight_g, 0.001d),
    POUND(R.string.unit_weight_pound, 0.45359237d),
    OUNCES(R.string.unit_weight_oz, 0.028349523125d),

    LITER(R.string.unit_volume_liter, 1.0d),
    GALLON(R.string.unit_volume_gallon, 3.78541d);

    /**
     * Android finds this static field by name to rebuild units from a Parcel.
     */
    public static final Creator CREATOR = new UnitOfMeasureCreator();
    private final int labelRes;
    private final double factor;


    public final double getFactor() {
        return this.factor;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }

    private UnitOfMeasure(int labelRes, double factor) {
        this.labelRes = labelRes;
        this.factor = factor;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Only the name is written, so reordering constants keeps parcels readable but renaming
        // one does not.
        parcel.writeString(this.name());
    }

    public static final class UnitOfMeasureCreator implements Creator {

        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            String name = in.readString();
            // Throws if the name read matches no constant.
            return Enum.valueOf(UnitOfMeasure.class, name);
        }


        public final Object[] newArray(int size) {
            return new UnitOfMeasure[size];
        }
    }
}
