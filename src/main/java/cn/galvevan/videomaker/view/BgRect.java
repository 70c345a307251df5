/*
 * Holds four integer edges in public fields, with width, height and hit-test helpers computed
 * straight from them. Nothing keeps left below right or top below bottom.
 */
package cn.galvevan.videomaker.view;

import java.io.Serializable;

/**
 * An int rectangle that can be stored with a project (android.graphics.Rect is final and not
 * Serializable).
 */
public class BgRect implements Serializable {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public BgRect() {
    }

    public BgRect(int left, int top, int right, int bottom) {
        set(left, top, right, bottom);
    }

    public void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Not clamped: an inverted rectangle such as left 10, right 4 gives a width of -6.
     */
    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    /**
     * Right and bottom edges are excluded, and an empty or inverted rectangle contains no point;
     * with 0,0,10,10 the point (10,5) is outside.
     */
    public boolean contains(int x, int y) {
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }
}
