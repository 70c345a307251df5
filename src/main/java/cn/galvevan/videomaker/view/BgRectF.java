package cn.galvevan.videomaker.view;

import android.graphics.RectF;

import java.io.Serializable;

/**
 * A float rectangle that can be stored with a project (RectF itself is not Serializable).
 */
public class BgRectF extends RectF implements Serializable {

    public BgRectF() {
    }

    public BgRectF(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    public BgRectF(RectF r) {
        super(r);
    }
}
