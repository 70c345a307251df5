/*
 * Pairs a color string with an integer id; both are stored and returned as given, with no parsing
 * or format check.
 */
package cn.galvevan.videomaker.bean;

public class SceneColorFilterBean {

    private String color;
    private int color_id;

    public String getColor() {
        return color;
    }

    public int getColor_id() {
        return color_id;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColor_id(int color_id) {
        this.color_id = color_id;
    }
}
