/*
 * Holds the converter's input text and its source and target units, and derives the displayed
 * result through a MediatorLiveData that recomputes on any change to those three. Ordinary units
 * convert linearly through their factor into the group's base unit and back out. Any conversion
 * touching Beaufort goes through a table of wind-speed bands in m/s instead. setGroup seeds both
 * units before it registers the mediator sources, so the result has no value until it runs. Input
 * typed while the source is Beaufort is truncated to a whole number and capped at 12.
 */
package com.Syvinix.Translate.unitConverter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import kotlin.jvm.internal.Intrinsics;

public final class UnitConverterViewModel extends ViewModel {
    private final MutableLiveData<String> unitInput;
    private final MutableLiveData<UnitOfMeasure> fromUnit;
    private final MutableLiveData<UnitOfMeasure> toUnit;
    /**
     * Locale-default number format capped at 8 fraction digits, used for every number the view
     * model outputs.
     */
    private final NumberFormat formatter;
    /**
     * Result text; it gets no value until setGroup adds its sources, and sources push updates only
     * while the mediator itself is observed.
     */
    private final MediatorLiveData<String> resultMediator;
    /**
     * Read-only views of the mutable holders, so the UI observes through LiveData and writes only
     * through the setters.
     */
    private final LiveData<String> unitInputLiveData;
    private final LiveData<UnitOfMeasure> fromUnitLiveData;
    private final LiveData<UnitOfMeasure> toUnitLiveData;


    /**
     * Builds Beaufort text when either side is BFT. When both sides are BFT it echoes the
     * truncated number. From BFT, it maps forces 0 to 11 to their m/s band in the target unit,
     * with an open '<' bound below force 1 and '>' above force 11. Into BFT, it scales the input
     * to m/s and picks the band.
     */
    private final String beaufortToText(double input, UnitOfMeasure from, UnitOfMeasure to) {
        String result;
        if (from == UnitOfMeasure.BFT && to == UnitOfMeasure.BFT) {
            result = String.valueOf((int) input);
        } else if (from == UnitOfMeasure.BFT) {
            // Beaufort number to its speed range in the target unit
            if (input == 0.0D) {
                // Force 0 to KM_H: 0.5 m/s times 1/0.2777... is 1.8, giving "<1.8".
                StringBuilder builder = new StringBuilder();
                builder.append("<");
                double inverseFactor = 1.0D / to.getFactor();
                builder.append(this.formatter.format(inverseFactor * 0.5D));
                result = builder.toString();
            } else if (input == 1.0D) {
                result = this.formatRange(0.5D, 1.5D, to);
            } else if (input == 2.0D) {
                result = this.formatRange(1.6D, 3.3D, to);
            } else if (input == 3.0D) {
                result = this.formatRange(3.4D, 5.5D, to);
            } else if (input == 4.0D) {
                result = this.formatRange(5.5D, 7.9D, to);
            } else if (input == 5.0D) {
                result = this.formatRange(8.0D, 10.7D, to);
            } else if (input == 6.0D) {
                result = this.formatRange(10.8D, 13.8D, to);
            } else if (input == 7.0D) {
                result = this.formatRange(13.9D, 17.1D, to);
            } else if (input == 8.0D) {
                result = this.formatRange(17.2D, 20.7D, to);
            } else if (input == 9.0D) {
                result = this.formatRange(20.8D, 24.4D, to);
            } else if (input == 10.0D) {
                result = this.formatRange(24.5D, 28.4D, to);
            } else if (input == 11.0D) {
                result = this.formatRange(28.5D, 32.6D, to);
            } else {
                // Any force above 11 lands here, which after setInput's cap means force 12; to
                // KM_H, 32.7 m/s gives roughly ">117.72".
                StringBuilder builder = new StringBuilder();
                builder.append(">");
                double inverseFactor = 1.0D / to.getFactor();
                result = this.formatter.format(inverseFactor * 32.7D);
                builder.append(result);
                result = builder.toString();
            }
        } else {
            // speed in m/s to its Beaufort number
            double baseValue = input * from.getFactor();
            // Bands are tested lowest first, so a value on a shared edge takes the lower force:
            // exactly 0.5 m/s gives "0", and 10 km/h (about 2.78 m/s) gives "2". Values past 32.6
            // m/s fall through to "12".
            result = baseValue >= (double) 0.0F && baseValue <= 0.5D ? "0" : (baseValue >= 0.5D && baseValue <= 1.5D ? "1" : (baseValue >= 1.5D && baseValue <= 3.3D ? "2" : (baseValue >= 3.3D && baseValue <= 5.5D ? "3" : (baseValue >= 5.5D && baseValue <= 7.9D ? "4" : (baseValue >= 7.9D && baseValue <= 10.7D ? "5" : (baseValue >= 10.7D && baseValue <= 13.8D ? "6" : (baseValue >= 13.8D && baseValue <= 17.1D ? "7" : (baseValue >= 17.1D && baseValue <= 20.7D ? "8" : (baseValue >= 20.7D && baseValue <= 24.4D ? "9" : (baseValue >= 24.4D && baseValue <= 28.4D ? "10" : (baseValue >= 28.4D && baseValue <= 32.6D ? "11" : "12")))))))))));
        }

        return result;
    }

