/*
 * Carries one element's timing, box, rotation, mirroring and material to an AbsAnimation, which
 * copies the values once when setConfig calls start; MoveAnimation also reads a second instance
 * live as the pose it moves from and back to. Getters and setters are plain field access and every
 * field is public, so mirrorAxis, which has no setter, is assigned directly.
 */
package anim2;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.Size;

import java.io.InputStream;

import view.drawable.MaterialDrawableHolder;

/**
 * Mutable holder with no checks of its own. AbsAnimation.setConfig rejects non-positive width,
 * height, frameWidth or frameHeight, and both in and out durations being zero.
 */
public class AnimationConfig {

    /**
     * Compared against the timeMs passed to the animations' draw methods, so it uses the same
     * unit.
     */
    public long startTime;
    /**
     * The phases run back to back from startTime: with start 1000, in 300, keep 500, out 200 and
     * tail 100, in covers 1000 to 1300, keep to 1800, out to 2000, and AbsAnimation.getEndTime
     * gives 2100.
     */
    public long inDuration;
    public long keepDuration;
    public long outDuration;
    /**
     * Counted by AbsAnimation.getDuration and getEndTime; isVisibleAt and the draw methods have no
     * tail phase of their own.
     */
    public long tailDuration;

    /**
     * The draw methods round the box size to whole pixels for the material bounds and rotate about
     * its center, e.g. 200.4 by 99.6 gives bounds 200 by 100 and a pivot at 100.2, 49.8.
     */
    public float width;
    public float height;
    /**
     * Top-left offset of the box; the draw methods translate here before rotating.
     */
    public float translateX;
    public float translateY;
    public float scaleX;
    public float scaleY;
    /**
     * Degrees for Canvas.rotate; MoveAnimation blends between two configs' values.
     */
    public float rotation;
    /**
     * Copied by AbsAnimation.start; no draw method here applies it.
     */
    public float scaleRatio;
    public int frameWidth;
    public int frameHeight;

    public boolean penVisible;
    public boolean holdAfter;
    /**
     * AbsAnimation.start ignores it when a transition config is already set.
     */
    public boolean mirror;
    /**
     * x of the vertical line the mirror flips about; 0 means the element's own center.
     */
    public float mirrorAxis;
    public boolean exitPenVisible;

    public MaterialDrawableHolder material;
    /**
     * A material with its own size and origin, drawn through SizedMaterial.draw; AbsAnimation
     * reads material instead.
     */
    public SizedMaterial holder;

    public InputStream inputStream;

    public long getStartTime() {
        return startTime;
    }


    public MaterialDrawableHolder getMaterial() {
        return material;
    }


    public long getInDuration() {
        return inDuration;
    }


    public long getKeepDuration() {
        return keepDuration;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

  
    public long getOutDuration() {
        return outDuration;
    }


    public long getTailDuration() {
        return tailDuration;
    }

    public float getWidth() {
        return width;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public int getFrameWidth() {
        return frameWidth;
    }


    public float getRotation() {
        return rotation;
    }

    public int getFrameHeight() {
        return frameHeight;
    }


    public boolean isRepeatable() {
        return penVisible;
    }


    public float getPivotX() {
        return scaleX;
    }

    public float getPivotY() {
        return scaleY;
    }


    public float getTranslateX() {
        return translateX;
    }


    public float getTranslateY() {
        return translateY;
    }

   
    public float getHeight() {
        return height;
    }

    public float getScaleRatio() {
        return this.scaleRatio;
    }

    public boolean isHoldAfter() {
        return holdAfter;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isExitPenVisible() {
        return exitPenVisible;
    }

    public float getMirrorAxis() {
        return mirrorAxis;
    }

    /**
     * RenderCreator stores the entity's "have gestures" flag here: the pen is drawn over the
     * material while it is being drawn in. isRepeatable returns the same flag.
     */
    public boolean isPenVisible() {
        return penVisible;
    }

    /**
     * The material's scale, as RenderCreator stores it. getPivotX and getPivotY return the same
     * values.
     */
    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

   

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setInDuration(long inDuration) {
        this.inDuration = inDuration;
    }

    public void setKeepDuration(long keepDuration) {
        this.keepDuration = keepDuration;
    }

    public void setOutDuration(long outDuration) {
        this.outDuration = outDuration;
    }

    public void setTailDuration(long tailDuration) {
        this.tailDuration = tailDuration;
    }


    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setMaterial(MaterialDrawableHolder material) {
        this.material = material;
    }

    public void setHolder(SizedMaterial holder) {
        this.holder = holder;
    }


    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;

    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;

    }

    public void setRotation(float rotation) {
        this.rotation = rotation;

    }

    public void setHoldAfter(boolean holdAfter) {
        this.holdAfter = holdAfter;
    }

    public void setPenVisible(boolean penVisible) {
        this.penVisible = penVisible;
    }

    public void setMirror(boolean verticalMirror) {
        this.mirror = verticalMirror;
    }


    public void setExitPenVisible(boolean exitPenVisible) {
        this.exitPenVisible = exitPenVisible;
    }





    /**
     * Pairs a material with the size it is drawn at and an origin point that draw shifts onto the
     * canvas's current origin.
     */
    public static class SizedMaterial {
        public MaterialDrawableHolder material;
        public Size size;
        public PointF origin;

        public SizedMaterial(MaterialDrawableHolder material, Size size, PointF origin) {
            this.material = material;
            this.size = size;
            this.origin = origin;
        }



        /**
         * Bounds come from size, and translating by minus origin puts the material's origin point
         * at the caller's 0, 0, so origin (10, 20) places its top-left at (-10, -20); save and
         * restore keep that shift from reaching the caller.
         */
        public void draw(Canvas canvas, float textureW, float textureH) {
            // A null material draws nothing; otherwise size and origin must be non-null.
            if (null != material) {
                canvas.save();
                canvas.translate(0 - origin.x, 0 - origin.y);
                // Locks on the material, as the animations' draw methods do, so two threads cannot
                // interleave setBounds and drawTo on the same holder.
                synchronized (material) {
                    material.setBounds(0, 0, size.getWidth(), size.getHeight());
                    material.drawTo(canvas);
                }
                canvas.restore();
            }
        }

        public void recycle() {
            // Skips a null or already recycled material, so a second call recycles nothing.
            if (null != material && !material.isRecycled()) {
                material.recycle();
            }
        }
    }
}
