package cn.galvevan.videomaker.view.seekbar;

/**
 * A timed item that SeekBarSubtitleView lays out on its time line: its text and its start/end times in ms.
 */
public interface DragSubtitleAttributes {

    long getAnimationTime();

    long getStartTime();

    void setStartTime(long startTime);

    long getEndTime();

    void setEndTime(long endTime);

    String getContent();

    void setContent(String content);
}
