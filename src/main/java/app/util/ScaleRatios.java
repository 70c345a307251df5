package app.util;

/**
 * The safe-frame ratio of each canvas type (freehandResolutionType), the same proportions the editor
 * uses for its safe limit frame and watermark: the watermark sits inside the frame scaled by this ratio.
 */
public final class ScaleRatios {

    public static float getRatio(int resolutionType) {
        switch (resolutionType) {
            case 2:
                return 0.82336956F;
            case 4:
            case 5:
                return 0.8333333F;
            default:
                return 0.8309179F;
        }
    }
}
