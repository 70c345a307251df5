/*
 * Writes an SVG drawing stroke by stroke over inDuration, optionally filling the strokes with the
 * material and showing a pen at the tip. During the keep window it shows the material alone, and
 * during the exit window it draws nothing. setConfig loads the SVG, builds strokes scaled to the
 * box, thins out large sketches, drops empty strokes and sets line widths. draw then uses the
 * totals computed there to decide how much of each stroke to show.
 */
package anim2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.activitystack.CanvasBuffer;
import app.activitystack.WatermarkDrawer;
import app.audio.AudioDurationUtils;
import svgpath.SvgPathLoader;
import svgrender.SvgRenderer;

/**
 * SVG笔画书写动画
 */
public class SvgAnimation extends AbsAnimation {
    /**
     * Built in setConfig; draw changes each stroke's draw length in place on every frame.
     */
    public List<SvgPathLoader.Stroke> strokes;
    /**
     * Rounded sum of the lengths of the non-empty strokes; entry progress is a share of it.
     */
    public int totalLength;
    /**
     * Count of non-empty strokes, which decides whether stroke widths are adjusted.
     */
    public int strokeCount;

    @Override
    public boolean draw(Canvas canvas, long timeVal) {
        if (timeVal <= 0 ||
                (inDuration <= 0 && outDuration <= 0) ||
                timeVal <= startTime) {
            return false;
        }
        long opTime = timeVal - startTime;
        if (opTime < inDuration) {
            canvas.save();
            canvas.translate(translateX, translateY);
            canvas.rotate(rotation, width/2, height/2);
            applyMirror(canvas, width/2);

            synchronized (CanvasBuffer.getInstance()) {
                Bitmap bitmap = CanvasBuffer.getInstance().getTempBitmap();
                Canvas tempCanvas = CanvasBuffer.getInstance().getTempCanvas();
                tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                tempCanvas.save();
                tempCanvas.clipRect(0, 0, width, height);

                // Progress in path-length units: totalLength 1000, inDuration 2000 and opTime 500
                // give 250.
                int drawnLength = (int)(totalLength * opTime / inDuration);
                int currLen = 0;
                SvgPathLoader.Stroke selected = null;
                boolean useMaterial = false;
                // With lengths 100, 200, 300 and progress 250, the first stroke is shown in full.
                // The second gets 150 and becomes the pen's stroke. The third starts at 300 ≥ 250,
                // so the loop stops; strokes after the break keep their old draw length and are
                // not drawn.
                for (int i = 0, size = strokes.size(); i < size; i ++) {
                    SvgPathLoader.Stroke stroke = strokes.get(i);
                    float strokeEnd = currLen + stroke.getLength();
                    if (drawnLength < strokeEnd) {
                        // 当前进度落在这一笔内，只截取其中一部分
                        if (drawnLength <= currLen) {
                            break;
                        } else {
                            stroke.setDrawLength(drawnLength - currLen);
                            selected = stroke;
                        }
                    } else if (drawnLength >= strokeEnd) {
                        stroke.setDrawLength(stroke.getLength());
                    }
                    currLen = (int) strokeEnd;

                    // Translucent strokes are drawn opaque so the material later shows fully over
                    // them, and their alpha is then restored. useMaterial is overwritten for each
                    // stroke drawn, so the last drawn stroke decides: translucent, or opaque and
                    // not black.
                    if (stroke.paint.getAlpha() < 255) {
                        int alpha = stroke.paint.getAlpha();
                        stroke.paint.setAlpha(255);
                        tempCanvas.drawPath(stroke.path, stroke.paint);
                        stroke.paint.setAlpha(alpha);
                        useMaterial = true;
                    } else {
                        tempCanvas.drawPath(stroke.path, stroke.paint);
                        // 最后一笔是黑色时不叠加素材
                        useMaterial = stroke.paint.getColor() != Color.BLACK;
                    }
                }

                // 素材不是动态素材时才叠加
                if (useMaterial && material != null && !material.isAnimated()) {
                    synchronized (material) {
                        // SRC_IN keeps the material only where strokes are already in the buffer,
                        // so the writing takes on the material's look.
                        material.getPaint2().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        material.setBounds(0, 0, Math.round(width), Math.round(height));
                        material.drawTo(tempCanvas);
                        material.getPaint2().setXfermode(null);
                    }

                }
                // The buffer is drawn after the canvas transform, so strokes built in local
                // coordinates land in the rotated, mirrored box.
                canvas.drawBitmap(bitmap, 0, 0, null);

                // 恢复canvas最上层
                tempCanvas.restore();

                // The pen appears only while a stroke is partly drawn and the writing is not
                // complete.
                if (selected != null && drawnLength < totalLength) {
                    // 镜像处理
                    applyMirror(canvas, (int)selected.position[0]);
                    // 旋转要放在镜像之后
                    canvas.rotate(-rotation, selected.position[0], selected.position[1]);
                    if (config.isPenVisible()) {
                        synchronized (WatermarkDrawer.getInstance()) {
                            WatermarkDrawer.getInstance().setUserScale(scaleRatio);
                            WatermarkDrawer.getInstance().drawAt(canvas, selected.position[0], selected.position[1]);
                        }
                    }
                }
                canvas.restore();
            }
        } else if ((opTime < inDuration || opTime > inDuration + keepDuration) && (!holdAfter || inDuration <= 0)) {
            // 其余时间不绘制
        } else { // 时间线在素材
            // Covers the keep window, and any later time when holdAfter is set with an entry
            // phase: the material is drawn alone, without the strokes.
            canvas.save();
            canvas.translate(translateX, translateY);
            canvas.rotate(rotation, width/2, height/2);
            applyMirror(canvas, width/2);
            if (material != null) {
                synchronized (material) {
                    material.setBounds(0, 0, Math.round(width), Math.round(height));
                    material.drawTo(canvas);
                }
            }
            canvas.restore();
        }
        return true;
    }

