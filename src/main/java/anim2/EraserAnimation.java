/*
 * Reveals a material along a zigzag stroke during the entry window and erases it along a second,
 * coarser zigzag during the exit window, drawing it whole in between. setConfig must run first,
 * because it builds the two path measures, their stroke widths and the matrix that draw reads.
 * Both phases composite through the CanvasBuffer bitmaps while holding a lock on that singleton.
 * They then draw the pen image at the stroke tip through WatermarkDrawer.
 */
package anim2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.activitystack.CanvasBuffer;
import app.activitystack.WatermarkDrawer;

/**
 * 橡皮擦进出动画
 */
public class EraserAnimation extends AbsAnimation {
    /**
     * 复用的路径片段
     */
    public Path segmentPath = new Path();
    /**
     * Rotates the material's local box by rotation about its centre, then moves it by
     * translateX/translateY. The mask, the material and the pen all use it, so the three line up.
     */
    public Matrix matrix;
    /**
     * 进场动画的path measure
     */
    public PathMeasure firstMeasure;
    /**
     * 离场动画的path measure
     */
    public PathMeasure secondMeasure;
    /**
     * Sum of the lengths of whichever measures setConfig built; draw does not read it.
     */
    public int totalLength;
    /**
     * Tip of the current segment, filled by getPosTan; it anchors the pen and is the pivot for
     * undoing the rotation.
     */
    public float[] position = new float[2];
    /**
     * Spacing returned by buildDashPath, used as the stroke width so neighbouring zigzag lines
     * touch and the swept band covers the whole box.
     */
    public float firstStrokeWidth = 1;
    public float secondStrokeWidth = 1;

