package com.sonyericsson.converter;

import javax.microedition.lcdui.Font;

public final class ConverterConstants {
    public static final Font systemFont = Font.getFont(64, 1, 0);
    public static final int[] rowOffsets = {
            10, 18, 24, 28, 32, 35, 36
    };
}
