/*
 * Converts loosely typed values to long through their trimmed string form.
 */
package com.lanvifen.data.utils;

public class DataUtils {
    /**
     * 数据转换成long
     */
    public static long convertToLong(Object value, long defaultValue) {
        // Parses as double and truncates: "12.9" gives 12 and "-3.7" gives -3; null, blank or
        // "abc" give defaultValue.
        if (value != null && !"".equals(value.toString().trim())) {
            double d = 0;
            try {
                d = Double.parseDouble(value.toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
            return (long) d;
        } else {
            return defaultValue;
        }
    }
}
