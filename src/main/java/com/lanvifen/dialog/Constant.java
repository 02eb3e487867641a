/*
 * Width offsets subtracted from a screen dimension to size dialog windows.
 */
package com.lanvifen.dialog;

public class Constant {
    /**
     * 普通dialog宽度与屏幕宽度的差值
     */
    public static final int COMMON_WIDTH_OFFSET = 80;
    public static final int COMMON_WIDTH_OFFSET_ORAL = 120;
}
