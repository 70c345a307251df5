/*
 * Static helpers for media files: turning an SVG file into a PNG saved next to it, measuring an
 * audio file's duration in milliseconds, and rendering a text bitmap. For SVGs, renderSvgToPng
 * parses the file and asks computeSvgBounds for the area that actually receives ink. It then maps
 * exactly that area onto a 720-pixel-wide bitmap, so empty document margins are cropped away.
 * getAudioDuration reads the duration from the first audio track's container metadata and uses a
 * MediaPlayer only when that key is missing.
 */
package app.audio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import app.util.BitmapUtil;
import app.util.MediaFileUtils;
import app.util.TextBitmapRenderer;

import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AudioDurationUtils {
    /**
     * Returns the written PNG path, or null when the file cannot be opened or parsed, the measured
     * content area is empty, or saving fails. The PNG path is the SVG's path with the text after
     * the last dot replaced by "png", so "dir/icon.svg" becomes "dir/icon.png".
     */
    public static String renderSvgToPng(String filename, int expectedWidth, int expectedHeight) {
        InputStream fIn;
        try {
            File file = new File(filename);
            fIn = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("MXMMediaUtils", "e:"  , e);
            return null;
        }
        SVG svg = null;
        try {
            svg = SVG.getFromInputStream(fIn);
        } catch (SVGParseException e) {
            e.printStackTrace();
            Log.e("MXMMediaUtils", "e:"  , e);
            return null;
        } finally {
            try {
                fIn.close();
            } catch (IOException ignored) {
            }

        }
        if (svg == null) {
            Log.e("MXMMediaUtils", "svg is null");
            return null;
        }
        RectF bounds = computeSvgBounds(svg);
        // A zero or inverted area, for example when nothing visible was drawn, leaves nothing to
        // rasterise.
        if (bounds.right <= bounds.left || bounds.bottom <= bounds.top) {
            return null;
        } else {
            RenderOptions renderOptions = RenderOptions.create();
            // Output width is fixed and height keeps the content's aspect ratio, rounded up:
            // content 200 by 90 units gives ceil(90 * 720 / 200) = 324 pixels high.
            int width = 720;
            int height = (int) Math.ceil((bounds.bottom - bounds.top) * width / (bounds.right - bounds.left));
            renderOptions.viewPort(0.0F, 0.0F, (float) width, (float) height);
            float sx = bounds.left;
            float sy = bounds.top;
            float swidth = bounds.right - sx;
            float sheight = bounds.bottom - sy;
            // The viewport covers the whole bitmap and the view box is the measured content
            // rectangle, so the renderer scales just that rectangle to fill the bitmap.
            renderOptions.viewBox(sx, sy, swidth, sheight);
            Bitmap bitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Log.i("MXMMediaUtils", "width = " + width + " height = " + height);
            svg.renderToCanvas(canvas, renderOptions);
            String pngFile = filename.substring(0, filename.lastIndexOf(".") + 1) + "png";
            boolean result;
            try {
                result = MediaFileUtils.saveBitmapAsPng(bitmap, pngFile);
            } finally {
                bitmap.recycle();
            }
            return result ? pngFile : null;
        }
    }

    /**
     * Runs a full render against a Canvas with no backing bitmap, where only the overridden
     * drawBitmap and drawPath record anything. Each maps its geometry through the canvas's current
     * matrix, so transforms applied during rendering are included. A side still exactly 0 counts
     * as not yet set, so the first recorded shape replaces it and later shapes can only widen the
     * box.
     */
    public static RectF computeSvgBounds(SVG svg) {
        int width = Math.round(svg.getDocumentWidth());
        int height = Math.round(svg.getDocumentHeight());
        RectF bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        svg.renderToCanvas(new Canvas() {
            public final Matrix matrix = new Matrix();

            // Gives the renderer the document's own size, since a Canvas without a bitmap would
            // otherwise report 0.
            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // getMatrix copies the current total transform into the reused matrix field;
                // mapping the bitmap's rectangle through it gives its position in canvas
                // coordinates.
                this.getMatrix(this.matrix);
                RectF mappedRect = new RectF();
                RectF bitmapRect = new RectF(left, top, left + (float)bitmap.getWidth(), top + (float)bitmap.getHeight());
                this.matrix.mapRect(mappedRect, bitmapRect);
                if (bounds.left == 0.0F || mappedRect.left < bounds.left) {
                    bounds.left = mappedRect.left;
                }

                if (bounds.top == 0.0F || mappedRect.top < bounds.top) {
                    bounds.top = mappedRect.top;
                }

                if (bounds.right == 0.0F || mappedRect.right > bounds.right) {
                    bounds.right = mappedRect.right;
                }

                if (bounds.bottom == 0.0F || mappedRect.bottom > bounds.bottom) {
                    bounds.bottom = mappedRect.bottom;
                }

            }

            public void drawPath(Path path, Paint paint) {
                Path resultPath = new Path();
                this.getMatrix(this.matrix);
                RectF pathBound = new RectF();
                path.transform(this.matrix, resultPath);
                resultPath.computeBounds(pathBound, true);
                // Fully transparent paints are skipped so invisible shapes don't enlarge the box.
                // Half the stroke width is added on each side because a stroke is centred on the
                // path: a path bound 10..50 stroked 4 wide covers 8..52.
                if (paint.getAlpha() > 0) {
                    float tempStrokeWidth = paint.getStrokeWidth();
                    tempStrokeWidth /= 2.0F;
                    if (bounds.left == 0.0F || pathBound.left - tempStrokeWidth < bounds.left) {
                        bounds.left = pathBound.left - tempStrokeWidth;
                    }

                    if (bounds.top == 0.0F || pathBound.top - tempStrokeWidth < bounds.top) {
                        bounds.top = pathBound.top - tempStrokeWidth;
                    }

                    if (bounds.right == 0.0F || pathBound.right + tempStrokeWidth > bounds.right) {
                        bounds.right = pathBound.right + tempStrokeWidth;
                    }

                    if (bounds.bottom == 0.0F || pathBound.bottom + tempStrokeWidth > bounds.bottom) {
                        bounds.bottom = pathBound.bottom + tempStrokeWidth;
                    }
                }

            }
        });
        // Non-zero left and top of svg.getDocumentViewBox() shift the bounds by the same amount on
        // both opposite sides, so width and height are unchanged.
        RectF viewBox = svg.getDocumentViewBox();
        if (Math.abs(viewBox.left) > 0.0F) {
            bounds.left += viewBox.left;
            bounds.right += viewBox.left;
        }

        if (Math.abs(viewBox.top) > 0.0F) {
            bounds.top += viewBox.top;
            bounds.bottom += viewBox.top;
        }

        // Flooring the minimum and ceiling the maximum keeps partially covered units inside the
        // box: 10.4..99.2 becomes 10..100.
        bounds.left = (float)Math.floor(bounds.left);
        bounds.top = (float)Math.floor(bounds.top);
        bounds.right = (float)Math.ceil(bounds.right);
        bounds.bottom = (float)Math.ceil(bounds.bottom);
        return bounds;
    }

    public static long getDuration(String filePath) {
        return getAudioDuration(filePath);
    }

    /**
     * Returns milliseconds, or 0 for a null path, a missing file, a source the extractor cannot
     * open, or a file with no track whose MIME type starts with "audio". Every return path shown
     * releases the extractor.
     */
    public static long getAudioDuration(String filePath) {
        if(filePath == null) {
            return 0L;
        }

        File file = new File(filePath);
        if(!file.exists()) {
            Log.e("MXMMediaUtils", "filePath is not a valid audio path");
            return 0L;
        } else {
            long duration = 0L;
            MediaExtractor mExtractor = new MediaExtractor();
            Log.i("MXMMediaUtils", "getAudioDuration " + "filePath = " + filePath);

            try {
                mExtractor.setDataSource(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("MXMMediaUtils", "setDataSource" , e);
                mExtractor.release();
                return 0L;
            }

            int numTracks = mExtractor.getTrackCount();
            Log.i("MXMMediaUtils", "numTracks = " + numTracks);

            for(int i = 0; i < numTracks; ++i) {
                MediaFormat format = mExtractor.getTrackFormat(i);
                String mMime = format.getString("mime");
                if(!TextUtils.isEmpty(mMime) && mMime.startsWith("audio")) {
                    mExtractor.selectTrack(i);

                    try {
                        // durationUs is in microseconds, so 3,250,000 becomes 3250 ms; getLong
                        // throws when the format lacks the key, which leads to the MediaPlayer
                        // below.
                        duration = format.getLong("durationUs")/1000;
                    } catch (Exception e) {
                        e.printStackTrace();
                        MediaPlayer mMediaPlayer = new MediaPlayer();

                        try {
                            mMediaPlayer.setDataSource(filePath);
                            mMediaPlayer.prepare();
                            // MediaPlayer reports milliseconds directly after prepare; on
                            // IOException the method returns the duration that is still 0.
                            duration = mMediaPlayer.getDuration();
                            mMediaPlayer.release();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            Log.e("MXMMediaUtils", "mediaPlayer" , e1);
                            mMediaPlayer.release();
                            mExtractor.release();
                            return duration;
                        }
                    }
                    // Only the first audio track is measured; later tracks are not examined.
                    break;
                }
            }
            mExtractor.release();
            Log.i("MXMMediaUtils", "duration = " + duration);
            return duration;
        }
    }

    // Only the entity, text alignment, scale and typeface are used; the text comes from the entity.
    public static Bitmap createTextBitmap(ScenesMaterialEntity materialEntity, int textAlign, String content, float scale, Typeface typeface, int textColor, int textTransparency) {
        return TextBitmapRenderer.renderMultiLineText(textAlign, typeface, materialEntity, scale);
    }
}