    @Override
    public boolean draw(Canvas canvas, long timeVal) {
        // Nothing is drawn at or before the start time, or when both phases are empty; false tells
        // the caller nothing was drawn.
        if (timeVal <= 0 ||
                (inDuration <= 0 && outDuration <= 0) ||
                timeVal <= startTime) {
            return false;
        }
        long opTime = timeVal - startTime;
        // Entry window. It is reachable only with inDuration > 0, which is exactly when setConfig
        // created firstMeasure.
        if (opTime < inDuration) {
            // This is a distance along the path, not a 0..1 ratio: inDuration 1000, opTime 250 and
            // a path 2000 long give 500.
            float fraction = opTime * firstMeasure.getLength() / inDuration;
            // segmentPath is reset right after it is drawn, so each frame starts from an empty
            // segment.
            firstMeasure.getSegment(0, fraction, segmentPath, true);
            // 求当前path的坐标
            firstMeasure.getPosTan(fraction, position, null);
            paint.setStrokeWidth(firstStrokeWidth);

            // The temp and mask bitmaps belong to a shared singleton, so the whole compose
            // sequence holds its lock to stop other users clearing them midway.
            synchronized (CanvasBuffer.getInstance()) {
                // Both buffers are filled with the matrix already applied, so they are later drawn
                // at the canvas origin with no extra transform.
                Bitmap erasedBitmap = CanvasBuffer.getInstance().getTempBitmap();//带橡皮擦效果的素材图片
                Canvas tempCanvas = CanvasBuffer.getInstance().getTempCanvas();
                tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                //把擦除路径绘制到另外一张纯透明图片上作为遮罩
                Bitmap mask = CanvasBuffer.getInstance().getBitmap();
                Canvas maskCanvas = CanvasBuffer.getInstance().getCanvas();
                // The mask is cleared every frame and only the stroked path becomes opaque,
                // clipped to the material's box so the thick round-capped strokes stay inside it.
                maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                maskCanvas.save();

                maskCanvas.concat(matrix);
                maskCanvas.clipRect(0, 0, Math.round(width), Math.round(height));
                maskCanvas.drawPath(segmentPath, paint);
                segmentPath.reset();
                maskCanvas.restore();

                tempCanvas.save();
                tempCanvas.concat(matrix);
                // The mirror is applied to the material only, so the reveal path keeps its
                // direction.
                applyMirror(tempCanvas, width/2);
                synchronized (material) {
                    material.setBounds(0, 0, Math.round(width), Math.round(height));
                    material.drawTo(tempCanvas);
                }
                tempCanvas.restore();

                //混合，实现橡皮擦效果
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // DST_IN keeps material pixels only where the mask is opaque, so just the part
                // already swept survives.
                tempCanvas.drawBitmap(mask, 0, 0, paint);
                // The paint is also used for stroking paths, so the transfer mode is cleared
                // straight away.
                paint.setXfermode(null);
                //把带透明效果的图绘制出来
                canvas.drawBitmap(erasedBitmap, 0, 0, null);
            }

            canvas.save();
            canvas.concat(matrix);

            // The matrix rotated the canvas about the box centre; rotating back by the same angle
            // about the tip keeps the pen image upright while it sits at the rotated tip.
            canvas.rotate(-rotation, position[0], position[1]);
            if (config.isPenVisible()) {
                synchronized (WatermarkDrawer.getInstance()) {
                    WatermarkDrawer.getInstance().setUserScale(scaleRatio);
                    WatermarkDrawer.getInstance().drawAt(canvas, position[0], position[1]);
                }
            }
            canvas.restore();
        } else if ((opTime < inDuration || opTime > inDuration + keepDuration) && (!holdAfter || inDuration <= 0)) {
            // Draws only inside the exit window and returns true with nothing drawn after it. With
            // outDuration 0 this is false, so secondMeasure, created only when outDuration > 0, is
            // not touched.
            if (opTime > inDuration + keepDuration && opTime < inDuration + keepDuration + outDuration) {
                // With in 500, keep 1000, out 500, opTime 1750 and a path 1200 long, this gives
                // 250 * 1200 / 500 = 600.
                float fraction = (opTime -(inDuration + keepDuration)) * secondMeasure.getLength() / outDuration;
                secondMeasure.getSegment(0, fraction, segmentPath, true);
                secondMeasure.getPosTan(fraction, position, null);
                paint.setStrokeWidth(secondStrokeWidth);

                synchronized (CanvasBuffer.getInstance()) {
                    Bitmap materialBitmap = CanvasBuffer.getInstance().getBitmap();//素材图片
                    Canvas temp = CanvasBuffer.getInstance().getCanvas();
                    temp.drawColor(0, PorterDuff.Mode.CLEAR);
                    temp.save();
                    temp.concat(matrix);
                    temp.clipRect(0, 0, Math.round(width), Math.round(height));
                    applyMirror(temp, width/2);
                    synchronized (material) {
                        material.setBounds(0, 0, Math.round(width), Math.round(height));
                        material.drawTo(temp);
                    }
                    // CLEAR along the growing path punches holes in the freshly drawn material, so
                    // more of it disappears each frame.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    temp.drawPath(segmentPath, paint);
                    segmentPath.reset();
                    paint.setXfermode(null);

                    canvas.drawBitmap(materialBitmap, 0, 0, null);
                    temp.restore();
                }

                canvas.save();
                canvas.concat(matrix);
                canvas.rotate(-rotation, position[0], position[1]);
                // The out phase follows the exit gesture setting, as TranslateView does.
                if (config.isExitPenVisible()) {
                    synchronized (WatermarkDrawer.getInstance()) {
                        WatermarkDrawer.getInstance().setUserScale(scaleRatio);
                        WatermarkDrawer.getInstance().drawDefault(canvas, position[0], position[1]);
                    }
                }
                canvas.restore();
            }
        } else {
            // Covers the keep window, and any time after the entry when holdAfter is set: the
            // whole material is drawn with the same matrix and mirror.
            canvas.save();
            canvas.concat(matrix);
            applyMirror(canvas, width/2); // 镜像

            synchronized (material) {
                material.setBounds(0, 0, Math.round(width), Math.round(height));
                material.drawTo(canvas);
            }
            canvas.restore();
        }
        return true;
    }

