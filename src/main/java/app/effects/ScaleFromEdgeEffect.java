package app.effects;

import android.content.Context;
import android.graphics.Canvas;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

/**
 * Entrance "从上/下/左/右放大": the layer grows from nothing to full size out of one edge: type 1
 * the top, 2 the bottom, 4 the left, 8 the right (the reverse of the exit ScaleView). Alpha is
 * not changed.
 */
public class ScaleFromEdgeEffect extends BaseEffect {
    public Animation scaleTrack;

    public int type;

    public ScaleFromEdgeEffect(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public void draw(Canvas canvas, float ratio) {
        if (layer == null)
            return;
        // The scale pivot sits on the middle of the edge the layer grows out of.
        float pivotX = type == 4 ? 0 : type == 8 ? viewWidth : viewWidth / 2;
        float pivotY = type == 1 ? 0 : type == 2 ? viewHeight : viewHeight / 2;
        drawLayer(canvas, posX, posY, 0f, (float) scaleTrack.getValue(ratio), pivotX, pivotY,
                layer.getPaint().getAlpha());
    }

    @Override
    public void prepareAnimation() {
        scaleTrack = AnimUtils.createAnimation(AnimUtils.listOf(0d, 1d), AnimUtils.listOf(0d, 1d),
                duration, 60, AnimUtils.interpolators(new EaseUtil.DecelerateInterpolator()));
    }
}
