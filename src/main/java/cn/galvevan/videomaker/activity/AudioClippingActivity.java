/*
 * Runs a pick-then-clip flow. initViews opens the video picker, the picked mp4 path is sent to
 * VideoClippingActivity, and the returned time range is cut into an AAC file by AudioExtractor,
 * optionally with a PNG waveform. Both results arrive through onActivityResult and are told apart
 * by request code. Every failure still finishes with RESULT_OK but with an empty intent, so
 * callers tell success by the presence of the AudioPath extra, plus AudioWaveform when a waveform
 * was made.
 */
package cn.galvevan.videomaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.core.ProjectStorage;

import app.audio.AudioExtractor;

import app.util.MediaFileUtils;
import app.util.ImagePicker;
import app.util.StringUtils;

import audio.WaveformExporter;

import cn.galvevan.videomaker.base.BaseActivity;

import com.luck.picture.lib.entity.LocalMedia;

import loading.LoadingDialog2;

import java.io.File;
import java.util.List;

import com.luck.picture.lib.PictureSelector;

public class AudioClippingActivity extends BaseActivity {

    /**
     * Read once from the launching intent in initViews; stays false when the extra or the intent
     * is missing.
     */
    private boolean generateWaveform;//是否为所导入音频生成波形图

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews()
    {
        Intent intent = getIntent();
        if(intent != null)
        {
            this.generateWaveform = intent.getBooleanExtra("generateWaveform", false);
        }

        ImagePicker.pickVideo(this, 1);//从相册里选视频
    }

    private void finishWithEmptyResult()
    {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling either the picker or the clipping screen ends the whole flow with an empty
        // result.
        if(resultCode != RESULT_OK)
        {
            finishWithEmptyResult();
            return;
        }

        String path;
        if (requestCode == 10059)//从相册或相机里获取到了视频
        {
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            if(images == null || images.isEmpty())
            {
                finishWithEmptyResult();
                return;
            }
            // The Android Q copy path is used when the picker provides one; otherwise the original
            // path is used.
            if (images.get(0).getAndroidQToPath() != null)
            {
                path = images.get(0).getAndroidQToPath();
            }
            else
            {
                path = images.get(0).getPath();
            }

            if(StringUtils.isStringEmpty(path))
            {
                finishWithEmptyResult();
                return;
            }
            // A content URI is turned into a file path first. If resolution fails, the flow ends
            // with an empty result.
            if(path.startsWith("content"))
            {
                path = MediaFileUtils.resolveUriPath(Uri.parse(path), this);
                if(StringUtils.isStringEmpty(path))
                {
                    finishWithEmptyResult();
                    return;
                }
            }

            // Takes the text from the last dot, e.g. /v/a.mp4 gives .mp4, and a path with no dot
            // gives an empty string. The comparison is case-sensitive, so .MP4 is also refused.
            String fileFormat = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
            //视频裁剪仅提供mp4格式视频
            if (!".mp4".equals(fileFormat))
            {
                Toast.makeText(this, "暂时不支持此视频中的音频", Toast.LENGTH_SHORT).show();

                finishWithEmptyResult();
                return;
            }

            Intent clipIntent = new Intent(this, VideoClippingActivity.class);
            clipIntent.putExtra("clipping_video_path", path);

            // The clipping screen's reply comes back to the 1888 branch below.
            startActivityForResult(clipIntent, 1888);

        }
        else if(requestCode == 1888)
        {
            // Missing times default to 0, so an absent range gives start equal to end and ends the
            // flow.
            long startTime = data.getLongExtra("clipping_start_time", 0L);
            long endTime   = data.getLongExtra("clipping_end_time", 0L);

            if(startTime >= endTime)
            {
                finishWithEmptyResult();
                return;
            }

            String videoPath = data.getStringExtra("clipping_video_path");
            if(!MediaFileUtils.pathExists(videoPath))
            {
                finishWithEmptyResult();
                return;
            }

            String fileNameWithoutExt = MediaFileUtils.getFileNameWithoutExt(videoPath);
            if(StringUtils.isStringEmpty(fileNameWithoutExt))
            {
                finishWithEmptyResult();
                return;
            }

            // For example, trip.mp4 becomes trip_<current millis>.aac, so repeated clips of the
            // same video get distinct files.
            String newFileName = fileNameWithoutExt + "_" + System.currentTimeMillis();//用原视频的名字+时间戳来作为裁剪过的视频的名字
            String audioPath = ProjectStorage.getInstance().getLocalAudioFile(newFileName + ".aac", true);//视频裁剪后的音频文件
            if(StringUtils.isStringEmpty(audioPath))
            {
                finishWithEmptyResult();
                return;
            }
            // UI work in these callbacks is always posted to the UI thread. The waveform export in
            // onComplete runs before that switch.
            AudioExtractor.extractAudioAsync(videoPath, audioPath, startTime, endTime, new AudioExtractor.ExtractListener() {
                @Override
                public void onStart() {
                    runOnUiThread(()-> showLoading());
                }

                @Override
                public void onProgress(int percent) {
                    runOnUiThread(()-> updateProgress(percent));
                }

                @Override
                public void onComplete() {
                    Intent intent = new Intent();
                    intent.putExtra("AudioPath", audioPath);

                    if(generateWaveform)//生成波形图
                    {
                        String audioName = new File(audioPath).getName();
                        // Swaps the extension of the audio file name, e.g. trip_123.aac gives
                        // trip_123.png. The waveform extra is added only if a path was obtained
                        // and the export reported success; otherwise the audio is still returned
                        // without it.
                        String imageName = audioName.substring(0, audioName.lastIndexOf(".")) + ".png";
                        String waveformPath = ProjectStorage.getInstance().getWaveformFile(imageName, true);
                        if(!StringUtils.isStringEmpty(waveformPath) && WaveformExporter.exportWaveform(audioPath, waveformPath)) {
                            intent.putExtra("AudioWaveform", waveformPath);
                        }
                    }
                    runOnUiThread(()-> finishWithResult(intent));
                }

                @Override
                public void onError(String msg) {
                    runOnUiThread(()-> showErrorAndFinish(msg));
                }

                // Shows 1% right away, before any progress callback arrives.
                private void showLoading() {
                    LoadingDialog2.show(AudioClippingActivity.this);
                    LoadingDialog2.setMessage("1%");
                }

                private void updateProgress(int percent) {
                    LoadingDialog2.setMessage(percent + "%");
                }

                private void finishWithResult(Intent intent) {
                    LoadingDialog2.dismiss();
                    setResult(RESULT_OK, intent);
                    finish();
                }

                // The error message is shown as a toast, then the flow ends with the same empty
                // result as the other failures.
                private void showErrorAndFinish(String msg) {
                    LoadingDialog2.dismiss();
                    Toast.makeText(AudioClippingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    finishWithEmptyResult();
                }
            });
        }
    }
}
