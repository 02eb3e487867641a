package lib.common.util;

/**
 * Scores arrive as text or numbers; these read them as whole numbers.
 */
public class ScoreUtil {

    /** The value as an int (a decimal is cut to its whole part), or defaultValue where it is none. */
    public static int toInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static int parseInt(Object value, int defaultValue) {
        return toInt(value, defaultValue);
    }
}
