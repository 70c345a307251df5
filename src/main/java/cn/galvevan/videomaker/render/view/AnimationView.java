/*
 * Plays a list of scenes by having a SceneRenderer draw the current frame inside onDraw. setData
 * stores the scenes and their original size, then init queues initRenderer on a single background
 * thread. That method builds and prepares the renderer only once onSizeChanged has supplied a
 * nonzero view size, scaling by view size over original size. renderFrame and setFrame record the
 * frame time and post at most one redraw until onDraw has drawn it. Detaching queues clearRenderer
 * on the same thread, and the view's monitor guards swapping the renderer against drawing.
 */
package cn.galvevan.videomaker.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import app.util.BitmapUtil;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.view.GuideLineView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dialog.PopupDialogs;

import render.RenderUtils;
import render.SceneRenderer;

public class AnimationView extends GuideLineView {
    /**
     * Handed to the renderer as its total duration in initRenderer, so it must be set before
     * setData for it to apply.
     */
    public long animationStartTime;
    public long frameTime;
    /**
     * True while no redraw is pending; renderFrame clears it after posting and onDraw sets it
     * again, so a burst of frame updates collapses into one draw.
     */
    public boolean invalidate = true;
    /**
     * Drawn beneath the frame whenever it is set; clearRenderer resets it to null.
     */
    public Drawable mDrawable;
    public int mHeight;
    public int mOriginalHeight;
    public int mOriginalWidth;
    public SceneRenderer mRenderer;
    public List<ScenesEntity> mScenes;
    public StatusListener mStatusListener;
    public int mWidth;
    public boolean reverse;
    public final String TAG = "AnimationView";
    /**
     * One thread runs initRenderer and clearRenderer strictly in the order they are queued.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The renderer may call back from a non-UI thread, so postInvalidate is used rather than
     * invalidate.
     */
    public SceneRenderer.InvalidateListener mCallback = new SceneRenderer.InvalidateListener() {
        @Override
        public void onInvalidate() {
            AnimationView.this.postInvalidate();
        }
    };

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onRenderStateChanged(boolean init) {
    }

    public AnimationView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AnimationView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setStatusListener(StatusListener statusListener) {
        this.mStatusListener = statusListener;
    }

    public final void initRenderer() {
        // If the size is still unknown, for example when setData comes before layout, it reports
        // false and leaves mRenderer null, so renderFrame and onDraw do nothing.
        if (this.mWidth <= 0 || this.mHeight <= 0 || this.mOriginalWidth <= 0 || this.mOriginalHeight <= 0) {
            Log.i("AnimationView", "initRender error param mWidth = " + this.mWidth + " mHeight = " + this.mHeight + "mOriginalWidth = " + this.mOriginalWidth + "mOriginalHeight = " + this.mOriginalHeight);
            onRenderStateChanged(false);
        } else if (this.mRenderer != null) {
            // An existing renderer is kept, so scenes from a later setData are not used until
            // clearRenderer has run.
            return;
        } else {
            if (this.mScenes != null && !this.mScenes.isEmpty()) {
                setViewBackground(this.mScenes.get(0));
            }
            SceneRenderer sceneRenderer = this.mRenderer;
            if (sceneRenderer != null) {
                sceneRenderer.release();
            }
            RenderUtils.initMaterialsAll(getContext(), this.mScenes);
            SceneRenderer renderer = new SceneRenderer(BaseApplication.context, this.mScenes, this.mWidth, this.mHeight);
            renderer.setCallback(this.mCallback);
            // Example: a 720x1280 original shown in a 360x640 view gives scale factors of 0.5 and
            // 0.5.
            renderer.setScale((float) this.mWidth / this.mOriginalWidth, (float) this.mHeight / this.mOriginalHeight);
            renderer.setTotalDuration(this.animationStartTime);
            long prepareStartMillis = System.currentTimeMillis();
            renderer.prepare();
            // The renderer is fully prepared before it is published under the lock, so onDraw
            // never sees one that is only partly set up.
            synchronized (this) {
                this.mRenderer = renderer;
            }
            Log.i("AnimationView", "init succ totalUseTimeMillis = " + (System.currentTimeMillis() - prepareStartMillis) + " toatlDuration = " + this.mRenderer.getTotalDuration());
            StatusListener statusListener = this.mStatusListener;
            if (statusListener != null) {
                // onReady runs on the executor thread, not on the UI thread.
                statusListener.onReady();
            }
            onRenderStateChanged(true);
            RenderUtils.hasVideoMaterial(this.mScenes);
        }
    }

