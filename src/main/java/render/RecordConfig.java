/*
 * Holds the settings for one recording: output path, scenes, subtitles, length, record and render
 * sizes, overlay, orientation, audio range and frame rate. Setters only assign and check nothing;
 * VideoRecorder.prepare does the validation.
 */
package render;

import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.render.animation.SubtitleRenderer;

import java.util.List;

public class RecordConfig {
    public String outputPath;
    public List<ScenesEntity> scenes;
    public List<SubtitleRenderer> subtitles;
    /**
     * Same unit as the frame step 1000 / frameRate used by VideoRecorder, so milliseconds; prepare
     * rejects values of zero or less.
     */
    public long duration;
    /**
     * Record size is the pixel size of the frame bitmap and the encoded video. VideoRecorder
     * divides it by the render size to get the drawing scale.
     */
    public int recordWidth;
    public int recordHeight;
    public String overlayPath;
    /**
     * Passed to ScaleRatios.getRatio to work out the watermark padding.
     */
    public int orientation;
    /**
     * Render size is the layout size the scenes are drawn in before scaling; prepare rejects zero
     * or negative values.
     */
    public int renderWidth;
    public int renderHeight;
    /**
     * A null audio path makes the recorder use encoder mode 2 instead of 3.
     */
    public String audioPath;
    public long audioStartTime;
    public long audioDuration;
    /**
     * Must not be zero, because the recorder divides 1000 by it. RecordWrapper sets it to 30
     * before each recording.
     */
    public int frameRate = 25;

    public RecordConfig() {
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * The start time and duration go to the encoder's setTimeRange as they are.
     */
    public void setAudio(String path, long startTime, long duration) {
        this.audioPath = path;
        this.audioStartTime = startTime;
        this.audioDuration = duration;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setScenes(List<ScenesEntity> scenes) {
        this.scenes = scenes;
    }

    public void setSubtitles(List<SubtitleRenderer> subtitles) {
        this.subtitles = subtitles;
    }

    public void setOverlayPath(String overlayPath) {
        this.overlayPath = overlayPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRecordSize(int width, int height) {
        this.recordWidth = width;
        this.recordHeight = height;
    }

    public void setRenderSize(int width, int height) {
        this.renderWidth = width;
        this.renderHeight = height;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public long getAudioStartTime() {
        return audioStartTime;
    }

    public int getRecordHeight() {
        return recordHeight;
    }

    public int getRecordWidth() {
        return recordWidth;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getRenderHeight() {
        return renderHeight;
    }

    public int getRenderWidth() {
        return renderWidth;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public List<ScenesEntity> getScenes() {
        return scenes;
    }

    public List<SubtitleRenderer> getSubtitles() {
        return subtitles;
    }

    public String getOverlayPath() {
        return overlayPath;
    }

    public long getDuration() {
        return duration;
    }
}
