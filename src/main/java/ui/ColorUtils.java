/*
 * Blends two ARGB colors channel by channel.
 */
package ui;

public class ColorUtils {



    /**
     * 颜色过渡
     * @param percent 要变化的比例
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     */
    public static int interpolateColor(float percent, int startColor, int endColor) {
        int a1 = (startColor >> 24) & 0xff;
        int r1 = (startColor >> 16) & 0xff;
        int g1 = (startColor >> 8) & 0xff;
        int b1 = startColor & 0xff;

        int a2 = (endColor >> 24) & 0xff;
        int r2 = (endColor >> 16) & 0xff;
        int g2 = (endColor >> 8) & 0xff;
        int b2 = endColor & 0xff;
        // Each channel is start + (end − start) × percent, truncated; red 0 to 255 at 0.5 gives
        // 127.
        return (a1 + (int) ((a2 - a1) * percent)) << 24 | (r1 + (int) ((r2 - r1) * percent)) << 16
                | (g1 + (int) ((g2 - g1) * percent)) << 8 | (b1 + (int) ((b2 - b1) * percent));
    }

}
