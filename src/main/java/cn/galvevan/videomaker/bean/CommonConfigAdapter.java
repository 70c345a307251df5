/*
 * Static helpers that take a CommonConfigAdapterBean and return fixed values without reading it:
 * enabled is always true, and count, position and version are always zero.
 */
package cn.galvevan.videomaker.bean;

public final class CommonConfigAdapter<I> {


    public  static boolean isAdapterEnabled(CommonConfigAdapterBean commonConfigAdapterBean) {
        return true;
    }

    public static int getAdapterCount(CommonConfigAdapterBean commonConfigAdapterBean) {
        return 0;
    }

    public static int getAdapterPosition(CommonConfigAdapterBean commonConfigAdapterBean) {
        return 0;
    }

    public  static String getAdapterName(CommonConfigAdapterBean adapterBean) {
        return "";
    }

    public  static int getAdapterVersion(CommonConfigAdapterBean commonConfigAdapterBean) {
        return 0;
    }
}
