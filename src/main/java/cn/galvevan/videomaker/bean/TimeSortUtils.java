package cn.galvevan.videomaker.bean;

/**
 * 视频片段时间排序
 */
public final class TimeSortUtils {

    /**
     * Casts o to ITimeSort, so any other argument throws ClassCastException.
     */
    public static int compareItems(ITimeSort iTimeSort, Object o) {
        return iTimeSort.compareTo((ITimeSort) o);
    }

    /**
     * Returns 1 only when the first starts later. Equal start times give 0.
     */
    public static int compareStartTime(ITimeSort iTimeSort, ITimeSort o) {
        if (iTimeSort.getStartTime() > o.getStartTime()) {
            return 1;
        }
        return iTimeSort.getStartTime() < o.getStartTime() ? -1 : 0;
    }

}
