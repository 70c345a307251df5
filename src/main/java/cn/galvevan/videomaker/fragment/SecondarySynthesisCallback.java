/*
 * Synthesis listener used while owner.playing is set: it records the synthesized stream into a
 * timestamped WAV under the project's local path and feeds the same bytes to the PcmRecorder.
 * onStart writes a provisional 44-byte header, onAudioData appends PCM, and onSegmentComplete
 * rewrites the header with the real sizes, moves the file onto the item and posts
 * SecondaryCompleteTask. onError posts SecondaryErrorTask instead. The path, stream and header are
 * fields of the owner fragment, so onStart must succeed before onAudioData and onSegmentComplete
 * can use them.
 */
package cn.galvevan.videomaker.fragment;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.core.IoUtils;
import app.core.ProjectStorage;

import cn.galvevan.videomaker.bean.WavHeader;
import cn.galvevan.videomaker.bean.WordTransInfo;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.util.MediaFileUtils;
import app.util.NetworkUtils;

import app.activitystack.SpeechSynthManager;

import audio.PcmRecorder;

public class SecondarySynthesisCallback implements SpeechSynthManager.SynthListener {
    public final MultipleVoiceTransSpeechFragment owner;
    public final WordTransInfo info;
    /**
     * May be null; when set, it is invoked after the item takes the file and before the UI refresh
     * is posted.
     */
    public final MultipleVoiceTransSpeechFragment.CompleteCallback completion;
    /**
     * When null, onAudioData drops every chunk, writing to neither the file nor the recorder.
     */
    public final PcmRecorder recorder;

    public SecondarySynthesisCallback(MultipleVoiceTransSpeechFragment owner, WordTransInfo info, MultipleVoiceTransSpeechFragment.CompleteCallback completion, PcmRecorder recorder) {
        this.owner = owner;
        this.info = info;
        this.completion = completion;
        this.recorder = recorder;
    }

    @Override
    public boolean onStart() {
        // 实例化wav文件创建类
        try {
            // If playback has already stopped, no file is created and false is returned.
            if (owner.playing) {
                // 本地录音文件路径创建
                owner.tempFilePath = ProjectStorage.getInstance().getLocalPath() + "/" + System.currentTimeMillis() + ".wav";
                File recordFile = new File(owner.tempFilePath);
                owner.outputStream = new FileOutputStream(recordFile);
                owner.wavHeader = new WavHeader();

                // 设置wav文件音频播放属性
                owner.wavHeader.fileLength = 44 - 8;
                // The header starts with RIFF size 44 - 8 = 36 and data size 0; both are patched
                // in onSegmentComplete.
                owner.wavHeader.fmtHdrLeth = 16;
                owner.wavHeader.bitsPerSample = 16;
                owner.wavHeader.channels = 1;
                owner.wavHeader.formatTag = 0x0001;
                owner.wavHeader.samplesPerSec = 16000;
                // blockAlign = 1 * 16 / 8 = 2 bytes per frame, so avgBytesPerSec = 2 * 16000 =
                // 32000.
                owner.wavHeader.blockAlign = (short) (owner.wavHeader.channels * owner.wavHeader.bitsPerSample / 8);
                owner.wavHeader.avgBytesPerSec = owner.wavHeader.blockAlign * owner.wavHeader.samplesPerSec;
                owner.wavHeader.dataHdrLeth = 0;
                byte[] header = owner.wavHeader.getHeader();
                // Only a 44-byte header is written; the size patch in onSegmentComplete also
                // writes at offset 0 assuming that length.
                if (header.length == 44) {
                    owner.outputStream.write(header);
                }
                return true;
            }
        } catch (IOException e) {
            Log.e("TAG", "本地文件初始化失败");
            // The partially created file is removed, and returning false reports the start as
            // failed.
            MediaFileUtils.deleteFilePath(owner.tempFilePath);
            return false;
        }
        return false;
    }

    @Override
    public void onAudioData(byte[] audioData) {
        try {
            if (recorder != null) {
                owner.outputStream.write(audioData);
                recorder.write(audioData);
                if (!recorder.isPlaying()) {
                    // Playback is rescheduled only when the recorder is idle and more than 2000 ms
                    // have passed since owner.playStartTime; for example, 1500 ms after start
                    // nothing happens.
                    if (SystemClock.elapsedRealtime() - owner.playStartTime > 2000) {
                        owner.scheduleStartPlayback(true);
                    }
                }
            }
        } catch (Exception ex) {
            // If the file write throws, the chunk also skips the recorder; the exception is only
            // printed.
            ex.printStackTrace();
        }
    }

    @Override
    public void onError() {
        // The stream is released, but the partial file stays at tempFilePath.
        IoUtils.closeQuietly(owner.outputStream);
        if (!NetworkUtils.isNetworkConnected()) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "合成失败", "确定")
                    .showSimple(owner.activity.getSupportFragmentManager());
        }
        owner.activity.runOnUiThread(new SecondaryErrorTask(this));
    }

    @Override
    public boolean isCancelled() {
        // Follows owner.playing, which SecondaryErrorTask clears.
        return !owner.playing;
    }

    @Override
    public void onCancel() {
        if (!NetworkUtils.isNetworkConnected()) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "合成失败", "确定")
                    .showSimple(owner.activity.getSupportFragmentManager());
        }
    }

    @Override
    public void onSegmentComplete(String peopleVoice, float speedValue, String saveString) {
        // The stream is closed before any check, so it is released even when the segment is
        // discarded; with no network or a cleared playing flag, the file stays unsaved at
        // tempFilePath.
        IoUtils.closeQuietly(owner.outputStream);
        if (!NetworkUtils.isNetworkConnected()) {
            return;
        }
        if (!owner.playing) {
            return;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(owner.tempFilePath, "rw");
            // For one second of audio the file is 44 + 32000 = 32044 bytes, giving a RIFF size of
            // 32036 and a data size of 32000; raf starts at offset 0, so this overwrites the
            // provisional header.
            int fileLength = (int) raf.length();
            owner.wavHeader.fileLength = fileLength - 8;
            owner.wavHeader.dataHdrLeth = fileLength - 44;
            raf.write(owner.wavHeader.getHeader());
            raf.close();
            info.setSaveString(saveString);
            // The item's previous recording is deleted before the new path replaces it.
            String existPath = info.getSavePath();
            if (!TextUtils.isEmpty(existPath)) {
                // 删除旧有的文件
                MediaFileUtils.deleteFilePath(existPath);
            }
            info.setSavePeopleVoice(peopleVoice);
            info.setSaveSpeedValue(speedValue);
            info.setSavePath(owner.tempFilePath);
            // Nulling the field leaves the file owned by the item rather than by the owner.
            owner.tempFilePath = null;
            if (completion != null) {
                completion.complete();
            }
            owner.activity.runOnUiThread(new SecondaryCompleteTask(this));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
