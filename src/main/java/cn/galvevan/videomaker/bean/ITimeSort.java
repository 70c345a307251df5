package cn.galvevan.videomaker.bean;

/**
 * An item with a start and end time in ms that sorts by its start time (TimeSortUtils).
 */
public interface ITimeSort extends Comparable {

    long getStartTime();

    void setStartTime(long startTime);

    long getEndTime();

    void setEndTime(long endTime);

    int compareTo(ITimeSort o);
}
