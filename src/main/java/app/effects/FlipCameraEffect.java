/*
 * Animates a layer into place by sliding it in from off-canvas while a Camera tilts it about its
 * centre in a damped back-and-forth wobble. It also fades the layer in and scales it up to offset
 * the tilt's foreshortening. prepareAnimation builds the translation, two rotation, scale and
 * alpha tracks from type and the position fields, and draw samples every track at the same ratio,
 * so prepareAnimation must run before the first draw. Types 4 and 8 move horizontally, type 2
 * enters from above, and every other type enters from below.
 */
package app.effects;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;


import java.util.List;

import anim.Animation;
import anim.AnimUtils;
import anim.EaseUtil;

/**
 * Flips the layer in with a 3D camera rotation.
 */
public class FlipCameraEffect extends BaseEffect {

    /**
     * Slide track holding only the moving coordinate: x for types 4 and 8, y otherwise, while the
     * other axis stays at posX or posY.
     */
    public Animation translationTrack;
    public Animation<Double> rotateXTrack, rotateYTrack, scaleTrack;
    public Animation alphaTrack;

    /**
     * Entry direction selector; the constructor always overwrites this default.
     */
    public int type = 1;
    /**
     * One Camera reused across frames; draw wraps each use in save and restore so rotations do not
     * pile up from one frame to the next.
     */
    public Camera camera = new Camera();

    public FlipCameraEffect(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public void draw(Canvas canvas, float ratio) {

        if (layer == null)
            return;

        // Every transform below stacks on this saved state and is undone by the final restore, so
        // nothing carries over to later drawing on the same canvas.
        canvas.save();

        float offset = (float) translationTrack.getValue(ratio);
        // types 4 and 8 slide horizontally, all others vertically
        if (type == 4
                || type == 8) {
            canvas.translate(offset, posY);
        } else {
            canvas.translate(posX, offset);
        }

        canvas.rotate(rotation, viewWidth / 2, viewHeight / 2);

        float angleX = (float) rotateXTrack.getValue(ratio);
        float angleY = (float) rotateYTrack.getValue(ratio);

        // The origin moves to the view centre before the camera is applied and back afterwards, so
        // the 3D tilt pivots on the layer's middle rather than its top-left corner.
        canvas.translate(viewWidth / 2, viewHeight / 2);

        camera.save();
        // Horizontal and vertical entries apply the two axes in opposite orders; because 3D
        // rotations do not commute, swapping the order changes the combined orientation.
        if (type == 4
                || type == 8) {
            camera.rotateY(angleY);
            camera.rotateX(angleX);
        } else {
            camera.rotateX(angleX);
            camera.rotateY(angleY);
        }

        camera.applyToCanvas(canvas);
        camera.restore();

        canvas.translate(-viewWidth / 2, -viewHeight / 2);

        float scale = (float) scaleTrack.getValue(ratio);
        // The scale is pinned to the view centre, so the enlargement that offsets the tilt does
        // not shift the layer.
        canvas.scale(scale, scale, viewWidth / 2, viewHeight / 2);
        applyCanvasEffect(canvas, viewWidth / 2);

        // Alpha is set on the layer's shared paint only for this draw and restored afterwards,
        // under the layer's lock so other drawing of the same layer never sees the temporary
        // value.
        synchronized (layer) {
            int oldAlpha = layer.getPaint().getAlpha();
            int alpha = (int) alphaTrack.getValue(ratio);
            layer.getPaint().setAlpha(alpha);

            layer.setBounds(0, 0, Math.round(viewWidth), Math.round(viewHeight));
            layer.draw(canvas);
            layer.getPaint().setAlpha(oldAlpha);
        }
        canvas.restore();
    }

    @Override
    public void prepareAnimation() {
        // Moves the camera farther back than Camera's default of z = -8, which flattens the
        // perspective of the tilt.
        this.camera.setLocation(0.0f, 0.0f, -20);

        List<Double> alphaKeyTimes = AnimUtils.listOf(0d, 0.5d);
        List<Double> alphaKeyValues = AnimUtils.listOf(0d, 255d);
        // Fades from 0 to 255 over key times 0 to 0.5, so the layer is fully opaque by the middle
        // of the duration.
        alphaTrack = AnimUtils.createAnimation(alphaKeyValues, alphaKeyTimes, duration, 60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator()));

        // Each rotation list holds six angles, one per key time used below, alternating between a
        // signed peak and 0; for type 8 the Y angle runs 36, 0, 45, 0, 22.5, 0.
        List<Double> rotationXKeyValues = null, rotationYKeyValues = null, translationKeyValues = null;

        switch (type) {
            case 8:
                // Enters from the left, starting half a canvas width left of posX.
                translationKeyValues = AnimUtils.listOf(posX - canvasWidth / 2, posX);
                //cos(36.0) = 0.809; cos(45.0) = 0.707; cos(22.5) = 0.924;
                rotationYKeyValues = AnimUtils.listOf(36f, 0.0, 45f, 0.0, 22.5f, 0.0);
                rotationXKeyValues = AnimUtils.listOf(36f, 0.0, -45f, 0.0, 22.5f, 0.0);
                break;

            default:
                // Every type without its own case enters from below, starting half a canvas height
                // under posY.
                translationKeyValues = AnimUtils.listOf(posY + canvasHeight / 2, posY);
                //cos(36.0) = 0.809; cos(45.0) = 0.707; cos(22.5) = 0.924;
                rotationYKeyValues = AnimUtils.listOf(36f, 0.0, 45f, 0.0, 22.5f, 0.0);
                rotationXKeyValues = AnimUtils.listOf(36f, 0.0, -45f, 0.0, 22.5f, 0.0);
                break;

            case 4:
                // Enters from the right, starting half a canvas width past posX.
                translationKeyValues = AnimUtils.listOf(posX + canvasWidth / 2, posX);
                //cos(36.0) = 0.809; cos(45.0) = 0.707; cos(22.5) = 0.924;
                rotationYKeyValues = AnimUtils.listOf(45f, 0.0, 36f, 0.0, 22.5f, 0.0);
                rotationXKeyValues = AnimUtils.listOf(45f, 0.0, 36f, 0.0, -22.5f, 0.0);
                break;

            case 2:
                // Enters from above, starting half a canvas height over posY.
                translationKeyValues = AnimUtils.listOf(posY - canvasHeight / 2, posY);
                //cos(36.0) = 0.809; cos(45.0) = 0.707; cos(22.5) = 0.924;
                rotationYKeyValues = AnimUtils.listOf(-36f, 0.0, -45f, 0.0, -22.5f, 0.0);
                rotationXKeyValues = AnimUtils.listOf(-36f, 0.0, 45f, 0.0, -22.5f, 0.0);
                break;
        }

        // 过渡动画
        translationTrack = AnimUtils.createAnimation(translationKeyValues,
                AnimUtils.listOf(0d, 0.5d), duration, 60,
                AnimUtils.interpolators(new EaseUtil.EaseInterpolator()));


        //重要过渡动画
        rotateXTrack = AnimUtils.createAnimation(rotationXKeyValues,
                AnimUtils.listOf(0d, 0.25d, 0.5d, 0.625d, 0.75d, 1d),
                duration, 60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator(),
                        new EaseUtil.PulseInterpolator(),
                        new EaseUtil.MiddleEaseInterpolator(),
                        new EaseUtil.EaseInterpolator(),
                        new EaseUtil.FinalEaseInterpolator()


                ));

