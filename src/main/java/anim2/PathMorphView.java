/*
 * Morphs a set of source SVG outlines, one for each entry in paths, into the outline given by
 * config, and then shows the config's material. loadPaths parses every SVG and thins each segment
 * list. It then deals the target segments round-robin across the source groups, pairs them, and
 * moves both sides into view coordinates. draw picks a phase from the play time: the source
 * materials at time zero, interpolated stroked paths during inDuration, and the target material
 * through keepDuration, or for good when holdAfter is set. setPaths and setConfig may come in
 * either order, and loading happens once both paths and config are present.
 */
package anim2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioDurationUtils;
import app.util.ListUtils;
import svg.SvgGraph;
import view.drawable.MaterialDrawableHolder;

public class PathMorphView extends AbsAnimation {
    /**
     * Built by loadPaths only when source SVGs and a target SVG were parsed; during entry it
     * blends paired PathData by fraction.
     */
    public SvgGraph.PathDataEvaluator interpolator;

    // 起始路径的配置列表
    public List<AnimationConfig> paths;
    /**
     * Group p holds the sampled, transformed segments of paths.get(p), and endPaths.get(p) holds
     * the target segments dealt to that group, so every per-group list shares its index with
     * paths.
     */
    public List<List<SvgGraph.Segment>> startPaths = new ArrayList<>();
    public List<List<SvgGraph.Segment>> endPaths = new ArrayList<>();
    // 定义判断查看的path是否为闭合形状
    public boolean closed;
    public List<Boolean> startClosed = new ArrayList<>();
    /**
     * Target size over target SVG bounds, e.g. width 200 over a bounds width of 50 gives x = 4; it
     * scales the end segments and open-path end strokes.
     */
    public PointF endScale;
    /**
     * One entry per group: that config's width and height divided by its SVG's bounds.
     */
    public List<PointF> startScales = new ArrayList<>();
    public RectF endBounds;
    public List<RectF> startBounds = new ArrayList<>();


    public PathMorphView(Context context) {
        super(context);
    }

