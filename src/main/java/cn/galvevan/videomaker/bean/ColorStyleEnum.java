package cn.galvevan.videomaker.bean;

import android.graphics.Color;

/**
 * The text and outline colours offered by the text style panel. COLORENUM_1 (black) is the
 * default text and outline colour, COLORENUM_2 (white) the default subtitle colour.
 */
public enum ColorStyleEnum {
    COLORENUM_1("#000000"),
    COLORENUM_2("#FFFFFF"),
    COLORENUM_3("#FF3B30"),
    COLORENUM_4("#FF9500"),
    COLORENUM_5("#FFCC00"),
    COLORENUM_6("#4CD964"),
    COLORENUM_7("#00CCB8"),
    COLORENUM_8("#007AFF"),
    COLORENUM_9("#5856D6"),
    COLORENUM_10("#FF2D55"),
    COLORENUM_11("#8E8E93"),
    COLORENUM_12("#A2845E");

    private final int color;

    ColorStyleEnum(String color) {
        this.color = Color.parseColor(color);
    }

    public int getColor() {
        return color;
    }
}