    /**
     * 生成覆盖整个区域的折线路径
     * @param x x值
     * @param y y值
     * @param count 折线的分段数量
     * @param measure 接收生成的路径
     * @return 折线间距，用作线宽
     */
    public final float buildDashPath(float x, float y, int count, PathMeasure measure) {
        // Zigzag over the x by y box. leftBottomPoints walks down the left edge and then along the
        // bottom, while topRightPoints walks along the top and then down the right edge. Joining
        // pairs alternately gives parallel diagonals delta apart, e.g. x = 300, y = 400, count 10
        // give a diagonal of 500 and a delta of about 45.45.
        Path path = new Path();
        // The diagonal sets the spacing, so the zigzag density depends on the box size and count,
        // not on the aspect ratio.
        float diagonal = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        float delta = diagonal / (count + 1);
        List<PointF> leftBottomPoints = new ArrayList<>();
        List<PointF> topRightPoints = new ArrayList<>();
        int currCount = 1;
        int currYCount = 1;
        int currXCount = 0;
        float currX = 0;
        float currY = 0;

        // Steps down the left edge by delta, clamping the last step to y, then along the bottom,
        // stopping once x is reached. In the 300 by 400 example this gives 8 left-edge points,
        // then (0,400), 6 bottom points and (300,400): 16 in all.
        while (currX < x) {
            currY = Math.min(currCount * delta, y);
            if (currY < y) {
                currCount += 1;
                currX = 0;
            } else {
                currX = Math.min(currXCount * delta, x);
                currXCount += 1;
            }
            leftBottomPoints.add(new PointF(currX, currY));
        }
        currX = 0;
        currY = 0;
        currCount = 1;
        currXCount = 0;
        currYCount = 0;
        // Mirror image of the first walk: along the top first, then down the right edge. It also
        // gives 16 points in the example and ends at (300,400).
        while (currY < y) {
            currX = Math.min(currCount * delta, x);
            if (currX < x) {
                currCount += 1;
                currY = 0;
            } else {
                currY = Math.min(currYCount * delta, y);
                currYCount += 1;
            }
            topRightPoints.add(new PointF(currX, currY));
        }

        // Pairs run only up to the shorter list, so a surplus point on one side is dropped. If x
        // or y is not positive, one list is empty and the path has zero length.
        currCount = Math.min(leftBottomPoints.size(), topRightPoints.size());
        path.moveTo(0, 0);
        for (int j = 0; j < currCount ; j ++) {
            path.lineTo(leftBottomPoints.get(j).x, leftBottomPoints.get(j).y);
            path.lineTo(topRightPoints.get(j).x, topRightPoints.get(j).y);
        }
        // forceClosed is false, so the measured length is the open zigzag only, with no closing
        // edge back to the origin.
        measure.setPath(path, false);
        // A lower count gives a wider stroke: count 5 in the example gives 500 / 6, about 83.3,
        // against 45.45 for count 10.
        return delta;
    }

    @Override
    public void setConfig(AnimationConfig config) throws IllegalArgumentException {
        super.setConfig(config);
        // The animation cannot draw without a material, so configuration fails here rather than on
        // the first frame.
        if (material == null) {
            throw new IllegalArgumentException("material is null");
        }


        // The memory figures are only logged, in whole megabytes, and do not affect configuration.
        final long M = 1024 * 1024;

        //返回Java虚拟机试图使用的最大内存量。
        long maxMemory = Runtime.getRuntime().maxMemory();
        Log.d("EraserAnimation",  "最大可用内存:" + maxMemory/M + "M");
        //返回内存中的总内存量。
        long totalMemory = Runtime.getRuntime().totalMemory();
        Log.d("EraserAnimation",  "当前可用内存:" + totalMemory/M + "M");
        //返回内存中的空闲内存量。

        long freeMemory = Runtime.getRuntime().freeMemory();
        Log.d("EraserAnimation",  "当前空闲内存:" + freeMemory/M + "M");
        Log.d("EraserAnimation",  "当前已使用内存:"
                + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/M + "M");

        // Round joins and caps fill the corners where the zigzag turns, so the swept band has no
        // notches.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 进场动画
        if (inDuration > 0) {
            // Each measure is built only when its phase has a duration, and draw relies on that.
            firstMeasure = new PathMeasure();
            // Entry uses 10 segments and exit uses 5, so the exit is erased with fewer, wider
            // passes.
            firstStrokeWidth = buildDashPath(width, height, 10, firstMeasure);
            totalLength = (int) (totalLength + firstMeasure.getLength());
        }
        // 离场动画
        if (outDuration > 0) {
            secondMeasure = new PathMeasure();
            secondStrokeWidth = buildDashPath(width, height, 5, secondMeasure);
            totalLength = (int) (totalLength + secondMeasure.getLength());
        }

        // preRotate applies the rotation about the box centre before the translation, so points
        // rotate in local coordinates and then move into place.
        matrix = new Matrix();
        matrix.setTranslate(translateX, translateY);
        matrix.preRotate(rotation, width / 2, height / 2);
    }

    public EraserAnimation(Context context) {
        super(context);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