        //重要过渡动画
        rotateYTrack = AnimUtils.createAnimation(rotationYKeyValues,
                AnimUtils.listOf(0d, 0.25d, 0.5d, 0.625d, 0.75d, 1d),
                duration, 60,
                AnimUtils.interpolators(new EaseUtil.PulseInterpolator(),
                        new EaseUtil.PulseInterpolator(),
                        new EaseUtil.MiddleEaseInterpolator(),
                        new EaseUtil.EaseInterpolator(),
                        new EaseUtil.FinalEaseInterpolator()));

        // 缩放补偿 X 轴旋转造成的投影缩短
        scaleTrack = new Animation();

        // Each X rotation key time gets a scale of 1 / cos(|angle|). For example, 45 degrees gives
        // 1 / 0.707 ≈ 1.414, 36 gives ≈ 1.236, 22.5 gives ≈ 1.082 and 0 gives 1, so the scale keys
        // line up with the tilt keys.
        for (int i = 0, nSize = rotateXTrack.getKeyTimes().size(); i < nSize; i++) {
            scaleTrack.addKeyTime(rotateXTrack.getKeyTimes().get(i));
            scaleTrack.addKeyValue(1.0 / cosDegrees(Math.abs(rotateXTrack.getKeyValues().get(i).floatValue())));
        }
    }

    /**
     * 获取角度的cos值
     */
    public final double cosDegrees(float degrees) {
        // Math.cos takes radians, so degrees are converted first; the angles used here stay within
        // 45 degrees, which keeps the cosine at or above 0.707.
        return Math.cos(degrees * Math.PI / 180.0d);
    }
}
