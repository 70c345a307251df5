/*
 * Plays a single enter or exit animation on top of SmartView drawing. setEntity stores the scene
 * and material, and startAnimation, on the main thread only, releases any previous render, builds
 * a new one through RenderCreator and runs a ProgressAnimator from 0 to the render's duration.
 * Each update stores the time and invalidates. onDraw draws the frame and the render at that time
 * while the duration is above 0, and otherwise falls back to SmartView's own drawing. Detaching
 * from the window stops the animation and releases its resources.
 */
package cn.galvevan.videomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

import anim.ProgressAnimator;

import render.RenderCreator;

import anim2.AnimationItem;

import app.effects.TextRenderer;

public abstract class AnimationSmartView extends SmartView {
    /**
     * Above 0 only while an animation plays; onDraw uses it to choose between the animation and
     * SmartView's drawing.
     */
    private long mAnimationDuration;
    private ProgressAnimator mValueAnimator;
    /**
     * Elapsed animation time passed to the current render's draw call.
     */
    private long mCurrentAnimationTime;
    private static final String TAG = "AnimationSmartView";
    private ScenesMaterialEntity mScenesMaterialEntity;
    private AnimationItem mExitRender;
    private AnimationItem mEnterRender;
    private TextRenderer.TextHelperBuffer mTextHelperBuffer;
    private AnimationItem mCurrentRender;
    private ScenesEntity mScenesEntity;
    private RenderCreator mRenderCreator;

    public AnimationSmartView(Context context) {
        this(context, null);
    }

    /**
     * Does nothing until setEntity has supplied both entities. The creator is built once per
     * release cycle, using the view size at that moment. isEnterExit picks the create calls over
     * the append calls, and isEnter picks the enter render over the exit one. Text renders on
     * the append path share one helper buffer sized to the view.
     */
    private void createRender(boolean isEnter, boolean isEnterExit) {
        if (null == mScenesEntity || null == mScenesMaterialEntity) return;
        if (mRenderCreator == null) {
            mRenderCreator = new RenderCreator(getContext(), mScenesEntity,
                    getWidth(), getHeight(),
                    0, null, true);
        }
        if (isEnterExit) {
            if (isEnter) {
                mEnterRender = mRenderCreator.createEnterView(mScenesMaterialEntity);
            } else {
                mExitRender = mRenderCreator.createExitView(mScenesMaterialEntity);
            }
        } else {
            if (isEnter) {
                mEnterRender = mRenderCreator.appendEnterView(mScenesMaterialEntity);
                if (mEnterRender instanceof TextRenderer) {
                    if (mTextHelperBuffer == null)
                        mTextHelperBuffer = new TextRenderer.TextHelperBuffer(getWidth(), getHeight());
                    ((TextRenderer) mEnterRender).setHelperBuffer(mTextHelperBuffer);
                }
            } else {
                mExitRender = mRenderCreator.appendExitView(mScenesMaterialEntity);
            }
        }

    }

    private void createRender(boolean isEnter) {
        createRender(isEnter, false);
    }

    /**
     * Stops the animator before resetting the renders, then frees the creator and the text buffer,
     * so the next createRender builds a new creator at the current view size.
     */
    private void releaseRender() {
        // 释放动画
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }

        if (mEnterRender != null) {
            mEnterRender.reset();
            mEnterRender = null;
        }

        if (mExitRender != null) {
            mExitRender.reset();
            mExitRender = null;
        }

        if (mRenderCreator != null) {
            mRenderCreator.release();
            mRenderCreator = null;
        }

        if (mTextHelperBuffer != null) {
            mTextHelperBuffer.recycle();
            mTextHelperBuffer = null;
        }
        mCurrentAnimationTime = 0;
    }

    public void startAnimation(boolean isEnter) {
        startAnimation(isEnter, false);
    }

    /**
     * Returns without doing anything when called off the main thread. For a render lasting 1500
     * the animator yields values 0 to 1500 over 1500 ms, and each value becomes the current time
     * and triggers a redraw. When no render is built, because setEntity has not supplied both
     * entities or the creator returned null, the duration is set to 0 so onDraw uses SmartView
     * drawing.
     */
    public void startAnimation(boolean isEnter, boolean isEnterExit) {
        if (!isOnMainThread()) return;
        releaseRender();
        createRender(isEnter, isEnterExit);
        mCurrentRender = isEnter ? mEnterRender : mExitRender;
        if (mCurrentRender == null) {
            mAnimationDuration = 0;
            return;
        }
        mAnimationDuration = mCurrentRender.getDuration();

        // 开始动画
        mValueAnimator = ProgressAnimator.ofInt(0, (int) mAnimationDuration);
        mValueAnimator.setDuration(mAnimationDuration);
        mValueAnimator.addUpdateListener(animation -> {
            mCurrentAnimationTime = (int) animation.getAnimatedValue();
            Log.i(TAG, "mCurrentAnimationTime = " + mCurrentAnimationTime);
            postInvalidate();
            if (mCurrentAnimationTime >= mAnimationDuration) { //最后一帧动画完成
                // Clearing the duration and the animator is posted to the main thread rather than
                // done inside the update callback.
                post(() -> {
                    mAnimationDuration = 0;
                    mValueAnimator = null;
                });
            }
        });
        mValueAnimator.start();
    }

    /**
     * True when the calling thread is the one that owns the main Looper.
     */
    public boolean isOnMainThread() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return true;
        }
        return false;
    }

    public ScenesMaterialEntity getEntity() {
        return mScenesMaterialEntity;
    }

    /**
     * Draws the frame around a rectangle centred on mCenterPoint and sized as the content size
     * times the scale. For content 200 by 100, scale 1.5 by 1 and centre (300, 200), the rectangle
     * runs from 150, 150 to 450, 250.
     */
    public void drawFrameShow(Canvas canvas) {
        float w = getContentWidth() * mScaleX;
        float h = getContentHeight() * mScaleY;
        RectF bound = new RectF(mCenterPoint.x - w / 2, mCenterPoint.y - h / 2,
                mCenterPoint.x + w / 2, mCenterPoint.y + h / 2);
        drawFrameShow(canvas, bound);
    }

    /**
     * Clearing the duration makes onDraw fall back to SmartView drawing at once.
     */
    public void stopAnimation() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }

        mAnimationDuration = 0;
        releaseRender();
        if (mRenderCreator != null) {
            mRenderCreator.release();
            mRenderCreator = null;
        }
    }

    /**
     * Only stores the entities; they take effect at the next startAnimation.
     */
    public void setEntity(ScenesEntity scenesEntity, ScenesMaterialEntity scenesMaterialEntity) {
        mScenesEntity = scenesEntity;
        mScenesMaterialEntity = scenesMaterialEntity;
    }

    public AnimationSmartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationSmartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AnimationSmartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Ends a running animation when the view leaves the window and releases its render resources.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * The render is drawn after the frame, so it appears over it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (mAnimationDuration > 0) {
            drawFrameShow(canvas);
            if (mCurrentRender != null) {
                mCurrentRender.draw(canvas, mCurrentAnimationTime);
            }
            Log.i(TAG, "xxxx mCurrentAnimationTime = " + mCurrentAnimationTime);
        } else {
            super.onDraw(canvas);
        }
    }
}
