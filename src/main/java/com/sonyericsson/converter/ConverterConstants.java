/*
 * Shared UI constants: the bold menu font and the selector's slide offsets, which end at 36, the
 * height of one menu row.
 */
package com.sonyericsson.converter;

import javax.microedition.lcdui.Font;

public final class ConverterConstants {
    public static final Font systemFont = Font.getFont(
            Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final int[] scrollOffsets = {
            10, 18, 24, 28, 32, 35, 36
    };
}