    public final void clearRenderer() {
        synchronized (this) {
            if (this.mRenderer != null) {
                this.mRenderer.release();
                this.mRenderer = null;
            }
            this.mDrawable = null;
            this.invalidate = true;
        }
    }

    public void releaseRenderer() {
        // Because the executor has a single thread, a clear queued after an init runs only once
        // that init finishes, so the renderer it built is released too.
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                AnimationView.this.clearRenderer();
            }
        });
    }

    public long getDuration() {
        SceneRenderer sceneRenderer = this.mRenderer;
        if (sceneRenderer != null) {
            return sceneRenderer.getTotalDuration();
        }
        return 0L;
    }

    public void setAnimationStartTime(long animationStartTime) {
        this.animationStartTime = animationStartTime;
    }

    public void stopRender() {
        SceneRenderer sceneRenderer = this.mRenderer;
        if (sceneRenderer != null) {
            sceneRenderer.clearFrame();
        }
        this.frameTime = 0L;
    }

    public final void init() {
        if (PopupDialogs.useSoftwareLayer()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                AnimationView.this.initRenderer();
            }
        });
    }

    public void renderFrame(int frameTime, boolean reverse) {
        synchronized (this) {
            if (this.mRenderer != null) {
                // Frame times that arrive while a redraw is pending overwrite one another, so only
                // the latest one is drawn.
                this.frameTime = frameTime;
                this.reverse = reverse;
                if (this.invalidate) {
                    postInvalidate();
                    this.invalidate = false;
                }
            }
        }
    }

    public void setFrame(int frameTime) {
        renderFrame(frameTime, false);
    }

    public void setData(List<ScenesEntity> scenes, int originalWidth, int originalHeight) {
        this.mScenes = scenes;
        this.mOriginalWidth = originalWidth;
        this.mOriginalHeight = originalHeight;
        Log.i("AnimationView", "setData mOriginalWidth = " + this.mOriginalWidth + " mOriginalHeight = " + this.mOriginalHeight);
        init();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseRenderer();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (this) {
            if (this.mScenes == null || this.mRenderer == null) {
                Log.i("AnimationView", "onDraw err");
            } else {
                if (this.mDrawable != null) {
                    this.mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    this.mDrawable.draw(canvas);
                }
                // This runs on the UI thread while holding the view's lock, so a clearRenderer on
                // the executor waits until the frame is finished.
                this.mRenderer.drawFrame(canvas, this.frameTime, this.reverse);
                // Lets the next renderFrame post a redraw again.
                this.invalidate = true;
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i("AnimationView", "onSizeChanged w = " + w + "h = " + h);
        // initRenderer reads these values; a size change after the renderer exists does not
        // rescale it.
        this.mWidth = w;
        this.mHeight = h;
    }

    public void setViewBackground(final ScenesEntity scenesEntity) {
        // Posted to the UI thread because initRenderer calls this from the executor thread, and a
        // view's background must be changed on the UI thread.
        post(new Runnable() {
            @Override
            public final void run() {
                AnimationView.this.applyBackground(scenesEntity);
            }
        });
    }

    private void applyBackground(ScenesEntity scenesEntity) {
        Bitmap bitmap;
        // A picture path takes priority over the colour, and a colour of 0 counts as unset; the
        // bitmap is loaded at view size, and if loading fails the background stays as it was.
        if (TextUtils.isEmpty(scenesEntity.getPicBgPath())) {
            if (scenesEntity.getColorBg() != 0) {
                setBackgroundColor(scenesEntity.getColorBg());
            }
        } else if ((bitmap = BitmapUtil.loadScaledBitmap(scenesEntity.getPicBgPath(), this.mWidth, this.mHeight)) != null) {
            setBackground(new BitmapDrawable(getResources(), bitmap));
        }
    }

    public interface StatusListener {
        void onReady();
    }
}
