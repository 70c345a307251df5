package cn.galvevan.videomaker.bean;

import java.io.Serializable;

/**
 * A background or transition colour: the ARGB value and, for palette entries, the "#rrggbb"
 * text it came from (empty for the "no background" entry).
 */
public class ColorBGEnum implements Serializable {
    private int color;
    private String colorStr;

    public ColorBGEnum(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getColorStr() {
        return colorStr;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }
}
