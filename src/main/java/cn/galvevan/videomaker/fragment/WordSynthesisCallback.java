/*
 * onStart opens the WAV file, starts a CrashCallback player with a WordRecordListener keyed by the
 * file path, sets owner.mixing and posts WordStartedTask. onAudioData sends each chunk to both the
 * file and the player. onSegmentComplete patches the header sizes, moves the file onto info and
 * posts WordCompleteTask, while onError calls stopMixing and posts WordErrorTask. The path,
 * stream, header and player are fields of the owner, so onStart has to run before the other
 * callbacks.
 */
package cn.galvevan.videomaker.fragment;

import android.text.TextUtils;
import android.util.Log;

import app.core.IoUtils;
import app.core.ProjectStorage;

import cn.galvevan.videomaker.bean.WavHeader;
import cn.galvevan.videomaker.bean.WordTransInfo;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.dialog.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.util.MediaFileUtils;
import app.util.NetworkUtils;

import app.activitystack.SpeechSynthManager;

import audio.CrashCallback;

/**
 * Synthesis listener for a single item. It streams audio into owner.tempFilePath as a 16 kHz mono
 * 16-bit PCM WAV while playing it, then hands the file to the item when a segment completes.
 */
public class WordSynthesisCallback implements SpeechSynthManager.SynthListener {
    public final MultipleVoiceTransSpeechFragment owner;
    public final WordTransInfo info;

    public WordSynthesisCallback(MultipleVoiceTransSpeechFragment owner, WordTransInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public boolean onStart() {

        // 实例化wav文件创建类
        try {
            // 本地录音文件路径创建
            owner.tempFilePath = ProjectStorage.getInstance().getLocalPath() + "/" + System.currentTimeMillis() + ".wav";
            File recordFile = new File(owner.tempFilePath);
            owner.outputStream = new FileOutputStream(recordFile);
            owner.wavHeader = new WavHeader();

            // 设置wav文件音频播放属性
            owner.wavHeader.fileLength = 44 - 8;
            // The header starts with RIFF size 44 - 8 = 36 and data size 0; onSegmentComplete
            // patches both.
            owner.wavHeader.fmtHdrLeth = 16;
            owner.wavHeader.bitsPerSample = 16;
            owner.wavHeader.channels = 1;
            owner.wavHeader.formatTag = 0x0001;
            owner.wavHeader.samplesPerSec = 16000;
            // blockAlign = 1 * 16 / 8 = 2, so avgBytesPerSec = 2 * 16000 = 32000 bytes per second.
            owner.wavHeader.blockAlign = (short) (owner.wavHeader.channels * owner.wavHeader.bitsPerSample / 8);
            owner.wavHeader.avgBytesPerSec = owner.wavHeader.blockAlign * owner.wavHeader.samplesPerSec;
            owner.wavHeader.dataHdrLeth = 0;
            byte[] header = owner.wavHeader.getHeader();
            if (header.length == 44) {
                owner.outputStream.write(header);
            }
            // The player is built with the same 16000 and 1 used above for samplesPerSec and
            // channels.
            owner.audioPlayer = new CrashCallback(16000, 1);
            owner.audioPlayer.start();
            // The path is captured now because onSegmentComplete later nulls owner.tempFilePath,
            // and the listener needs it to delete the file on stop.
            String path = owner.tempFilePath;
            owner.audioPlayer.setListener(new WordRecordListener(this, path));
            // Set only once the player exists; isCancelled reads this flag, and WordRecordListener
            // checks it when the buffer drains.
            owner.mixing = true;
            owner.activity.runOnUiThread(new WordStartedTask(this));
        } catch (IOException e) {
            // Failure can only happen before the player is created, so the partial file is removed
            // and mixing is not set here.
            MediaFileUtils.deleteFilePath(owner.tempFilePath);
            Log.e("TAG", "本地文件初始化失败");
            return false;
        }
        return true;
    }

    @Override
    public void onAudioData(byte[] audioData) {
        try {
            // Chunks are dropped until a player exists; scheduleStartPlayback(false) is called for
            // every chunk, with no time gate.
            if (owner.audioPlayer != null) {
                owner.outputStream.write(audioData);
                owner.audioPlayer.write(audioData);
                owner.scheduleStartPlayback(false);
            }
        } catch (Exception ex) {
            // A failed file write also skips the player write for that chunk.
            ex.printStackTrace();
        }
    }

    @Override
    public void onError() {
        if (!NetworkUtils.isNetworkConnected()) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "合成失败", "确定")
                    .showSimple(owner.activity.getSupportFragmentManager());
        }
        // stopMixing runs on the calling thread, before the playback stop that WordErrorTask posts
        // to the UI thread.
        owner.stopMixing();
        owner.activity.runOnUiThread(new WordErrorTask(this));
    }

    @Override
    public boolean isCancelled() {
        // Cancellation follows the owner's mixing flag (single-segment synthesis), which onStart sets to true.
        return !owner.mixing;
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
        // The stream is closed first so the file length read below is final; with no network the
        // method returns early and the loading dialog stays up.
        IoUtils.closeQuietly(owner.outputStream);
        if (!NetworkUtils.isNetworkConnected()) {
            return;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(owner.tempFilePath, "rw");
            // For half a second of audio the file is 44 + 16000 = 16044 bytes, giving a RIFF size
            // of 16036 and a data size of 16000, written over the header at offset 0.
            int fileLength = (int) raf.length();
            owner.wavHeader.fileLength = fileLength - 8;
            owner.wavHeader.dataHdrLeth = fileLength - 44;
            raf.write(owner.wavHeader.getHeader());
            raf.close();
            info.setSaveString(saveString);
            // Any earlier recording for this item is deleted, so only the newest file is kept.
            String existPath = info.getSavePath();
            if (!TextUtils.isEmpty(existPath)) {
                // 删除旧有的文件
                MediaFileUtils.deleteFilePath(existPath);
            }
            info.setSavePeopleVoice(peopleVoice);
            info.setSaveSpeedValue(speedValue);
            info.setSavePath(owner.tempFilePath);
            // Clearing tempFilePath hands ownership of the file over to the item.
            owner.tempFilePath = null;
            owner.activity.runOnUiThread(new WordCompleteTask(this));
        } catch (FileNotFoundException e) {
            // Every file write precedes the info setters, so on failure info is unchanged and no
            // completion task is posted.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after success or a caught I/O error, so the dialog is dismissed in both cases.
        LoadingDialog.dismissDialog();
    }
}
