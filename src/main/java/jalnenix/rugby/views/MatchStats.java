/*
 * Holds one named statistic with two float values and a display mode, and formats each value as a
 * whole number or as a whole percentage. Both getters share one formatter, so the two sides of a
 * row always render the same way.
 */
package jalnenix.rugby.views;

import java.text.DecimalFormat;

/**
 * The values are unboxed to float when formatted, so both must be non-null before either formatted
 * getter is called.
 */
public class MatchStats extends ComparableEntry<Float> {
    private final ValueType type;

    public MatchStats(String entryName, Float firstValue, Float secondValue, ValueType type) {
        super(entryName, firstValue, secondValue);
        this.type = type;
    }

    public String getFormattedFirstValue() {
        return getFormattedValue(getFirstValue(), type);
    }

    public String getFormattedSecondValue() {
        return getFormattedValue(getSecondValue(), type);
    }

    /**
     * Rounds with DecimalFormat's default half-even rule. PERCENT turns 0.456 into 45.6 and then
     * "46%". ABSOLUTE turns 12.5 into "12", because a tie rounds to the even neighbour.
     */
    private String getFormattedValue(float value, ValueType type) {
        String formattedValue;
        switch (type) {
            case PERCENT:
                formattedValue = new DecimalFormat("#").format(value * 100) + "%";
                break;
            case ABSOLUTE:
                formattedValue = new DecimalFormat("#").format(value);
                break;
            default:
                throw new RuntimeException("Value type not supported: " + type);
        }
        return formattedValue;
    }

    public enum ValueType {
        ABSOLUTE,
        PERCENT,
    }
}
