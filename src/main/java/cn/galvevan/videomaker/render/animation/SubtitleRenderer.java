/*
 * A text view that also serves as a timed animation item, showing its text only while the time
 * lies within startTime to startTime plus duration, inclusive at both ends. draw is the canvas
 * path: it records the time, scales from the design size given to setDesignSize up to the canvas
 * size, and draws the text. onDraw and setCurTime are the on-screen path, where setCurTime
 * switches visibility and onDraw skips drawing outside the range. setDesignSize has to be called
 * before draw, because a zero design size makes the scale factors infinite. Most of the
 * AnimationItem lifecycle methods return fixed values or do nothing.
 */
package cn.galvevan.videomaker.render.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import app.transition.TransitionConfig;

import cn.galvevan.videomaker.view.TextSmartView;

import anim2.AnimationConfig;
import anim2.AnimationItem;

public class SubtitleRenderer extends TextSmartView implements AnimationItem {
    public long currentTime;
    public int designHeight;
    public int designWidth;
    public long duration;
    public long startTime;

    @Override
    public AnimationConfig getConfig() {
        return null;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isStartedAt(long timeVal) {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public boolean isFinishedAt(long timeVal) {
        return true;
    }

    @Override
    public boolean isVisibleAt(long timeVal) {
        return false;
    }

    @Override
    public void setConfig(AnimationConfig animationConfig) throws IllegalArgumentException {
    }

    @Override
    public void setConfig(TransitionConfig transitionConfig) throws IllegalArgumentException {
    }

    public SubtitleRenderer(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public RectF drawBitmap(Canvas canvas) {
        RectF bounds = super.drawBitmap(canvas);
        // A stroke is centred on the outline, so half its scaled width spills past each edge; for
        // example stroke 4 at scaleX 1.5 widens every side of the bounds by 3.
        float halfStroke = (getEntity().getStrokeWidth() * getEntity().getScaleX()) / 2.0f;
        return new RectF(bounds.left - halfStroke, bounds.top - halfStroke, bounds.right + halfStroke, bounds.bottom + halfStroke);
    }

    @Override
    public boolean draw(Canvas canvas, long timeVal) {
        this.currentTime = timeVal;
        // Example: startTime 1000 and duration 2000 draw from 1000 to 3000 inclusive, while 999 or
        // 3001 return false so the caller knows nothing was drawn.
        if (timeVal < this.startTime || timeVal > this.startTime + this.duration) {
            return false;
        }
        canvas.save();
        // Scale from the design size to the actual canvas size
        canvas.scale((float) canvas.getWidth() / this.designWidth, (float) canvas.getHeight() / this.designHeight);
        drawBitmap(canvas);
        canvas.restore();
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        setRightBottomDrawable(ContextCompat.getDrawable(getContext(), 2131165446));
        setEnableRotate(false);
        setEnableFrameLineGuide(false);
    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public long getEndTime() {
        return this.startTime + this.duration;
    }

    @Override
    public long getStartTime() {
        return (int) this.startTime;
    }

    public void setDesignSize(int width, int height) {
        this.designWidth = width;
        this.designHeight = height;
    }

    public void setTimeRange(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;
        // Redraws so that the new range takes effect on screen at once.
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Uses the time last stored by draw or setCurTime, so the on-screen view follows whichever
        // path set it most recently.
        if (this.currentTime < this.startTime || this.currentTime > this.startTime + this.duration) {
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    /**
     * Outside the range the view is GONE, so it also gives up its layout space.
     */
    public void setCurTime(long time) {
        this.currentTime = time;
        if (time >= this.startTime && time <= this.startTime + this.duration) {
            setVisibility(VISIBLE);
            invalidate();
            return;
        }
        setVisibility(GONE);
    }
}
