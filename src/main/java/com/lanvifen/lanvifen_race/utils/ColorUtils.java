/*
 * Small colour helpers: hex text for a colour int, and a brightness threshold test on an
 * EkwColorData.
 */
package com.lanvifen.lanvifen_race.utils;

import com.lanvifen.ekwplugins.data.EkwColorData;

public class ColorUtils {

    /**
     * 获取参数二进制 颜色数值,获取对应的十六进制数值
     *
     * @param ColorValue
     * @return
     */
    public static String getColorHex(int ColorValue) {
        return StringUtils.intToHex(ColorValue);
    }

    public static boolean isShenRGB(EkwColorData rgbData) {
        if (rgbData == null) {
            return false;
        }
        // Weighted luminance. For example, (200,200,200) gives 200, which is not below 194, so the
        // result is false; (100,100,100) gives 100, so it is true.
        int luminance = (int) (0.299 * rgbData.getRed() + 0.587 * rgbData.getGreen() + 0.114 * rgbData.getBlue());
        return luminance < 194;
    }
}
