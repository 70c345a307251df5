package cache;

import android.app.Activity;

/**
 * The size of the editor's scene area, measured once on the first scene's layout and then shared
 * by every scene page (HandPaintedScenesFragment). Width and height read 0 until it is set.
 */
public class ScreenUtil {
    private static final ScreenUtil INSTANCE = new ScreenUtil();

    private int width;
    private int height;

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    public int getScreenWidth(Activity activity) {
        return width;
    }

    public int getScreenHeight(Activity activity) {
        return height;
    }

    public void setScreenSize(Activity activity, int width, int height) {
        this.width = width;
        this.height = height;
    }
}
