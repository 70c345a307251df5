/*
 * Draws a frame in which the outgoing layer folds away in 3D about one of its edges, revealing the
 * incoming layer drawn flat beneath it. The reused Camera turns the layer by rate * 90 degrees, so
 * it is edge-on when playTime reaches duration. applyConfig picks the hinge edge and sets the
 * camera distance.
 */
package app.transition;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import scene.animation.SceneAnimation;
import scene.animation.SceneBitmapCache;

public class FlipTransition extends SceneAnimation {
    /**
     * Hinge read by drawFrame: 1 is the top edge, 3 the bottom, 4 the right, and any other value,
     * 2 included, the left.
     */
    public int mode = 1;
    public Camera camera = new Camera();
    public Matrix matrix = new Matrix();

    @Override
    public boolean drawFrame(Canvas canvas, long playTime) {
        float rate = playTime / (float) duration;
        synchronized (SceneBitmapCache.class) {
            if (!prepareScene()) {
                return true;
            }

            if (toDrawable != null) {
                synchronized (toDrawable) {
                    toDrawable.setBounds(0, 0, width, height);
                    toDrawable.drawTo(canvas);
                }
            }
            canvas.save();
            // The camera is a field kept across frames, so save and restore stop one frame's
            // rotation from adding to the next.
            camera.save();
            switch (mode) {
                case 1:
                    // The camera rotates about the canvas origin, so the canvas is moved to the
                    // hinge point first and moved back once the rotation is applied.
                    canvas.translate(width / 2, 0);
                    camera.rotateX(-rate * 90);
                    camera.applyToCanvas(canvas);
                    canvas.translate(-width / 2, 0);
                    break;
                case 4:
                    canvas.translate(width, height / 2);
                    camera.rotateY(-rate * 90);
                    camera.applyToCanvas(canvas);
                    canvas.translate(-width, -height / 2);
                    break;
                case 3:
                    canvas.translate(width / 2, height);
                    camera.rotateX(rate * 90);
                    camera.applyToCanvas(canvas);
                    canvas.translate(-width / 2, -height);
                    break;
                default:
                    canvas.translate(0, height / 2);
                    camera.rotateY(rate * 90);
                    camera.applyToCanvas(canvas);
                    canvas.translate(0, -height / 2);
            }
            camera.restore();
            matrix.reset();

            synchronized (fromDrawable) {
                fromDrawable.setBounds(0, 0, width, height);
                fromDrawable.drawTo(canvas);
            }
            canvas.restore();
        }
        return true;
    }


    public void applyConfig(TransitionConfig config, int mode) throws IllegalArgumentException {
        super.setConfig(config);
        this.mode = mode;
        // mode is stored only after setConfig returns, so a throw there keeps the old mode; the z
        // of -20 sets how far the camera sits from the canvas and so how strong the perspective
        // looks.
        camera.setLocation(0, 0, -20);
    }
}
