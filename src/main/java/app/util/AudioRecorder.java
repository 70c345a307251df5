package app.util;

import android.media.MediaRecorder;
import android.os.Handler;

import cn.galvevan.videomaker.BaseApplication;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
	public MediaRecorder recorder;
	
	public interface AmplitudeListener {
        /**
         * @param amplitude current level in decibels
         */
		 void onAmplitude(double amplitude);
	}
	
	public AmplitudeListener listener;
	public int intervalMs = 300;
	public Handler handler = new Handler();
	
	public Runnable sampleTask = new Runnable() {
		@Override
		public void run() {
			sampleAmplitude();
		}
	};
	
	/**
	 * Returns the output file path, or an empty string when recorder is already set or recording
	 * could not start. In that case the new listener is not stored.
	 */
	public String startRecording(AmplitudeListener listener) {
		if (recorder ==null) {
			final File localDir = new File(BaseApplication.appContext.getCacheDir(), "sounds");
			if (!localDir.exists()) {
				localDir.mkdirs();
			}
			final File localFile = new File(localDir , System.currentTimeMillis() + ".wav");
			if (!localFile.exists()) {
				try {
					localFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// MediaRecorder needs this order: source, format, encoder settings, output file, then
			// prepare and start.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioSamplingRate(16000);
			recorder.setAudioChannels(1);
			recorder.setAudioEncodingBitRate(96000);
			recorder.setOutputFile(localFile.getAbsolutePath());
			// If prepare or start throws, the recorder is released and an empty string is returned.
			try {
				recorder.prepare();
				recorder.start();
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
				recorder.release();
				recorder = null;
				return "";
			}
			this.listener = listener;
			// Starts the sampling loop, which reposts itself every intervalMs until stopRecording
			// clears the handler.
			sampleAmplitude();
			return localFile.getAbsolutePath();
		}
		return "";
	}

	
	public void stopRecording() {
		if (recorder != null) {
			// Pending samples are removed first so none run against a released recorder.
			handler.removeCallbacksAndMessages(null);
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	} 
		
	public final void sampleAmplitude() {
		if (recorder!=null) {
			// getMaxAmplitude is the peak since the previous call, 0..32767. 32767 gives about
			// 90.3 dB, and 0 or 1 report 0.
			int amplitude = recorder.getMaxAmplitude();
			double db = 0;// 分贝
			if (amplitude > 1)
				db = 20 * Math.log10(amplitude);
			if (listener != null) {
				listener.onAmplitude(db);
			}
		} 
		// Reposts even when recorder is null, so the loop runs until its callbacks are removed.
		handler.postDelayed(sampleTask, intervalMs);
	}
}
