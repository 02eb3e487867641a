package app.wheelpicker;

/**
 * Supplies a wheel with consecutive integers from minValue to maxValue inclusive, optionally
 * formatted through a String.format pattern.
 */
public class NumericWheelAdapter implements WheelAdapter {
    public int minValue;
    public int maxValue;
    public String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getMaxTextLength() {
        // Digits of the larger magnitude, plus one for a minus sign when minValue is negative. For
        // example, -5..12 gives 2 + 1 = 3.
        int len = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        if (minValue < 0) {
            len++;
        }
        return len;
    }

    @Override
    public String getItem(int index) {
        // Index 0 maps to minValue, and indices outside the range return null. With 1..12, index 2
        // gives "3".
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ?
                    String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Inclusive count, so 1..31 gives 31 items.
        return maxValue - minValue + 1;
    }
}
