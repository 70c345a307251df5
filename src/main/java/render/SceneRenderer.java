/*
 * Renders a multi-scene timeline onto a Canvas for a requested time. prepare() must run first: it
 * scales the output size, allocates two ARGB bitmaps and builds one SceneHolder per ScenesEntity.
 * Each holder has its clips, commentator clips, background frame and cumulative end time, and a
 * transition clip is appended whenever a next scene exists. drawFrame finds the scene whose time
 * window holds the requested time and draws either its trailing transition or its background,
 * clips and commentators. In immediate mode, finished clips are painted once into frameBitmap and
 * reused, which drawnClips and lastStartTime track. release() recycles the bitmaps, resets the
 * clips and drops sceneEntities.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.activitystack.CanvasBuffer;
import app.activitystack.SceneBackgroundUtil;
import app.effects.TextRenderer;
import app.util.BitmapUtil;
import app.util.ListUtils;
import anim2.AnimationItem;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;
import scene.animation.SceneAnimFactory;
import view.drawable.MaterialDrawableHolder;

import cn.galvevan.videomaker.bean.ScenesEntity;

import java.util.ArrayList;
import java.util.List;

public class SceneRenderer implements Drawable.Callback {
    public Context context;
    public int width, height;

    /**
     * Applied to width and height only inside prepare and passed to every RenderCreator, so
     * setScale has to be called before prepare to take effect.
     */
    public float scaleX = 1f, scaleY = 1f;//global scale
    public List<SceneHolder> sceneHolders = new ArrayList<>();
    public List<ScenesEntity> sceneEntities;
    /**
     * Each scene's builders receive the running value, which is then replaced by that scene's end
     * or by its transition's end. After prepare it holds the last scene's end.
     */
    public long totalDuration;// calculate after init

    public Canvas frameCanvas;
    /**
     * Cache for the immediate path: clips that have finished are painted here once and then copied
     * as one bitmap on later frames.
     */
    public Bitmap frameBitmap;
    /**
     * Clips already painted into frameBitmap, checked so that a finished clip is painted only once
     * until the cache is cleared.
     */
    public List<AnimationItem> drawnClips = new ArrayList<>();

    /**
     * Background frame most recently painted into bufferBitmap, so that drawClip repaints the
     * buffer only when a different frame arrives.
     */
    public MaterialDrawableHolder currentFrame;
    public Bitmap bufferBitmap;
    public Canvas bufferCanvas;

    public InvalidateListener callback;
    public TextRenderer.TextHelperBuffer imageCache;

    /**
     * Start time of the first clip of the scene last drawn in immediate mode. A larger value in a
     * later call means a later scene and wipes frameBitmap.
     */
    public long lastStartTime;

    public interface InvalidateListener {
        void onInvalidate();
    }

    public SceneRenderer(Context context, List<ScenesEntity> sceneEntities, int width, int height) {
        this.context = context;
        this.sceneEntities = sceneEntities;
        this.width = width;
        this.height = height;
    }

    /**
     * Per-scene data built by prepare. endTime is measured from the start of the whole timeline,
     * not from the scene's own start, and clipBuilder is kept so that release can free it.
     */
    public class SceneHolder {
        public List<AnimationItem> clips = new ArrayList<>();
        public MaterialDrawableHolder sceneFrame;
        public List<AnimationItem> commentators = new ArrayList<>();
        public long endTime; //scene end time
        public RenderCreator clipBuilder;
    }

    /**
     * When there are no scenes this returns with nothing allocated, and drawFrame then returns at
     * once because frameCanvas stays null.
     */
    public void prepare() {
        if (sceneEntities == null || sceneEntities.size() <= 0) {
            return;
        }

        // Every bitmap, cache and builder below uses the scaled size. For example, 720x1280 at
        // scale 0.5 becomes 360x640, and the casts drop any fraction.
        width = (int) scaledWidth(width);
        height = (int) scaledHeight(height);

        CanvasBuffer.getInstance().refresh(width, height);

        //global setup for bitmap cache
        SceneBitmapCache.getInstance().ensureSize(width, height);

        // Both bitmaps match the scaled output size, and the draw filter adds anti-aliasing and
        // bitmap filtering to everything painted into them.
        frameBitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frameCanvas = new Canvas(frameBitmap);
        frameCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        bufferBitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bufferBitmap);
        bufferCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        for (ScenesEntity entity : sceneEntities) {
            SceneHolder holder = new SceneHolder();

            // The clip builder gets this renderer as its last argument and the commentator builder
            // below gets null. Both start from the running totalDuration.
            RenderCreator entityBuilder = new RenderCreator(context, entity, width, height, totalDuration, this);
            entityBuilder.setScale(scaleX, scaleY);

            List<AnimationItem> displayClips = entityBuilder.buildAllViews();

            RenderCreator commentatorBuilder = new RenderCreator(context, entity, width, height, totalDuration, null);
            commentatorBuilder.setScale(scaleX, scaleY);

            List<AnimationItem> commentators = commentatorBuilder.createCommentatorViews();

            // Must come after both builders are created, because they read the previous value. The
            // running end then becomes this scene's end, for example 4000 to 9000.
            totalDuration = entityBuilder.getTimeOffset();

            // indexOf returns the first equal entry, so equal entities in the list resolve to the
            // earlier position.
            int index = sceneEntities.indexOf(entity);
            if (index + 1 < sceneEntities.size()) {
                // The transition starts from this scene's end and goes last in displayClips;
                // drawFrame finds it by that last position.
                AnimationItem transition = new SceneAnimFactory(context, entity, sceneEntities.get(index + 1), width, height, totalDuration).createAnimation();
                if (transition != null) {
                    totalDuration = transition.getEndTime();
                    displayClips.add(transition);
                }
            }

            holder.sceneFrame = SceneBackgroundUtil.resolveBackground(entity, true);

            holder.commentators = commentators;
            holder.clips = displayClips;
            holder.endTime = totalDuration;
            holder.clipBuilder = entityBuilder;

            sceneHolders.add(holder);
        }

        // Runs once all holders exist, so every TextRenderer clip receives the shared buffer.
        attachImageCache();
    }

    //draw frame by frame
    public void draw(Canvas canvas, long time) {
        drawFrame(canvas, time, false);
    }

    /**
     * requestImmediate selects the incremental path that caches finished clips in frameBitmap.
     * Otherwise every visible element is redrawn on each call.
     */
    public void drawFrame(Canvas canvas, long time, boolean requestImmediate) {
        if (canvas == null || frameCanvas == null) {
            return;
        }

        // Clamping makes a time past the end show the last scene's final state instead of matching
        // no scene.
        if (time > totalDuration) {
            time = totalDuration;
        }

        // At time zero or earlier, only the first scene's background is shown.
        if (time <= 0) {
            if (sceneHolders.size() > 0) {
                MaterialDrawableHolder frame = sceneHolders.get(0).sceneFrame;
                if (frame != null) {
                    frame.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    frame.drawTo(canvas);
                }
            }
            return;
        }

        long startSeekTime = 0;
        // Scenes are matched on the window (previous end, own end]. With ends 4000 and 9000 and
        // time 6000, scene 0 fails because 6000 > 4000 and startSeekTime becomes 4000. Scene 1
        // matches because 4000 < 6000 <= 9000, and the loop stops after it because 9000 > 6000.
        for (int i = 0; i < sceneHolders.size(); i++) {
            if (time > startSeekTime && time <= sceneHolders.get(i).endTime) {
                List<AnimationItem> workingClips = sceneHolders.get(i).clips;
                if (requestImmediate) {
                    // A first clip that starts later than the one seen last means playback entered
                    // a later scene, so the previous scene's cached frame is wiped.
                    if (!ListUtils.isListEmpty(workingClips) && workingClips.get(0).getStartTime() > lastStartTime) {
                        frameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        lastStartTime = workingClips.get(0).getStartTime();
                        drawnClips.clear();
                    }

                    // While any clip reports active, the scene is drawn directly and the cache is
                    // bypassed.
                    if (hasActiveClip(workingClips)) {
                        if (!ListUtils.isListEmpty(workingClips)) {
                            AnimationItem transition = workingClips.get(workingClips.size() - 1);
                            // The last clip counts as the transition only when it is a
                            // SceneAnimation that has already started; it then replaces the scene
                            // content for this frame.
                            if (transition instanceof SceneAnimation && transition.getStartTime() < time) {
                                transition.draw(canvas, time);
                            } else {
                                //draw bg frame
                                drawClip(canvas, sceneHolders.get(i).sceneFrame);

                                drawClips(canvas, workingClips, time);

                                drawClips(canvas, sceneHolders.get(i).commentators, time);
                            }
                        }
                    } else {
                        // A cached clip that is visible again means time went back into it, so the
                        // cache is cleared and rebuilt from scratch.
                        for (AnimationItem clip : workingClips) {
                            if (clip.isVisibleAt(time)) {
                                if (drawnClips.contains(clip)) {
                                    frameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                    drawnClips.clear();
                                }
                            }
                        }

                        // Records whether the cached bitmap, a live clip and the commentators have
                        // already reached canvas; if not, they are drawn after the loop.
                        boolean draw = false;
                        if (!ListUtils.isListEmpty(workingClips)) {
                            AnimationItem transition = workingClips.get(workingClips.size() - 1);
                            if (transition instanceof SceneAnimation && transition.getStartTime() < time) {
                                transition.draw(canvas, time);
                                draw = true;
                            } else {
                                //draw bg frame
                                drawClip(canvas, sceneHolders.get(i).sceneFrame);

                                for (AnimationItem clip : workingClips) {
                                    // Clips are walked in order. Finished ones are painted once
                                    // into frameBitmap, and the first unfinished one is drawn live
                                    // over the cache and ends the walk. A clip that has just
                                    // started also ends the walk and leaves the drawing to the
                                    // fallback below.
                                    if (clip.isStartedAt(time)) {
                                        draw = false;
                                        break;
                                    }

                                    if (clip.isFinishedAt(time)) {
                                        if (!drawnClips.contains(clip)) {
                                            clip.draw(frameCanvas, time);
                                            drawnClips.add(clip);
                                        }
                                    } else {
                                        draw = true;

                                        //draw
                                        canvas.drawBitmap(frameBitmap, 0f, 0f, null);
                                        clip.draw(canvas, time);
                                        //draw commentator views
                                        drawClips(canvas, sceneHolders.get(i).commentators, time);
                                        break;
                                    }
                                }
                            }
                        }

                        // Also covers the case where every clip has finished: the cached bitmap
                        // plus the commentators.
                        if (!draw) {
                            canvas.drawBitmap(frameBitmap, 0f, 0f, null);
                            drawClips(canvas, sceneHolders.get(i).commentators, time);
                        }
                    }
                } else {

                    // The non-immediate path redraws the background, every clip and the
                    // commentators on each call.
                    if (!ListUtils.isListEmpty(workingClips)) {
                        AnimationItem transition = workingClips.get(workingClips.size() - 1);
                        if (transition instanceof SceneAnimation && transition.getStartTime() < time) {
                            transition.draw(canvas, time);
                        } else {
                            //draw bg frame
                            drawClip(canvas, sceneHolders.get(i).sceneFrame);

                            drawClips(canvas, workingClips, time);

                            drawClips(canvas, sceneHolders.get(i).commentators, time);
                        }
                    }
                }
            }

            startSeekTime = sceneHolders.get(i).endTime;
            if (startSeekTime > time) {
                break;
            }
        }
    }

    /**
     * Holds the frame's lock while drawing. A bitmap frame whose display size differs from the
     * canvas by 5 or more on either side is painted into bufferBitmap at the renderer's size and
     * copied from there. For example, 1080 against 1078 differs by 2, so that frame is drawn
     * straight to the canvas.
     */
    public final void drawClip(Canvas canvas, MaterialDrawableHolder frame) {
        if (frame != null) {
            synchronized (frame) {
                if (frame.getDrawable() instanceof BitmapDrawable
                        && (Math.abs(frame.getDisplayWidth() - canvas.getWidth()) >= 5
                        || Math.abs(frame.getDisplayHeight() - canvas.getHeight()) >= 5)) {
                    if (currentFrame != frame) {
                        currentFrame = frame;

                        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        frame.setBounds(0, 0, bufferCanvas.getWidth(), bufferCanvas.getHeight());
                        frame.drawTo(bufferCanvas);
                    }

                    canvas.drawBitmap(bufferBitmap, 0f, 0f, null);
                } else {
                    frame.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    frame.drawTo(canvas);
                }
            }
        }
    }

    /**
     * Stops at the first clip whose draw returns false, so the clips after it are skipped for this
     * frame.
     */
    public final void drawClips(Canvas canvas, List<AnimationItem> clips, long time) {
        for (AnimationItem clip : clips) {
            if (!clip.draw(canvas, time)) {
                break;
            }
        }
    }

    /**
     * Returns true as soon as one clip reports active; an empty list gives false.
     */
    public final boolean hasActiveClip(List<AnimationItem> clips) {
        boolean hasActiveAnim = false;
        for (AnimationItem clip : clips) {
            if (clip.isActive()) {
                hasActiveAnim = true;
                break;
            }
        }
        return hasActiveAnim;
    }

    /**
     * After this call prepare returns early unless sceneEntities is set again, because it is
     * nulled here.
     */
    public void release() {
        if (!ListUtils.isListEmpty(sceneHolders)) {
            for (int i = 0; i < sceneHolders.size(); i++) {
                SceneHolder holder = sceneHolders.get(i);

                for (AnimationItem clip : holder.clips) {
                    clip.reset();
                }
                for (AnimationItem commentator : holder.commentators) {
                    commentator.reset();
                }

                if (holder.sceneFrame != null) {
                    // The holder index doubles as the entity index, because prepare added exactly
                    // one holder per entity, in order.
                    if (i >= 0 && !ListUtils.isListEmpty(sceneEntities) && i < sceneEntities.size()) {
                        SceneBackgroundUtil.releaseBackground(sceneEntities.get(i));
                    }
                }

                holder.clipBuilder.release();
            }

            sceneHolders.clear();
        }

        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        frameCanvas = null;

        drawnClips.clear();

        if (bufferBitmap != null && !bufferBitmap.isRecycled()) {
            bufferBitmap.recycle();
            bufferBitmap = null;
        }
        bufferCanvas = null;
        currentFrame = null;

        if (imageCache != null) {
            imageCache.recycle();
            imageCache = null;
        }

        sceneEntities = null;

        totalDuration = 0l;
    }

    /**
     * Drops the incremental cache so the next immediate draw repaints finished clips. Resetting
     * lastStartTime to 0 makes the next scene with a positive first start count as new.
     */
    public void clearFrame() {
        if (!drawnClips.isEmpty() && frameBitmap != null && !frameBitmap.isRecycled()) {
            frameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        lastStartTime = 0L;
        drawnClips.clear();
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    /**
     * A scale of exactly 1 leaves the value unchanged; 0.5 turns 720 into 360.
     */
    public final float scaledWidth(float width) {
        return Math.abs(scaleX - 1) > 0.0f ? width * scaleX : width;
    }

    public final float scaledHeight(float height) {
        return Math.abs(scaleY - 1) > 0.0f ? height * scaleY : height;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setCallback(InvalidateListener callback) {
        this.callback = callback;
    }

    /**
     * Forwards any drawable invalidation to the listener, if one is set. The scheduling calls
     * below do nothing.
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if (callback != null) {
            callback.onInvalidate();
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long when) {
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
    }

    /**
     * One TextHelperBuffer of the output size is created lazily, only if some clip is a
     * TextRenderer, and shared by all of them. Commentator clips are not visited.
     */
    public final void attachImageCache() {
        for (SceneHolder holder : sceneHolders) {
            for (AnimationItem clip : holder.clips) {
                if (clip instanceof TextRenderer) {
                    if (imageCache == null) {
                        imageCache = new TextRenderer.TextHelperBuffer(width, height);
                    }
                    ((TextRenderer) clip).setHelperBuffer(imageCache);
                }
            }
        }
    }

    /**
     * Overrides the end used for clamping and for the scene search in drawFrame.
     */
    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }
}
