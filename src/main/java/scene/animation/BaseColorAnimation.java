/*
 * Base for color-overlay transitions. Each frame draws either the from-scene or the to-layer as a
 * backdrop, then lets the subclass paint its colored content on top. setup must run first: it sets
 * up timing and layers, stores the color values, creates an anti-aliased Paint and then calls
 * onInit. drawFrame holds the SceneBitmapCache class lock for the whole frame.
 */
package scene.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.transition.TransitionConfig;

import java.util.List;

/**
 * 颜色动画模板
 */
public abstract class BaseColorAnimation extends SceneAnimation {

    public Paint paint;
    public List<Integer> colorValues;

    @Override
    public boolean drawFrame(Canvas canvas, long elapsed) {
        //计算进度
        float progress = (float) elapsed / duration;

        // With duration 1000 and elapsed 600, progress is 0.6, which is above the default
        // threshold of 0.5, so the to-layer is drawn.
        synchronized (SceneBitmapCache.class) {
            if (!prepareScene()) {
                return true;
            }

            // 未过阈值时绘制起始图层，否则绘制目标图层
            if (progress <= threshold) {
                synchronized (fromDrawable) {
                    fromDrawable.setBounds(0, 0, width, height);
                    fromDrawable.drawTo(canvas);
                }
            } else {
                // A null to-layer is skipped, but drawContent still runs.
                if (toDrawable != null) {
                    synchronized (toDrawable) {
                        toDrawable.setBounds(0, 0, width, height);
                        toDrawable.drawTo(canvas);
                    }
                }
            }

            //绘制内容
            drawContent(canvas, progress);

            return true;
        }
    }

    public abstract void onInit();

    public abstract boolean drawContent(Canvas canvas, float progress);

    @Override
    public boolean prepareScene() {
        // Same as the base class, except the from-scene is rendered with nullWhenEmpty = false.
        if (config.getSingleLayer() == null) {
            SceneBitmapCache.getInstance().drawScene(config.getFromScene(), false);
            fromDrawable = SceneBitmapCache.getInstance().getDrawable();
        }

        return true;
    }

    public void setup(TransitionConfig config, List<Integer> colorValues) throws IllegalArgumentException {
        super.setConfig(config);
        this.colorValues = colorValues;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        // onInit runs last so that subclasses can use paint, colorValues and the already started
        // config.
        onInit();
    }

    /**
     * Unlike SceneAnimation.reset, this does not release the to-scene background.
     */
    @Override
    public void reset() {
        // do nothing
    }

}
