/*
 * Describes one thumbnail frame of a trimmer strip: its file path, size, position index and a
 * fallback value. It is Parcelable, so the Parcel constructor must read the fields in exactly the
 * order writeToParcel writes them. A mismatch would shift every following value.
 */
package cn.galvevan.videomaker.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoTrimmerFrameBean implements Parcelable {

    private String framePath;
    private int frameWidth;
    private int frameHeight;
    private int index;
    /**
     * The no-argument constructor keeps this initial value; the Parcel constructor replaces it
     * with whatever was written.
     */
    private int defaultFrame = 2131165410;


    /**
     * Rebuilds instances through the Parcel constructor and sizes arrays for the framework.
     */
    public static final Creator<VideoTrimmerFrameBean> CREATOR = new Creator<VideoTrimmerFrameBean>() {

        @Override
        public VideoTrimmerFrameBean createFromParcel(Parcel in) {
            return new VideoTrimmerFrameBean(in);
        }

        @Override
        public VideoTrimmerFrameBean[] newArray(int size) {
            return new VideoTrimmerFrameBean[size];
        }
    };

    public VideoTrimmerFrameBean() {
    }

    /**
     * The read order is path, width, height, index, default frame, matching writeToParcel.
     */
    public VideoTrimmerFrameBean(Parcel in) {
        framePath = in.readString();
        frameWidth = in.readInt();
        frameHeight = in.readInt();
        index = in.readInt();
        defaultFrame = in.readInt();
    }


    @Override
    public int describeContents() {
        // Zero means the parceled data holds no file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(framePath);
        dest.writeInt(frameWidth);
        dest.writeInt(frameHeight);
        dest.writeInt(index);
        dest.writeInt(defaultFrame);
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setDefaultFrame(int defaultFrame) {
        this.defaultFrame = defaultFrame;
    }

    public int getDefaultFrame() {
        return defaultFrame;
    }

}