    /**
     * Reads all three holders and returns the result text. Ordinary units compute input ×
     * from.factor ÷ to.factor: 36 KM_H to M_SEC is 36 × 0.2777... = 10 m/s, divided by 1,
     * formatted as "10". Any Beaufort side goes to beaufortToText.
     */
    private final String convertUnits() {
     double input;
      try{
          String rawInput = this.unitInput.getValue();
          if (rawInput == null) {
              // throwNpe raises an exception inside the try, so a null input also ends as the
              // empty result.
              Intrinsics.throwNpe();
          }

          String value = rawInput;
          Intrinsics.checkExpressionValueIsNotNull(value, "_unitConverterInput.value!!");
            input = Double.parseDouble(value);
      }catch(Exception e) {
          // missing or unparsable input gives an empty result
          return "";
      }


        UnitOfMeasure from = this.fromUnit.getValue();
        // Unlike bad input, a missing unit is not caught and propagates; setGroup sets both units
        // before the mediator can call this.
        if (from == null) {
            throw new IllegalArgumentException("From Unit has not been set.");
        } else {
            UnitOfMeasure to = this.toUnit.getValue();
            if (to == null) {
                throw new IllegalArgumentException("To Unit has not been set.");
            } else {
                String result;
                if (from != UnitOfMeasure.BFT && to != UnitOfMeasure.BFT) {
                    double tmp = input * from.getFactor();
                    double outcome = tmp * (1.0D / to.getFactor());
                    result = this.formatter.format(outcome);
                    Intrinsics.checkExpressionValueIsNotNull(result, "formatter.format(value)");
                } else {
                    result = this.beaufortToText(input, from, to);
                }

                return result;
            }
        }
    }

    /**
     * Formats a Beaufort band given in m/s as "start - end" in the target unit, each bound rounded
     * to two decimals.
     */
    private final String formatRange(double start, double end, UnitOfMeasure unit) {
        // The bounds are converted to the target unit and scaled by 100 around MathKt.roundToInt. For
        // KM_H, the force 1 bounds of 0.5 and 1.5 m/s become 1.8 and 5.4 before scaling.
        double startResult = kotlin.math.MathKt.roundToInt(start * (1.0D / unit.getFactor()) * 100.0D) / 100.0D;
        double endResult = kotlin.math.MathKt.roundToInt(end * (1.0D / unit.getFactor()) * 100.0D) / 100.0D;
        return this.formatter.format(startResult) + " - " + this.formatter.format(endResult);
    }

    public LiveData<UnitOfMeasure> getFromUnitLiveData() {
        return this.fromUnitLiveData;
    }

    public LiveData<String> getInputLiveData() {
        return this.unitInputLiveData;
    }

    public MediatorLiveData<String> getResultMediator() {
        return this.resultMediator;
    }


    public LiveData<UnitOfMeasure> getToUnitLiveData() {
        return this.toUnitLiveData;
    }