    /**
     * Removes zero-length strokes from the list in place, so draw never meets them. Lengths 10.4,
     * 0 and 20.3 leave two strokes and a totalLength of 31.
     */
    public final void updateTotals() {
        Iterator<SvgPathLoader.Stroke> iter = strokes.iterator();
        float total = 0;
        strokeCount = 0;
        SvgPathLoader.Stroke stroke;
        while (iter.hasNext()) {
            stroke = iter.next();
            if (stroke.getLength() == 0) {
                iter.remove();
            } else {
                total += stroke.getLength();
                strokeCount += 1;
            }
        }
        totalLength = Math.round(total);
    }

    /**
     * Keeps every delta-th stroke so that at most 150 remain. For example, 400 strokes give delta
     * 3 and indices 0, 3, ..., 399, which is 134 strokes. Up to 150 strokes are all kept, and an
     * empty list gives delta 0 and an empty result.
     */
    public final List<SvgPathLoader.Stroke> sampleStrokes(List<SvgPathLoader.Stroke> strokes) {
        int bound = 100 + 50;
        List<SvgPathLoader.Stroke> result = new ArrayList<>();
        int delta = (int)Math.ceil(strokes.size() / (float) bound);
        for (int i = 0; i < strokes.size(); i+= delta) {
            result.add(strokes.get(i));
        }
        return result;
    }

    @Override
    public void setConfig(AnimationConfig config) throws IllegalArgumentException {
        super.setConfig(config);
        paint.setStyle(Paint.Style.STROKE);

        SvgPathLoader svg = new SvgPathLoader();
        svg.load(config.getInputStream());

        // A failed load shows up as a null document, which is turned into an exception.
        if (svg.document == null) {
            throw new IllegalArgumentException("svg load fail");
        }
        RectF documentBounds;
        // The stroke coordinate space is either the declared document size or bounds computed from
        // the SVG content.
        if (material.isAnimated() || svg.document.useDocumentBounds()) {
            documentBounds = new RectF(0, 0, svg.document.getDocumentWidth(), svg.document.getDocumentHeight());
        } else {
            documentBounds = AudioDurationUtils.computeSvgBounds(svg.document.svg);
        }
        // 构建笔画路径期间置位
        SvgRenderer.buildingStrokes = true;
        strokes = svg.buildStrokes(documentBounds, Math.round(width), Math.round(height));
        SvgRenderer.buildingStrokes = false;
        // 如果是涂鸦，对笔画抽样
        boolean isSketch = svg.document.isSketch();

        if (isSketch) {
            strokes = sampleStrokes(strokes);
        }
        // Runs after sampling so the totals and strokeCount describe the strokes that will be
        // drawn.
        updateTotals();
        // 是否没有任何stroke类型的笔画
        boolean noStrokeStyle = true;
        for (SvgPathLoader.Stroke stroke : strokes) {
            if (stroke.paint.getStyle() == Paint.Style.STROKE) {
                noStrokeStyle = false;
                break;
            }
        }
        // 只有涂鸦或没有stroke类型笔画时才会调整整体线宽
        for (int i = 0; i < strokes.size(); i++) {
            SvgPathLoader.Stroke stroke = strokes.get(i);
            if (
                    (isSketch && strokeCount > 0) ||
                    (
                            noStrokeStyle &&
                                    stroke.paint.getStyle() == Paint.Style.FILL &&
                                    strokeCount > 0 &&
                                    stroke.paint.getStrokeWidth() < 1
                    )
                    )  {
                // 根据笔画数量调整线宽，最小1，最大3
                float delta = (float) Math.ceil(strokeCount * 1.0 / (100 + 50));
                // Whenever strokeCount > 0, delta is at least 1, so factor is 3 before scaling. A
                // scale of 0.5 gives 1.5, and 0.2 gives 0.6, which is raised to 1 below.
                float factor= delta * 3;
                factor = Math.max(Math.min(factor, 3), 1);
                factor = factor * Math.min(config.getScaleX(), config.getScaleY());
                stroke.paint.setStrokeWidth(factor);
            }
            if (stroke.paint.getStrokeWidth() < 1) {
                stroke.paint.setStrokeWidth(1);
            }

            stroke.paint.setAntiAlias(true);
            // Every stroke ends up drawn as an outline, filled shapes included.
            stroke.paint.setStyle(Paint.Style.STROKE);
        }


        // Checked only after all strokes are built; a zero size still fails the configuration.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width or height are 0");
        }
    }

    public SvgAnimation(Context context) {
        super(context);
    }
}
