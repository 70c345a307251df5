/*
 * prepare checks the config and builds a SceneRenderer scaled from render size to record size.
 * start then draws a first frame and opens an Mp4Encoder. It redraws background, scenes, subtitles
 * and watermark into the same bitmap for each frame step, and adds a closing frame at the exact
 * duration. The result is reported once: an error, a cancel that deletes the output, or a success
 * that registers the file with the media scanner. cancel sets a flag and waits for the thread.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.util.Log;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.render.view.WatermarkView;

import java.io.File;

import anim2.AnimationItem;
import app.audio.Mp4Encoder;
import app.util.BitmapUtil;
import app.util.MediaFileUtils;
import app.util.ScaleRatios;
import app.util.VipUtil;
import ui.DisplayUtils;

/**
 * Renders the configured scenes into one reused bitmap on a background thread and feeds each frame
 * to an Mp4Encoder. Call prepare before start; every listener callback runs on the recording
 * thread.
 */
public class VideoRecorder {

    public Context context;
    public RecordConfig config;
    public SceneRenderer renderManager;
    /**
     * Volatile because cancel writes it on the caller's thread while the frame loop reads it on
     * the recording thread.
     */
    public volatile boolean cancelled;
    public RecordListener listener;
    public Thread thread;


    public VideoRecorder(Context context, RecordListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Subtitles are drawn in list order, so later ones paint over earlier ones.
     * config.getSubtitles must return a list, possibly empty, because the first call comes before
     * the try block in start.
     */
    public final void drawLayers(Canvas canvas, long pts) {
        for (AnimationItem item : config.getSubtitles()) {
            item.draw(canvas, pts);
        }
    }


    /**
     * Frees the scene renderer and drops the thread reference without stopping the thread. start
     * calls it from the recording thread once encoding is over.
     */
    public final void release() {
        if (renderManager != null) {
            renderManager.release();
            renderManager = null;
        }
        if (thread != null) {
            thread = null;
        }

    }

    /**
     * Checks run in order and the first failure throws, so nothing is built unless every check
     * passes.
     */
    public void prepare(RecordConfig config) throws IllegalArgumentException {
        if (config == null) {
            throw new IllegalArgumentException("null point");
        } else if (config.getRenderWidth() <= 0 || config.getRenderHeight() <= 0 || config.getRecordWidth() <= 0 || config.getRecordHeight() <= 0) {
            throw new IllegalArgumentException("width or height is 0");
        } else if (config.getScenes() == null || config.getScenes().size() <= 0) {
            throw new IllegalArgumentException("entity null point or 0 size");
        } else if (config.getDuration() <= 0) {
            throw new IllegalArgumentException(" 0 duration");
        }
        this.config = config;

        renderManager = new SceneRenderer(BaseApplication.instance, config.getScenes(), config.getRenderWidth(), config.getRenderHeight());
        // For example, render 720x1280 and record 1080x1920 give a scale of 1.5 on both axes.
        float scaleX = (float) config.getRecordWidth() / config.getRenderWidth();
        float scaleY = (float) config.getRecordHeight() / config.getRenderHeight();
        renderManager.setScale(scaleX, scaleY);

        long now = System.currentTimeMillis();
        // Runs on the caller's thread, so all scene preparation finishes before start spawns the
        // thread; the time taken is only logged.
        renderManager.prepare();
        long useTimeMillis = System.currentTimeMillis() - now;
        Log.i("RenderRecord", "init succ totalUseTimeMillis = " + useTimeMillis + " toatlDuration = " + renderManager.getTotalDuration());


    }

    public void start() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Integer division: 25 fps gives 40 and 30 fps gives 33, so 30 frames cover 990
                // rather than 1000.
                long frameTime = 1000 / config.getFrameRate();
                long totalDuration = config.getDuration();
                Log.i("RenderRecord", "mRecordConfig.recordWidth = " + config.getRecordWidth() + "mRecordConfig.recordHeight = " + config.getRecordHeight());
                Bitmap bitmap = BitmapUtil.createBitmap(config.getRecordWidth(), config.getRecordHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                Drawable firstBackground = null;
                ScenesEntity firstSceneEntity = config.getScenes().get(0);
                // Every frame uses the first scene's background. An empty path gives a solid
                // color, and a failed decode gives no background at all.
                if (TextUtils.isEmpty(firstSceneEntity.getPicBgPath())) {
                    firstBackground = new ColorDrawable(firstSceneEntity.getColorBg());

                } else {
                    Bitmap bgBitmap = BitmapUtil.loadScaledBitmap(firstSceneEntity.getPicBgPath(), canvas.getWidth(), canvas.getHeight());
                    if (bgBitmap != null) {
                        firstBackground = new BitmapDrawable(context.getResources(), bgBitmap);
                    }
                }
                if (firstBackground != null) {
                    firstBackground.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    firstBackground.draw(canvas);
                }

                Bitmap overlayBitmap = null;
                // An overlay that exists and decodes is stretched over the whole canvas in place
                // of the scene render at pts 0. It is recycled at once because only this first
                // frame uses it.
                if (MediaFileUtils.pathExists(config.getOverlayPath()) && (overlayBitmap = BitmapUtil.loadScaledBitmap(config.getOverlayPath(), config.getRecordWidth(), config.getRecordHeight())) != null) {
                    Rect src = new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
                    Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                    canvas.drawBitmap(overlayBitmap, src, dst, null);
                    overlayBitmap.recycle();

                } else {
                    renderManager.draw(canvas, 0);
                }


                drawLayers(canvas, 0);

                long curPts = 0;
                renderManager.clearFrame();
                // Mode 3 is used when an audio path is set and mode 2 when it is null; an empty
                // string still counts as set.
                int editMode = 3;
                if (config.getAudioPath() == null) {
                    editMode = 2;
                }
                Mp4Encoder mp4Encoder = new Mp4Encoder(editMode, config.getAudioPath(), config.getRecordWidth(), config.getRecordHeight(), totalDuration, config.getOutputPath());
                mp4Encoder.setTimeRange(config.getAudioStartTime(), config.getAudioDuration());

                String errorMessage = null;
                Log.i("RenderRecord", "mRenderManager.getDuration = " + renderManager.getTotalDuration() + "totalDuration = " + totalDuration);


                float scaleX = renderManager.getScaleX();
                float scaleY = renderManager.getScaleY();

                // Watermark sits at the bottom right of the visible area, laid out in render size and scaled to record size
                float scale = ScaleRatios.getRatio(config.getOrientation());
                // The padding is worked out in render coordinates: half the margin left by the
                // orientation ratio, plus 1dp. For example, width 720 with ratio 1.0 gives 0 plus
                // 1dp.
                int paddingX = (int) Math.ceil(config.getRenderWidth() * (1 - scale) / 2.0f) + DisplayUtils.dpToPx(BaseApplication.instance, 1.0);
                int paddingY = (int) Math.ceil(config.getRenderHeight() * (1 - scale) / 2.0f) + DisplayUtils.dpToPx(BaseApplication.instance, 1.0);


                // The watermark rect is built in render coordinates and then scaled. Left and top
                // are floored, while width and height are the ceiled scaled watermark sizes, so
                // the drawn size is at least the exact scaled size.
                int left = (int) Math.floor((config.getRenderWidth() - WatermarkView.largeSize - paddingX) * scaleX);
                int top = (int) Math.floor((config.getRenderHeight() - WatermarkView.smallSize - paddingY) * scaleY);
                int right = left + (int) Math.ceil(WatermarkView.largeSize * scaleX);
                int bottom = top + (int) Math.ceil(WatermarkView.smallSize * scaleY);

                Drawable watermarkDrawable = null;
                // Non-VIP users only; it is drawn onto the first frame here and redrawn on every
                // later frame.
                if (!VipUtil.isVip()) {
                    watermarkDrawable = context.getResources().getDrawable(R.drawable.watermark, null);
                    watermarkDrawable.setBounds(left, top, right, bottom);

                    watermarkDrawable.draw(canvas);
                }
                long startTime = System.currentTimeMillis();
                try {
                    // Mp4Muxer throws here when the output file cannot be created, and a start that
                    // fails throws too; both are reported as errors.
                    if (!mp4Encoder.start()) {
                        throw new IllegalStateException("encoder start failed");
                    }
                    if (listener != null) {
                        listener.onEncodeStart(totalDuration);
                    }
                    // The frame for pts 0 is fed before the loop, so the loop starts one frame
                    // step in.
                    mp4Encoder.feedBitmap(bitmap);
                    curPts = frameTime;
                    // For example, at 33ms per frame and a duration of 1000, frames go out at 33,
                    // 66 and so on up to 990. curPts then reaches 1023 and the loop ends; a cancel
                    // or interrupt ends it early.
                    while (curPts < totalDuration && !cancelled && !Thread.currentThread().isInterrupted()) {
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                        if (firstBackground != null) {
                            firstBackground.draw(canvas);
                        }
                        renderManager.drawFrame(canvas, curPts, true);
                        drawLayers(canvas, curPts);
                        if (watermarkDrawable != null) {
                            watermarkDrawable.draw(canvas);
                        }
                        mp4Encoder.feedBitmap(bitmap);
                        if (listener != null) {
                            listener.onProgress(curPts);
                        }
                        curPts += frameTime;
                    }
                    // Final frame at exactly the total duration
                    if (curPts != totalDuration + frameTime) {
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                        if (firstBackground != null) {
                            firstBackground.draw(canvas);
                        }
                        renderManager.drawFrame(canvas, totalDuration, true);
                        drawLayers(canvas, totalDuration);
                        if (watermarkDrawable != null) {
                            watermarkDrawable.draw(canvas);
                        }
                        mp4Encoder.feedBitmap(bitmap);
                        if (listener != null) {
                            listener.onProgress(totalDuration);
                        }
                    }
                    // The decoded background is recycled after its last use; a ColorDrawable needs
                    // nothing.
                    if (firstBackground instanceof BitmapDrawable) {
                        ((BitmapDrawable) firstBackground).getBitmap().recycle();
                    }

                } catch (Exception e) {
                    // Any exception, including a failed encoder start, becomes the error message.
                    // toString is the fallback when the exception has no message.
                    e.printStackTrace();
                    errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                } finally {
                    // Stops the encoder and frees the frame bitmap whether or not encoding
                    // succeeded.
                    mp4Encoder.stop();
                    bitmap.recycle();
                }
                long useTime = System.currentTimeMillis() - startTime;
                // Runs before the callbacks, so the renderer is already freed when the listener
                // hears the result.
                release();
                // An error wins over a cancel. A cancel without an error deletes the partial
                // output before onCancel.
                if (errorMessage == null) {
                    if (cancelled) {
                        File file = new File(config.getOutputPath());
                        if (file.exists()) {
                            file.delete();
                        }
                        if (listener != null) {
                            listener.onCancel();
                        }

                    } else {
                        // The file is registered with the media store as video/mp4 before
                        // onSuccess. useTime counts from just before the encoder start, so prepare
                        // and first-frame setup are not included.
                        MediaScannerConnection.scanFile(context, new String[]{config.getOutputPath()}, new String[]{"video/mp4"}, null);
                        if (listener != null) {
                            listener.onSuccess(useTime);
                        }
                        Log.i("RenderRecord", "MXMMp4Encoder success useTime = " + useTime + "curPts = " + curPts);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(errorMessage);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Blocks until the recording thread has run its final callback, and returns at once if start
     * never ran. It must not be called from a listener callback, because those run on the
     * recording thread, which would then wait on itself.
     */
    public void cancel() {
        cancelled = true;
        try {
            Thread t = thread;
            if (t != null) {
                t.join();
                thread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * onEncodeStart comes once after the encoder starts, and onProgress after each frame following
     * the first. Once the encoding block has run, one of onSuccess, onError or onCancel ends the
     * sequence.
     */
    public interface RecordListener {
        void onEncodeStart(long duration);

        public void onProgress(long currentPts);

        public void onSuccess(long totalMs);

        public void onError(String message);

        public void onCancel();
    }
}
