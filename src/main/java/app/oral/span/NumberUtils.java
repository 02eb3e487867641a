/*
 * Number helpers: a decimal division rounded to a fixed scale, and a lenient conversion of any
 * object to an int that falls back to a default instead of failing. The two static methods at the
 * bottom both forward to that conversion.
 */
package app.oral.span;

import java.math.BigDecimal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NumberUtils {
    @NotNull
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public final double divideScaled(double dividend, double divisor, int scale) {
            boolean z = true;
            if (scale < 0) {
                z = false;
            }
            if (z) {
                // Going through Double.toString makes BigDecimal use the short decimal text rather
                // than the exact binary value, so 0.1 stays 0.1. Rounding mode 4 is ROUND_HALF_UP:
                // 2/3 at scale 2 gives 0.67 and 1/3 gives 0.33. A zero divisor, NaN or infinity
                // makes BigDecimal throw, and nothing here catches it.
                return new BigDecimal(Double.toString(dividend)).divide(new BigDecimal(Double.toString(divisor)), scale, 4).doubleValue();
            }
            // Scale 0 is allowed and gives a whole number; only a negative scale reaches this
            // throw.
            throw new IllegalArgumentException("The scale must be a positive integer or zero".toString());
        }

        /**
         * Reads obj.toString(), trims characters up to code 32 from both ends, parses the rest as
         * a double and truncates toward zero: "  12.9 " gives 12 and "-3.7" gives -3. Null, empty
         * or blank text returns defaultValue without parsing.
         */
        public final int parseIntOrDefault(@Nullable Object obj, int defaultValue) {
            if (obj != null) {
                // Trim characters up to and including space from both ends
                CharSequence text = obj.toString();
                int end = text.length() - 1;
                int start = 0;
                boolean startFound = false;
                while (start <= end) {
                    // Any char at or below 32 counts as blank, which covers space, tab and line
                    // breaks. start moves forward first, and end moves back only once a non-blank
                    // start is found.
                    boolean blank = Intrinsics.compare(text.charAt(!startFound ? start : end), 32) <= 0;
                    if (!startFound) {
                        if (!blank) {
                            startFound = true;
                        } else {
                            start++;
                        }
                    } else if (!blank) {
                        break;
                    } else {
                        end--;
                    }
                }
                if (Intrinsics.areEqual("", text.subSequence(start, end + 1).toString())) {
                    return defaultValue;
                }
            }
            // A non-null obj gets past here only when its trimmed text was not empty.
            if (obj == null) {
                return defaultValue;
            }
            try {
                CharSequence number = obj.toString();
                int numberEnd = number.length() - 1;
                int numberStart = 0;
                boolean numberStartFound = false;
                while (numberStart <= numberEnd) {
                    boolean blank = Intrinsics.compare(number.charAt(!numberStartFound ? numberStart : numberEnd), 32) <= 0;
                    if (!numberStartFound) {
                        if (!blank) {
                            numberStartFound = true;
                        } else {
                            numberStart++;
                        }
                    } else if (!blank) {
                        break;
                    } else {
                        numberEnd--;
                    }
                }
                // Exponent text parses too, so "1e3" gives 1000. A double outside the int range
                // clamps on the cast, so "1e20" gives 2147483647. "NaN" also parses and casts to 0
                // instead of returning the default.
                double parseDouble = Double.parseDouble(number.subSequence(numberStart, numberEnd + 1).toString());
                return (int) parseDouble;
            } catch (Exception e) {
                // Text that Double.parseDouble rejects, such as "abc", prints a stack trace and
                // returns defaultValue.
                e.printStackTrace();
                return defaultValue;
            }
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Gives the same result as toInt; both just forward to the companion.
     */
    public static int parseInt(@Nullable Object obj, int defaultValue) {
        return Companion.parseIntOrDefault(obj, defaultValue);
    }

    public static int toInt(@Nullable Object obj, int defaultValue) {
        return Companion.parseIntOrDefault(obj, defaultValue);
    }
}