    /**
     * Needs a group with at least two units: the first becomes the source and the second the
     * target, so SPEED starts as M_SEC to KM_H. Each of the three observers recomputes the whole
     * result whenever its own source changes.
     */
    public void setGroup(UnitGroup group) {
        Intrinsics.checkParameterIsNotNull(group, "group");
        // A rebuilt activity finds its units set and the sources added; adding them again throws.
        if (this.fromUnit.getValue() != null) {
            return;
        }
        // Units are set before the sources are added, so the first recomputation already sees
        // both.
        this.setFromUnit(group.getUnits().get(0));
        this.setToUnit(group.getUnits().get(1));
        // If the mediator is active, addSource delivers the source's current value at once, which
        // triggers a recomputation.
        this.getResultMediator().addSource(this.unitInput, (Observer) (new Observer() {
            public final void onInputChanged(String it) {
                MediatorLiveData mediator = UnitConverterViewModel.this.getResultMediator();
                String result = UnitConverterViewModel.this.convertUnits();
                mediator.setValue(result);
            }

            @Override
            public void onChanged(Object value) {
                this.onInputChanged((String) value);
            }
        }));
        this.getResultMediator().addSource(this.fromUnit, (Observer) (new Observer() {
            public final void onUnitChanged(UnitOfMeasure it) {
                MediatorLiveData mediator = UnitConverterViewModel.this.getResultMediator();
                String result = UnitConverterViewModel.this.convertUnits();
                mediator.setValue(result);
            }

            @Override
            public void onChanged(Object value) {
                this.onUnitChanged((UnitOfMeasure) value);
            }
        }));
        this.getResultMediator().addSource(this.toUnit, (Observer) (new Observer() {
            public final void onUnitChanged(UnitOfMeasure it) {
                MediatorLiveData mediator = UnitConverterViewModel.this.getResultMediator();
                String result = UnitConverterViewModel.this.convertUnits();
                mediator.setValue(result);
            }

            @Override
            public void onChanged(Object value) {
                this.onUnitChanged((UnitOfMeasure) value);
            }
        }));
    }

    /**
     * Switching the source to BFT re-runs the current non-blank input through setInput, so "7.9"
     * becomes "7". Switching to any other unit leaves the input as it is.
     */
    public void setFromUnit(UnitOfMeasure unit) {
        Intrinsics.checkParameterIsNotNull(unit, "unit");
        // The unit is stored first because setInput checks it to decide whether to clamp.
        this.fromUnit.setValue(unit);
        String input = this.unitInput.getValue();
        // re-apply the input so it is clamped to a whole Beaufort number
        if (unit == UnitOfMeasure.BFT && (input != null && kotlin.text.StringsKt.isBlank(input) ^ true)) {
            this.setInput(input);
        }

    }

    /**
     * Stores the text as typed, except when the source is BFT and the text is non-blank. In that
     * case it is parsed, truncated toward zero and capped at 12, so "13.4" becomes "12" and "3.9"
     * becomes "3".
     */
    public void setInput(String input) {
        Intrinsics.checkParameterIsNotNull(input, "input");
        if (this.fromUnit.getValue() == UnitOfMeasure.BFT && (kotlin.text.StringsKt.isBlank(input) ^ true)) {
            try {
                if ((int) Double.parseDouble(input) > 12) {
                    this.unitInput.setValue("12");
                } else {
                    this.unitInput.setValue(String.valueOf((int) Double.parseDouble(input)));
                }
            } catch (NumberFormatException e) {
                // unparsable input is kept as typed and gives an empty result
                this.unitInput.setValue(input);
            }
        } else {
            this.unitInput.setValue(input);
        }

    }

    public void setToUnit(UnitOfMeasure unit) {
        Intrinsics.checkParameterIsNotNull(unit, "unit");
        this.toUnit.setValue(unit);
    }

    /**
     * Exchanges the units by setting each holder in turn. With an observed mediator this
     * recomputes twice, the first time with both sides equal to the old target.
     */
    public void swapUnits() {
        // Held aside because the next line overwrites fromUnit.
        UnitOfMeasure storeFromUnitTmp = this.fromUnit.getValue();
        this.fromUnit.setValue(this.toUnit.getValue());
        this.toUnit.setValue(storeFromUnitTmp);
    }

    public UnitConverterViewModel() {

        // Input starts as "1", while both units stay unset until setGroup.
        this.unitInput = new MutableLiveData();
        this.unitInput.setValue("1");
        this.fromUnit = new MutableLiveData();
        this.toUnit = new MutableLiveData();
        NumberFormat numberFormat = DecimalFormat.getInstance();
        numberFormat.setMaximumFractionDigits(8);
        this.formatter = numberFormat;
        this.resultMediator = new MediatorLiveData();
        this.unitInputLiveData = this.unitInput;
        this.fromUnitLiveData = this.fromUnit;
        this.toUnitLiveData = this.toUnit;
    }
}