    @Override
    public boolean draw(Canvas canvas, long currentPlayTime) {
        if (currentPlayTime <= 0 || (inDuration <=0 && outDuration <= 0)) return false;
        if (inDuration > 0 && currentPlayTime <= startTime) return false;

        long time = currentPlayTime - startTime;

        // With a positive inDuration the check above makes time at least 1, so this branch is
        // reached only when inDuration is zero or less.
        if (time == 0) {
            if (!ListUtils.isListEmpty(paths)) {
                for (AnimationConfig path : paths) {
                    MaterialDrawableHolder pathDrawableHolder = path.getMaterial();
                    if (pathDrawableHolder != null) {
                        canvas.save();
                        canvas.translate(path.getTranslateX(), path.getTranslateY());
                        canvas.rotate(path.getRotation(), path.getWidth()/2, path.getHeight()/2);
                        if (path.isMirror()) {
                            canvas.scale(-1, 1, path.getWidth()/2, 0);
                        }
                        // Bounds are set and the drawable drawn under one lock, so another thread
                        // synchronizing on the same holder cannot change them in between.
                        synchronized (pathDrawableHolder) {
                            pathDrawableHolder.setBounds(0, 0, Math.round(path.getWidth()), Math.round(path.getHeight()));
                            pathDrawableHolder.drawTo(canvas);
                        }
                        canvas.restore();
                    }
                }
            }
        } else if (time < inDuration) {
            // E.g. time 250 of an inDuration of 1000 gives 0.25.
            float fraction = (float) time / inDuration;
            // 绘制变化的路径
            for (int p = 0; p < paths.size(); p++) {
                // Each group saves and restores in finally, so its translation never carries into
                // the next group, even when drawing throws.
                try {
                    canvas.save();
                    // Moves from the group's own offset to the view's offset: lerp(0.25, 0, 100)
                    // places it at 25.
                    canvas.translate(lerp(fraction, paths.get(p).getTranslateX(), translateX), lerp(fraction, paths.get(p).getTranslateY(), translateY));
                    if (!ListUtils.isListEmpty(startPaths.get(p)) && !ListUtils.isListEmpty(endPaths.get(p))) {
                        // Pairs segments by index and stops at the shorter list, so surplus
                        // segments on either side are not drawn.
                        for (int si = 0; si < startPaths.get(p).size() && si < endPaths.get(p).size(); si++) {
                            SvgGraph.PathData dst = interpolator.evaluate(fraction, startPaths.get(p).get(si).getPathData(), endPaths.get(p).get(si).getPathData());

                            // 改变strokeWidth
                            float start = getStartStrokeWidth(startPaths.get(p).get(si).getStrokeWidth(), p);
                            float end = getEndStrokeWidth(endPaths.get(p).get(si).getStrokeWidth(), p);
                            paint.setStrokeWidth(interpolateStrokeWidth(fraction, start, end));

                            canvas.drawPath(SvgGraph.toPath(dst), paint);
                        }
                    } else {
                        // With only one side present, that side is drawn unchanged at its own
                        // stroke width for the whole entry phase.
                        if (!ListUtils.isListEmpty(startPaths.get(p))) {
                            for (SvgGraph.Segment path : startPaths.get(p)) {
                                float start = getStartStrokeWidth(path.getStrokeWidth(), p);
                                paint.setStrokeWidth(start);

                                canvas.drawPath(SvgGraph.toPath(path.getPathData()), paint);
                            }
                        } else if (!ListUtils.isListEmpty(endPaths.get(p))) {
                            for (SvgGraph.Segment path : endPaths.get(p)) {
                                float end = getEndStrokeWidth(path.getStrokeWidth(), p);
                                paint.setStrokeWidth(end);

                                canvas.drawPath(SvgGraph.toPath(path.getPathData()), paint);
                            }
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    canvas.restore();
                }
            }
        } else if (time <= inDuration + keepDuration || holdAfter) {
            canvas.save();
            canvas.translate(translateX, translateY);
            canvas.rotate(rotation, width / 2, height / 2);
            applyMirror(canvas, width / 2);
            synchronized (material) {
                material.setBounds(0, 0, Math.round(width), Math.round(height));
                material.drawTo(canvas);
            }
            canvas.restore();
        }
        return true;
    }

    /**
     * For a closed target the segment's own stroke is ignored and the width is getStrokeFactor
     * times the smaller config pivot. For an open target it is the segment stroke times the
     * smaller end scale, e.g. 2 with scale (4, 3) gives 6.
     */
    public final float getEndStrokeWidth(float strokeWidth, int p) {
        float factor;
        if (closed) {
            factor = getStrokeFactor(endPaths.get(p).size());
            strokeWidth = factor * Math.min(config.getPivotX(), config.getPivotY());
        } else {
            strokeWidth = strokeWidth * Math.min(endScale.x, endScale.y);
        }
        return strokeWidth;
    }

    /**
     * Refills the per-group lists (cleared first) in the order of paths, so group p matches
     * paths.get(p). Any parse or bounds failure is rethrown as IllegalArgumentException.
     */
    public final void loadPaths() throws IllegalArgumentException {
        List<SvgGraph> startSvgs = new ArrayList<>();
        startPaths.clear();
        endPaths.clear();
        startClosed.clear();
        startScales.clear();
        startBounds.clear();

        SvgGraph endSvg;
        try {
            // Parsing, bounds and scale for every source are gathered first, so a failing SVG
            // throws before startPaths or endPaths gain any entry.
            for (AnimationConfig path : paths) {
                SvgGraph graph = SvgGraph.parse(path.getInputStream());
                RectF bounds = AudioDurationUtils.computeSvgBounds(graph.svg);
                float outScaleX = path.getWidth()/bounds.width();
                float outScaleY = path.getHeight()/bounds.height();

                startSvgs.add(graph);
                startBounds.add(bounds);
                startScales.add(new PointF(outScaleX, outScaleY));
            }

            endSvg = SvgGraph.parse(config.getInputStream());
            endBounds = AudioDurationUtils.computeSvgBounds(endSvg.svg);
            endScale = new PointF(width/endBounds.width(), height/endBounds.height());
            Log.i("Transformattion", "mEndScale x :" + endScale.x + " y :" + endScale.y);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Could not load specified SVG resource");
        }

        // Without source SVGs no group is built and interpolator is not reassigned; only the paint
        // set-up below runs.
        if (!ListUtils.isListEmpty(startSvgs) && endSvg != null) {
            for (SvgGraph pathGraphics : startSvgs) {
                startPaths.add(sampleSegments(pathGraphics.getSegments()));
                startClosed.add(pathGraphics.isClosed());
            }

            List<SvgGraph.Segment> endGraph = sampleSegments(endSvg.getSegments());
            closed = endSvg.isClosed();

            if (!ListUtils.isListEmpty(endGraph)) {
                SvgGraph.splitSegments(endGraph, startPaths.size());
            }

            int endIndex = 0;
            for (int s = 0; s < startPaths.size(); s++) {
                List<SvgGraph.Segment> segments = new ArrayList<>();
                if (!ListUtils.isListEmpty(endGraph)) {
                    // Round-robin: with 3 groups and 7 target segments, group 0 gets indices 0, 3,
                    // 6, group 1 gets 1, 4 and group 2 gets 2, 5. An empty target gives every
                    // group an empty list, so the indices still line up.
                    endIndex = s;
                    while (endIndex < endGraph.size()) {
                        segments.add(endGraph.get(endIndex));
                        endIndex += startPaths.size();
                    }
                }
                endPaths.add(segments);
            }

            if (!ListUtils.isListEmpty(startPaths) && !ListUtils.isListEmpty(endPaths)) {
                for (int i = 0; i < startPaths.size(); i++) {
                    // Pairing runs on the raw SVG coordinates, before either side is moved or
                    // scaled below.
                    SvgGraph.matchSegments(startPaths.get(i), endPaths.get(i));
                }
            }


            // 起始路径按各自的位置、镜像、旋转和缩放进行变换
            for (int p = 0; p < startPaths.size(); p++) {
                List<SvgGraph.Segment> segments = startPaths.get(p);
                if (ListUtils.isListEmpty(segments)) {
                    continue;
                }
                // Moving the bounds' top-left to the origin first lets mirror and rotate pivot on
                // the shape's own centre, before scaling to the config size.
                SvgGraph.translate(segments, -startBounds.get(p).left,  -startBounds.get(p).top);
                if (paths.get(p).isMirror()) {
                    SvgGraph.mirror(segments, (startBounds.get(p).right-startBounds.get(p).left) / 2);
                }
                SvgGraph.rotate(segments, paths.get(p).getRotation(), (startBounds.get(p).right-startBounds.get(p).left)/2, (startBounds.get(p).bottom-startBounds.get(p).top)/2, startBounds.get(p).right-startBounds.get(p).left, startBounds.get(p).bottom-startBounds.get(p).top);
                SvgGraph.scale(segments, startScales.get(p).x, startScales.get(p).y);
            }

            // 结束点的动画或者平移都在这时候处理
            for (int p = 0; p < endPaths.size(); p++) {
                List<SvgGraph.Segment> segments = endPaths.get(p);
                if (ListUtils.isListEmpty(segments)) {
                    continue;
                }

                // Target groups use the shared end bounds, the view's rotation and the config's
                // mirror flag, so they finish where the target material is drawn after the morph.
                SvgGraph.translate(segments, -endBounds.left,  -endBounds.top);
                if (config.isMirror()) {
                    SvgGraph.mirror(segments, (endBounds.right-endBounds.left) / 2);
                }
                SvgGraph.rotate(segments, rotation, (endBounds.right-endBounds.left)/2, (endBounds.bottom-endBounds.top)/2, endBounds.right-endBounds.left, endBounds.bottom-endBounds.top);
                SvgGraph.scale(segments, endScale.x, endScale.y);
            }

            interpolator = new SvgGraph.PathDataEvaluator();
        }

        // Runs even when nothing was loaded; during the morph draw overwrites this width of 2 for
        // each segment.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setStrokeWidth(2);
    }

    /**
     * Loads at once only if a config is already set; otherwise setConfig does the loading later.
     */
    public void setPaths(List<AnimationConfig> paths) throws IllegalArgumentException {
        this.paths = paths;
        if (this.config != null) {
            loadPaths();
        }
    }

    /**
     * Keeps every count-th segment, so at most 100 remain: 250 segments give count 3 and keep
     * indices 0, 3, …, 249, which is 84 in all. Lists of 100 or fewer are kept whole, and null or
     * empty input is returned as it is.
     */
    public final List<SvgGraph.Segment> sampleSegments(List<SvgGraph.Segment> segments) {
        if (ListUtils.isListEmpty(segments)) return segments;

        List<SvgGraph.Segment> sampled = new ArrayList<>();
        int count = (int) Math.ceil(segments.size() / 100f);
        for (int i = 0; i < segments.size(); i += count) {
            sampled.add(segments.get(i));
        }
        return sampled;
    }

    /**
     * ceil(size / 150) * 3 is clamped to [1, 3]; any size of 1 or more already yields at least 3,
     * so the result is 3 for a non-empty list and 1 for an empty one.
     */
    public final float getStrokeFactor(int size) {
        float factor = (float) (Math.ceil(size * 1.0d / 150) * 3);
        return Math.max(Math.min(factor, 3), 1);
    }

    /**
     * Follows the same rules as getEndStrokeWidth, using group p's closed flag, that group's
     * config pivots and its start scale.
     */
    public final float getStartStrokeWidth(float strokeWidth, int p) {
        float factor;
        if (startClosed.get(p)) {
            factor = getStrokeFactor(startPaths.get(p).size());
            strokeWidth = factor * Math.min(paths.get(p).getPivotX(), paths.get(p).getPivotY());
        } else {
            strokeWidth = strokeWidth * Math.min(startScales.get(p).x, startScales.get(p).y);
        }
        return strokeWidth;
    }

    @Override
    public void setConfig(AnimationConfig config) throws IllegalArgumentException {
        // super.setConfig runs first so that loadPaths reads the updated state; loading also needs
        // paths to be set already.
        super.setConfig(config);
        if (paths != null) {
            loadPaths();
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    // 插值器可能需要的辅助方法
    public final float lerp(float fraction, float startValue, float endValue) {
        // Fraction 0 gives startValue and 1 gives endValue; values outside [0, 1] extrapolate.
        return startValue + fraction * (endValue - startValue);
    }

    public final float interpolateStrokeWidth(float fraction, float startStrokeWidth, float endStrokeWidth) {
        // 线宽不小于1
        if (startStrokeWidth < 1) {
            startStrokeWidth = 1;
        }
        if (endStrokeWidth < 1) {
            endStrokeWidth = 1;
        }
        return startStrokeWidth + fraction * (endStrokeWidth - startStrokeWidth);
    }
}
