package cn.galvevan.videomaker.render;

import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * LEGACY Canvas with the platform's own body of the final scale(sx, sy, px, py) (translate, scale,
 * translate back), so a RecordingCanvas sees scales about a pivot; the legacy shadow only notes
 * them.
 */
@Implements(Canvas.class)
public class ShadowPivotScaleCanvas extends ShadowLegacyCanvas {
    @Implementation
    protected void scale(float sx, float sy, float px, float py) {
        realCanvas.translate(px, py);
        realCanvas.scale(sx, sy);
        realCanvas.translate(-px, -py);
    }
}
