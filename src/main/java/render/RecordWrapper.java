/*
 * Collects recording settings into one RecordConfig and creates a VideoRecorder for each
 * recording. The setters write into the config that the recorder reads in prepare and start, so
 * they must be called before startRecording. startRecording builds a timestamped mp4 path under
 * DCIM/Camera, forces 30 fps, then prepares and starts the recorder. stopRecording cancels it and
 * waits for it to finish.
 */
package render;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.render.animation.SubtitleRenderer;

import java.io.File;
import java.util.List;

public class RecordWrapper {
    public Context context;
    public RecordConfig config;
    public VideoRecorder recorder;
    public WrapperListener listener;

    public RecordWrapper(Context context) {
        this.context = context;
        config = new RecordConfig();
    }

    public void startRecording() {
        // Only stopRecording clears the recorder, so after a recording ends on its own, further
        // calls do nothing until stopRecording is called.
        if (recorder != null) {
            return;
        }
        // Output goes to DCIM/Camera
        String cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";

        File cameraFolder = new File(cameraPath);
        try {
            if (!cameraFolder.exists()) {
                cameraFolder.mkdirs();
            }
        } catch (Exception e) {
            Log.e("RendererRecordWrapper", "e" + e);
            return;
        }
        // Gives names like clipstudio_<current millis>.mp4, so recordings started in different
        // milliseconds do not overwrite each other.
        String path = cameraPath + File.separator + "clipstudio_" + System.currentTimeMillis() + ".mp4";

        recorder = new VideoRecorder(context, listener);
        config.setOutputPath(path);
        // Replaces the config's default of 25 fps.
        config.setFrameRate(30);

        try {
            recorder.prepare(config);
            recorder.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("RendererRecordWrapper", "e:", e);
            recorder.cancel();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }


    public void stopRecording() {
        if (recorder != null) {
            // cancel joins the recording thread, so this blocks the caller until the final
            // callback has run.
            recorder.cancel();
            recorder = null;
        }
    }


    public void setAudio(String path, long startTime, long duration) {
        config.setAudio(path, startTime, duration);
    }

    public void setRecordSize(int width, int height) {
        config.setRecordSize(width, height);
    }

    public void setListener(WrapperListener listener) {
        this.listener = listener;
    }

    public void setRenderSize(int width, int height) {
        config.setRenderSize(width, height);
    }

    public void setOrientation(int orientation) {
        config.setOrientation(orientation);
    }

    public void setScenes(List<ScenesEntity> scenesEntities) {
        config.setScenes(scenesEntities);
    }

    public void setSubtitles(List<SubtitleRenderer> subtitleRenderers) {
        config.setSubtitles(subtitleRenderers);
    }

    public void setOverlayPath(String path) {
        config.setOverlayPath(path);
    }

    public void setDuration(long duration) {
        config.setDuration(duration);
    }

    /**
     * Adds nothing to RecordListener; it only lets callers depend on the wrapper's type.
     */
    public interface WrapperListener extends VideoRecorder.RecordListener {

    }
}
