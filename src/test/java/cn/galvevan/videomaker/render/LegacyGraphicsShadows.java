package cn.galvevan.videomaker.render;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPathMeasure;

/**
 * Two platform behaviours the LEGACY shadows leave out, given back as the platform has them so
 * the drawing code can be followed: the final Canvas.scale(sx, sy, px, py) (translate, scale,
 * translate back; the legacy shadow only notes it) and PathMeasure.setPath (the legacy shadow
 * measures only paths given to the constructor).
 */
public final class LegacyGraphicsShadows {
    private LegacyGraphicsShadows() {
    }

    @Implements(Canvas.class)
    public static class PivotScaleCanvas extends ShadowLegacyCanvas {
        @Implementation
        protected void scale(float sx, float sy, float px, float py) {
            realCanvas.translate(px, py);
            realCanvas.scale(sx, sy);
            realCanvas.translate(-px, -py);
        }
    }

    @Implements(PathMeasure.class)
    public static class SettablePathMeasure extends ShadowPathMeasure {
        @Implementation
        protected void setPath(Path path, boolean forceClosed) {
            __constructor__(path, forceClosed);
        }
    }
}
