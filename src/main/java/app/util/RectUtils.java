package app.util;

import android.graphics.RectF;

import cn.galvevan.videomaker.BaseApplication;

/**
 * 矩形工具类
 */
public class RectUtils {

    /**
     * 向四周扩展矩形
     * @param rect 需要扩展的矩形
     * @param dp 扩展的dp数
     */
    public static void inflateRect(RectF rect, int dp) {
        // dp is scaled by screen density and truncated: 3 dp at density 2.75 gives 8 px. A
        // negative dp shrinks the rect.
        int px = (int) (dp * BaseApplication.instance.getResources().getDisplayMetrics().density);
        rect.set(rect.left - px, rect.top - px, rect.right + px, rect.bottom + px);
    }

    /**
     * 将矩形中心绕指定点旋转，矩形本身只做平移
     * @param rect 需要旋转的矩形
     * @param x 旋转圆心X坐标
     * @param y 旋转圆心Y坐标
     * @param degree 旋转角度
     */
    public static void rotateRect(RectF rect, float x, float y, float degree) {
        float rectCenterX = rect.centerX();
        float rectCenterY = rect.centerY();
        float sin = (float) Math.sin(Math.toRadians(degree));
        float cos = (float) Math.cos(Math.toRadians(degree));
        // Rotates the center about (x, y); the size stays the same. Rotating center (10, 0) by 90
        // degrees about the origin gives (0, 10).
        float offsetX = x + (rectCenterX - x) * cos - (rectCenterY - y) * sin;
        float offsetY = y + (rectCenterY - y) * cos + (rectCenterX - x) * sin;
        rect.offset(offsetX - rectCenterX, offsetY - rectCenterY);
    }

}
