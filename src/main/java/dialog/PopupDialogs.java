package dialog;

import android.os.Build;

/**
 * Drawing-mode check for the views that draw scenes (SmartView, AnimationView).
 */
public class PopupDialogs {

    /**
     * True where hardware-accelerated drawing lacks what these views use (clipping to a path and
     * the blend modes of the pen and eraser before API 18), so they draw into a software layer.
     */
    public static boolean useSoftwareLayer() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
