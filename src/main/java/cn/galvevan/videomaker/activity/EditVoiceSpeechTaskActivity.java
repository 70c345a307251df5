/*
 * Lets the user edit the text of one WordTransInfo item, which arrives as JSON with its list
 * position, and turn that text into speech. Text can be typed, dictated, or taken from recorded or
 * clipped audio through speech-to-text, and it can hold gray pause tags; the character counter
 * ignores those tags. The voice and speed pickers change the same WordTransInfo. Play either
 * replays the saved WAV, when text, voice and speed still match what it was made from, or starts a
 * new synthesis. A new synthesis streams audio to a PcmRecorder for listening and to a WAV file
 * whose header is patched when the segment completes. The playing, synthesizing and recognizing
 * flags are shared by the click handlers, the async callbacks and resetSynthesisState; confirm
 * returns the updated JSON with its position, and close discards the session's file.
 */
package cn.galvevan.videomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.SubtitleEntity1;
import cn.galvevan.videomaker.bean.WavHeader;
import cn.galvevan.videomaker.bean.WordTransInfo;
import cn.galvevan.videomaker.bean.YiTuResultBean;
import cn.galvevan.videomaker.bean.YiTuTransResult;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.dialog.RecordAudioDialog;
import cn.galvevan.videomaker.dialog.VoiceSpeedDialog;
import cn.galvevan.videomaker.view.MentionEditText;

import cn.galvevan.videomaker.R;

import app.core.IoUtils;
import app.activitystack.SpeechSynthManager;
import app.audio.AudioDurationUtils;
import app.audio.PcmRecorder;
import app.core.ProjectStorage;
import app.util.AudioClippingLauncher;
import app.util.ClickUtil;
import app.util.MediaFileUtils;
import app.util.NetworkUtils;
import app.util.KeyboardHelper;
import app.util.SpeechToTextManager;
import app.util.ToastUtils;
import listener.OnSpeedSelectListener;
import listener.RecognitionCallback;
import dialog.DialogBuilder;
import io.reactivex.rxjava3.functions.Consumer;
import com.google.gson.Gson;
import network.ApiManager;
import prefs.PreferenceStore;
import ui.DisplayUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class EditVoiceSpeechTaskActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_edti_voice_speech_task;
    }

    @Override
    public boolean shouldInit(@Nullable Bundle savedInstanceState) {
        return true;
    }

    @BindView(R.id.confirm)
    public ImageView confirm;
    @BindView(R.id.play)
    public TextView play;
    @BindView(R.id.word_input_et)
    public MentionEditText wordInputEt;
    @BindView(R.id.insert_layout)
    public LinearLayout insertLayout;
    @BindView(R.id.text_num)
    public TextView textNum;
    @BindView(R.id.voice_people_tv)
    public TextView voicePeopleTv;
    @BindView(R.id.speed_tv)
    public TextView speedTv;
    /**
     * Its height is pinned to the first non-zero laid-out height in initViews, so the keyboard
     * margin math always measures against that fixed height even after the window changes size.
     */
    @BindView(R.id.content)
    public ConstraintLayout content;
    @BindView(R.id.trans_msg)
    public TextView transMsg;
    @BindView(R.id.trans_view)
    public ProgressBar transView;
    @BindView(R.id.word_input_layout)
    public ConstraintLayout wordInputLayout;
    @BindView(R.id.function_layout)
    public LinearLayout functionLayout;
    /**
     * Editor text with every "<1s>", "<0.5s>" and "<0.1s>" tag removed, kept current by the
     * TextWatcher. It is the value checked against maxLength and for emptiness before synthesis,
     * so pause tags never count toward the limit.
     */
    public String text;
    /**
     * Unmodified JSON from the intent; close serializes the current WordTransInfo and compares it
     * with this string to decide whether unsaved changes exist.
     */
    public String wordTransInfoJson;
    /**
     * List index returned with the result; -1 means the extra was missing, and initViews then
     * stops before configuring anything.
     */
    public int position;
    public WordTransInfo wordTransInfo;
    /**
     * Character cap on the tag-stripped text; 1500 unless the intent supplies "max_len".
     */
    public int maxLength = 1500;
    public KeyboardHelper keyboardHelper;
    public SpeechSynthManager ttsEngine;
    public FileOutputStream audioOutput;
    public MediaPlayer mediaPlayer;
    /**
     * True only while the MediaPlayer replays a saved file; set by playAudio and cleared by
     * stopPlayback and resetSynthesisState.
     */
    public boolean playing = false;
    /**
     * Path of the WAV file created by the latest synthesis in this session; deleted on close, or
     * on reset when it no longer matches the current input.
     */
    public String savePath;
    /**
     * Save path the item had on entry; it is never deleted by a later synthesis, and only confirm
     * removes it once a newer matching file replaces it.
     */
    public String originalSavePath;
    /**
     * True from a successful onStart until resetSynthesisState; isCancelled reports its inverse,
     * so clearing it is how synthesis is told to stop.
     */
    public boolean synthesizing = false;
    /**
     * Header written at the start of the WAV file and rewritten with the real sizes in
     * onSegmentComplete, so it must persist between those two callbacks.
     */
    public WavHeader wavHeader;

    /**
     * PcmRecorder that receives each audio chunk for live playback; null outside a synthesis,
     * which also makes onAudioData ignore late chunks.
     */
    public PcmRecorder synthesizer;
    /**
     * Guards recognizeAudio against overlapping requests; each early exit and each recognition
     * callback clears it again.
     */
    public boolean recognizing = false;

    @Override
    public void initViews() {
        Intent intent = getIntent();
        wordTransInfoJson = intent.getStringExtra("edit_word_trans_info");
        position = intent.getIntExtra("position", -1);
        // Without both the JSON extra and a position, the method returns here and leaves every
        // view and listener unset.
        if (TextUtils.isEmpty(wordTransInfoJson) || position == -1) {
            return;
        }
        maxLength = intent.getIntExtra("max_len", 1500);
        // Gson rebuilds the item from the passed JSON; its saved path is copied before any
        // synthesis can overwrite it.
        wordTransInfo = new Gson().fromJson(wordTransInfoJson, WordTransInfo.class);
        originalSavePath = wordTransInfo.getSavePath();
        voicePeopleTv.setText(wordTransInfo.getPeopleName());
        speedTv.setText(wordTransInfo.getSpeed());
        keyboardHelper = KeyboardHelper.attach(this);
        // Once content has a real height, that height is written into its layout params and the
        // listener removes itself, so this runs once.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (content.getHeight() > 0) {
                    content.getLayoutParams().height = content.getHeight();
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        keyboardHelper.addKeyboardListener(getWindow(), new KeyboardHelper.OnKeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                if (wordInputEt == null) {
                    return;
                }

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) wordInputEt.getLayoutParams();
                // A height of 0 means the keyboard is hidden: the pause-tag bar is hidden and the
                // editor margin goes back to 0.
                if (height == 0) {
                    insertLayout.setVisibility(View.GONE);
                    params.bottomMargin = 0;
                    wordInputEt.setLayoutParams(params);
                } else {
                    insertLayout.setVisibility(View.VISIBLE);
                    // The editor's bottom in content coordinates is wordInputEt.getBottom() plus
                    // wordInputLayout.getTop(). If that bottom falls below the area left above the
                    // keyboard and a 60dp bar, a bottom margin of exactly the overlap is added.
                    // Example: content 2000px, keyboard 800px, 60dp = 180px, editor bottom 1200px:
                    // 2000-800-180 = 1020 < 1200, so the margin is 1200-2000+800+180 = 180px.
                    if (content.getHeight() - height - DisplayUtils.dpToPx(EditVoiceSpeechTaskActivity.this, 60.0) < wordInputEt.getBottom() + wordInputLayout.getTop()) {
                        params.bottomMargin = wordInputEt.getBottom() + wordInputLayout.getTop() - content.getHeight() + height + DisplayUtils.dpToPx(EditVoiceSpeechTaskActivity.this, 60.0);
                        wordInputEt.setLayoutParams(params);
                    }
                }
            }
        });

        wordInputEt.setMaxLength(maxLength);
        wordInputEt.addTextChangedListener(new TextWatcher() {
            private int changeStart;
            private int changeAfter;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The position and inserted length are stored only when the edit changes the
                // length, so a same-length replacement keeps the previous values for the trimming
                // step.
                if (count != after) {
                    this.changeStart = start;
                    this.changeAfter = after;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pause tags are removed before counting, so "ab<1s>" counts as 2 characters.
                text = s.toString().replaceAll("<1s>", "").replaceAll("<0.5s>", "")
                        .replaceAll("<0.1s>", "");
                if (text.length() > maxLength) {
                    // The watcher is detached while it deletes, because s.delete would otherwise
                    // re-enter afterTextChanged.
                    wordInputEt.removeTextChangedListener(this);
                    // The excess is cut from the tail of the newly inserted run. Example:
                    // maxLength 1500, stripped length 1505, 10 characters pasted at index 100:
                    // start = 100 + (10 - 1505 + 1500) = 105, and the range 105 to 110 is deleted,
                    // keeping the first 5 pasted characters.
                    int start = this.changeStart + (this.changeAfter - text.length() + maxLength);
                    s.delete(start, start + text.length() - maxLength);
                    ToastUtils.showRepeatingToast("已达文本输入上限", 1000);
                    textNum.setText(maxLength + "/" + maxLength);
                    wordInputEt.addTextChangedListener(this);
                } else {
                    textNum.setText(text.length() + "/" + maxLength);
                }
            }
        });
        if (wordTransInfo != null) {
            // setText fires the watcher, which fills text and the counter before any button can
            // read them.
            wordInputEt.setText(wordTransInfo.getEditTextString());
        }

        // The shared synthesis manager is obtained last; synthesize and resetSynthesisState both
        // use it.
        ttsEngine = SpeechSynthManager.getInstance(EditVoiceSpeechTaskActivity.this);
    }

    /**
     * Inserts a pause marker at the cursor as gray text. Callers pass HTML-escaped tags such as
     * "&lt;1s&gt;", which Html.fromHtml turns into the literal "<1s>" that the TextWatcher strips
     * when counting.
     */
    public final void insertTagText(String tag) {
        int start = wordInputEt.getSelectionStart();
        SpannableStringBuilder builder = new SpannableStringBuilder(wordInputEt.getText());
        String colorHtml = "<font color='%s'>" + tag + "</font>";
        Spanned spanned = Html.fromHtml(String.format(colorHtml, "#828282"));
        builder.insert(start, spanned);
        // Replacing the whole text runs the TextWatcher, so an inserted tag is checked against the
        // limit like any other edit.
        wordInputEt.setText(builder);

        // The cursor moves past the inserted marker, using the rendered length (for "<0.5s>" that
        // is 6), not the escaped one.
        wordInputEt.setSelection(start + spanned.length());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are handled only on RESULT_OK with data; the super call below runs in every
        // case.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                // Request 1 carries speech recognizer results; the first (best) candidate is
                // appended at the end of the text, posted to the editor's queue.
                case 1:
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (wordInputEt == null) {
                        return;
                    }
                    wordInputEt.post(new Runnable() {
                        @Override
                        public void run() {
                            wordInputEt.getText().append(results.get(0));
                        }
                    });
                    break;
                // Request 2 is the voice picker started from audio_people_tv; an empty voice id
                // leaves both the label and the item unchanged.
                case 2:
                    String peopleVoice = data.getStringExtra("voice_people");
                    String peopleName = data.getStringExtra("people_name");
                    if (!TextUtils.isEmpty(peopleVoice)) {
                        voicePeopleTv.setText(peopleName);
                        wordTransInfo.setPeopleVoice(peopleVoice);
                        wordTransInfo.setPeopleName(peopleName);
                    }
                    break;
                // Request 288 returns an "AudioPath" that goes through the same recognition flow
                // as recorded audio.
                case 288:
                    String path = data.getStringExtra("AudioPath");
                    if (!TextUtils.isEmpty(path)) {
                        recognizeAudio(path);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.close, R.id.confirm, R.id.clear_text, R.id.audio_insert_btn, R.id.audio_people_tv,
            R.id.speed_btn, R.id.recor_insert_btn, R.id.play, R.id.para_1s, R.id.para_05s,
            R.id.para_01s, R.id.hide_keyboard})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_text: // 清空文本
                CommonDialogFragment clearTextDialog = CommonDialogFragment.newInstance2(4);
                clearTextDialog.setSelectorTitle("确定清空所有文字");
                clearTextDialog.setSelectorConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wordInputEt.setText("");
                        clearTextDialog.dismiss();
                    }
                });
                clearTextDialog.showDialog(getSupportFragmentManager());
                break;
            case R.id.close: // 关闭
                // While synthesizing, leaving needs confirmation; confirming stops the synthesis
                // and deletes this session's file before finishing.
                if (synthesizing) {
                    CommonDialogFragment abandonSynthesisDialog = CommonDialogFragment.newInstance2(4);
                    abandonSynthesisDialog.setSelectorTitle("确定放弃合成并返回");
                    abandonSynthesisDialog.setSelectorConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetSynthesisState();
                            abandonSynthesisDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(savePath)) {
                                        MediaFileUtils.deleteFilePath(savePath);
                                    }
                                    finish();
                                }
                            });
                        }
                    });
                    abandonSynthesisDialog.showDialog(getSupportFragmentManager());
                } else {
                    // The current text is written into the item first, so the JSON comparison
                    // detects text edits as well as voice or speed changes.
                    wordTransInfo.setEditTextString(wordInputEt.getText().toString());
                    String json = new Gson().toJson(wordTransInfo);
                    // When nothing differs from the incoming JSON, the activity finishes at once
                    // after deleting any file made this session; it sets no result, so the caller
                    // keeps its copy.
                    if (json.equals(wordTransInfoJson)) {
                        if (!TextUtils.isEmpty(savePath)) {
                            MediaFileUtils.deleteFilePath(savePath);
                        }
                        finish();
                    } else {
                        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance2(4);
                        dialogFragment.setSelectorTitle("确定放弃更改并返回");
                        dialogFragment.setSelectorConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(savePath)) {
                                    MediaFileUtils.deleteFilePath(savePath);
                                }
                                finish();
                            }
                        });
                        dialogFragment.showDialog(getSupportFragmentManager());
                    }
                }
                break;
            case R.id.speed_btn: // 语速
                // Both the stream and any replay are stopped before the speed changes, because a
                // new speed invalidates the audio being heard.
                if (synthesizing) {
                    resetSynthesisState();
                } else {
                    stopPlayback();
                }
                VoiceSpeedDialog popup = new VoiceSpeedDialog(EditVoiceSpeechTaskActivity.this);
                popup.setData(wordTransInfo.getSpeed());
                popup.setListener(new OnSpeedSelectListener() {
                    @Override
                    public void onSpeedSelected(String text) {
                        wordTransInfo.setSpeed(text);
                        speedTv.setText(text);
                        // Each label becomes a speed factor: the fast labels keep their number
                        // (1.1 to 1.5), and each slow label mirrors it below 1, so 1.1 slow gives
                        // 0.9 and 1.5 slow gives 0.5. A label not listed updates the text but
                        // leaves the old speedValue.
                        switch (text) {
                            case "1.0倍正常":
                                wordTransInfo.setSpeedValue(1.0f);
                                break;
                            case "1.1倍快速":
                                wordTransInfo.setSpeedValue(1.1f);
                                break;
                            case "1.2倍快速":
                                wordTransInfo.setSpeedValue(1.2f);
                                break;
                            case "1.3倍快速":
                                wordTransInfo.setSpeedValue(1.3f);
                                break;
                            case "1.5倍快速":
                                wordTransInfo.setSpeedValue(1.5f);
                                break;
                            case "1.1倍慢速":
                                wordTransInfo.setSpeedValue(0.9f);
                                break;
                            case "1.2倍慢速":
                                wordTransInfo.setSpeedValue(0.8f);
                                break;
                            case "1.3倍慢速":
                                wordTransInfo.setSpeedValue(0.7f);
                                break;
                            case "1.5倍慢速":
                                wordTransInfo.setSpeedValue(0.5f);
                                break;
                        }
                    }
                });
                // The popup can't be closed by back or outside taps, so it closes only through its
                // own controls.
                new DialogBuilder.PopupBuilder(EditVoiceSpeechTaskActivity.this)
                        .dismissOnBackPressed(false)
                        .enableDrag(false)
                        .moveUpToKeyboard(true)
                        .dismissOnTouchOutside(false)
                        .isDestroyOnDismiss(true)
                        .isLightNavigationBar(true)
                        .asCustom(popup)
                        .show();
                break;
            case R.id.play: // 播放
                // Goes through ClickUtil.onViewClick, presumably to debounce rapid taps, before
                // synthesize toggles play, stop or start.
                ClickUtil.onViewClick(view, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public void onClick(View view) {
                        EditVoiceSpeechTaskActivity.this.synthesize();
                    }
                });
                break;
            case R.id.confirm: // 确定
                wordTransInfo.setEditTextString(wordInputEt.getText().toString());
                Intent intent = new Intent();
                // The original file is deleted only when it existed, a newer file has replaced it,
                // and that newer file matches the current text, voice and speed. Otherwise the
                // caller may still need the original.
                if (!TextUtils.isEmpty(originalSavePath) && !wordTransInfo.getSavePath().equals(originalSavePath)
                        && isSaveUnchanged(wordTransInfo.getSaveString(), wordTransInfo.getSavePeopleVoice(), wordTransInfo.getSaveSpeedValue())) {
                    MediaFileUtils.deleteFilePath(originalSavePath);
                }
                // The result carries the full item as JSON plus its position, so the caller can
                // replace that entry in its list.
                intent.putExtra("return_word_trans_info_tag", new Gson().toJson(wordTransInfo));
                intent.putExtra("position", position);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.audio_people_tv: // 选择音色
                startActivityForResult(new Intent(EditVoiceSpeechTaskActivity.this, AudioPeopleActivity.class), 2);
                break;
            case R.id.audio_insert_btn: // 语音输入
                // Dictation is blocked once the stripped text has reached the limit, since
                // recognized text is inserted at the cursor.
                if (text.length() >= maxLength) {
                    ToastUtils.showRepeatingToast("已达文本输入上限", 1000);
                    return;
                } else {
                    RecordAudioDialog popupDialog = new RecordAudioDialog(EditVoiceSpeechTaskActivity.this);
                    popupDialog.setListener(new RecordAudioDialog.RecordFinishListener() {
                        @Override
                        public void onRecordFinished(String path) {
                            recognizeAudio(path);
                        }
                    });
                    new DialogBuilder.PopupBuilder(EditVoiceSpeechTaskActivity.this)
                            .dismissOnBackPressed(false)
                            .enableDrag(false)
                            .moveUpToKeyboard(true)
                            .dismissOnTouchOutside(false)
                            .isDestroyOnDismiss(true)
                            .isLightNavigationBar(true)
                            .asCustom(popupDialog)
                            .show();
                }
                break;
            case R.id.recor_insert_btn:
                // Clipping is launched through ClickUtil.handleIdClick with the same limit check;
                // returning true in both branches reports the click as handled.
                ClickUtil.handleIdClick(R.id.recor_insert_btn, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public boolean onClick(int id) {
                        if (text.length() >= maxLength) {
                            ToastUtils.showRepeatingToast("已达文本输入上限", 1000);
                            return true;
                        }
                        AudioClippingLauncher.startAudioClipping(EditVoiceSpeechTaskActivity.this);
                        return true;
                    }
                });
                break;
            case R.id.para_1s:
                // The tag is HTML-escaped because insertTagText wraps it in a font element, where
                // a raw "<1s>" would be read as markup.
                insertTagText("&lt;1s&gt;");
                break;
            case R.id.para_05s:
                insertTagText("&lt;0.5s&gt;");
                break;
            case R.id.para_01s:
                insertTagText("&lt;0.1s&gt;");
                break;
            case R.id.hide_keyboard:
                keyboardHelper.hideKeyboardFor(wordInputEt);
                break;
        }
    }

    /**
     * Sends an audio file to speech-to-text and inserts the recognized text at the cursor,
     * replacing any selection. The recognizing flag drops calls made while a request is pending.
     * Every callback deletes the audio file, hides the loading dialog and sends the text to a
     * backend save call whose results and errors are ignored.
     */
    public final void recognizeAudio(String path) {
        if (recognizing) {
            return;
        }
        recognizing = true;
        // AudioDurationUtils returns a value that is divided by 1000 and truncated, so 599,999
        // becomes 599 and passes while 600,000 becomes 600 and is rejected below.
        int duration = (int) (AudioDurationUtils.getDuration(path) / 1000);
        if (!NetworkUtils.isNetworkConnected()) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "识别失败", "确定")
                    .showSimple(getSupportFragmentManager());
            recognizing = false;
            return;
        }
        if (duration >= 600) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("抱歉", "音频时长超过10分钟最大限制", "关闭")
                    .showSimple(getSupportFragmentManager());
            recognizing = false;
            return;
        }
        LoadingDialog.showOnMainThread(EditVoiceSpeechTaskActivity.this, "正在识别...");
        // The callback interface offers three result shapes, plain text, subtitle entries and
        // content entries, and each one builds the inserted string its own way; "vip_extracttext"
        // is handed to the manager unchanged.
        SpeechToTextManager.startRecognition(EditVoiceSpeechTaskActivity.this, duration, path,
                new RecognitionCallback() {
                    @Override
                    public void onError() {
                        recognizing = false;
                        LoadingDialog.dismissDialog();
                        // On error the source audio is deleted as well, so a failed recognition
                        // can't be retried with the same file.
                        MediaFileUtils.deleteFilePath(path);
                    }

                    @Override
                    public void onResult(List<YiTuResultBean.SpeechResultBean.DetailBean> detailBeanList, String text, String transId) {
                        recognizing = false;
                        MediaFileUtils.deleteFilePath(path);
                        if (wordInputEt == null) {
                            return;
                        }
                        wordInputEt.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty selection (start equals end) means a plain insert at
                                // the cursor; otherwise the selection is replaced by the result.
                                if (wordInputEt.getSelectionEnd() == wordInputEt.getSelectionStart()) {
                                    wordInputEt.getText().insert(wordInputEt.getSelectionEnd(), text);
                                } else {
                                    wordInputEt.getText().replace(wordInputEt.getSelectionStart(), wordInputEt.getSelectionEnd(), text);
                                }
                            }
                        });
                        LoadingDialog.dismissDialog();
                        // The device key joins Build.DEVICE with the stored user id, and it is
                        // sent with the recognized text and transaction id.
                        String device = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
                        String accessToken = PreferenceStore.getInstance(EditVoiceSpeechTaskActivity.this).getString("access_token");
                        addDisposable(ApiManager.getInstance().getApiService()
                                .saveYiTuResult(accessToken, transId, text, device)
                                .compose(getSchedulerTransformer())
                                .subscribe(new Consumer<BaseResponse<List>>() {
                                    @Override
                                    public void accept(BaseResponse<List> response) throws Throwable {
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                    }
                                }));
                    }

                    @Override
                    public void onSubtitles(List<SubtitleEntity1> list, String transId) {
                        recognizing = false;
                        MediaFileUtils.deleteFilePath(path);
                        LoadingDialog.dismissDialog();
                        // The text of each subtitle entry is concatenated in list order with no
                        // separator.
                        StringBuilder builder = new StringBuilder();
                        for (SubtitleEntity1 entity : list) {
                            builder.append(entity.getOnebest());
                        }
                        if (wordInputEt == null) {
                            return;
                        }
                        wordInputEt.post(new Runnable() {
                            @Override
                            public void run() {
                                if (wordInputEt.getSelectionEnd() == wordInputEt.getSelectionStart()) {
                                    wordInputEt.getText().insert(wordInputEt.getSelectionEnd(), builder.toString());
                                } else {
                                    wordInputEt.getText().replace(wordInputEt.getSelectionStart(), wordInputEt.getSelectionEnd(), builder.toString());
                                }
                            }
                        });

                        // This path saves through saveAudioResult, which takes no access token,
                        // unlike the other two result paths.
                        String deviceId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
                        addDisposable(ApiManager.getInstance().getApiService()
                                .saveAudioResult(deviceId, transId, builder.toString())
                                .compose(getSchedulerTransformer())
                                .subscribe(new Consumer<BaseResponse<String>>() {
                                    @Override
                                    public void accept(BaseResponse<String> response) throws Throwable {
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                    }
                                }));
                    }

                    @Override
                    public void onTextResult(List<YiTuTransResult.ResultBean.ContentBean> list, String transId, int durationSeconds) {
                        recognizing = false;
                        MediaFileUtils.deleteFilePath(path);
                        // The content entries are joined in list order; the reported duration in
                        // seconds goes to saveYiTuWords with the text.
                        StringBuilder builder = new StringBuilder();
                        for (YiTuTransResult.ResultBean.ContentBean contentBean : list) {
                            builder.append(contentBean.getOnebest());
                        }
                        if (wordInputEt == null) {
                            return;
                        }
                        wordInputEt.post(new Runnable() {
                            @Override
                            public void run() {
                                if (wordInputEt.getSelectionEnd() == wordInputEt.getSelectionStart()) {
                                    wordInputEt.getText().insert(wordInputEt.getSelectionEnd(), builder.toString());
                                } else {
                                    wordInputEt.getText().replace(wordInputEt.getSelectionStart(), wordInputEt.getSelectionEnd(), builder.toString());
                                }
                            }
                        });

                        LoadingDialog.dismissDialog();
                        String deviceId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
                        String accessToken = PreferenceStore.getInstance(EditVoiceSpeechTaskActivity.this).getString("access_token");
                        addDisposable(ApiManager.getInstance().getApiService()
                                .saveYiTuWords(accessToken, deviceId, durationSeconds, transId, builder.toString())
                                .compose(getSchedulerTransformer())
                                .subscribe(new Consumer<BaseResponse<List>>() {
                                    @Override
                                    public void accept(BaseResponse<List> response) throws Throwable {
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                    }
                                }));
                    }
                }, "vip_extracttext");
    }

    /**
     * One button, three roles. During a replay it stops playback; during synthesis it stops
     * synthesis. Otherwise it plays the saved file if that still matches the input, or starts a
     * new synthesis and streams it.
     */
    public final void synthesize() {
        if (playing) {
            stopPlayback();
        } else if (synthesizing) {
            resetSynthesisState();
        } else {
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showRepeatingToast("请输入文本", 1000);
            } else {
                // Reuse the saved audio when text, voice and speed are unchanged
                if (isSaveUnchanged(wordTransInfo.getSaveString(), wordTransInfo.getSavePeopleVoice(), wordTransInfo.getSaveSpeedValue())) {
                    String path = wordTransInfo.getSavePath();
                    // The cached path is used only if the file still exists; otherwise the method
                    // falls through to a fresh synthesis.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        playAudio(path);
                        return;
                    }
                }
                if (!NetworkUtils.isNetworkConnected()) {
                    CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "合成失败", "确定")
                            .showSimple(getSupportFragmentManager());
                    return;
                }
                LoadingDialog.showOnMainThread(EditVoiceSpeechTaskActivity.this, "正在合成");
                // The full editor text, pause tags included, is sent with the editor's range list,
                // so the engine gets the marker positions along with the voice id and speed
                // factor.
                ttsEngine.synthesize(wordTransInfo.getPeopleVoice(), wordTransInfo.getSpeedValue(),
                        wordInputEt.getText().toString(), wordInputEt.getRangeArrayList(), new SpeechSynthManager.SynthListener() {
                            @Override
                            public boolean onStart() {
                                try {
                                    // Each synthesis writes a new file named by the current
                                    // millisecond time, so it never overwrites the original saved
                                    // file.
                                    savePath = ProjectStorage.getInstance().getLocalPath() + "/" + System.currentTimeMillis() + ".wav";
                                    File outFile = new File(savePath);
                                    audioOutput = new FileOutputStream(outFile);

                                    // Standard PCM WAV fields: mono, 16-bit, 16000 Hz. fileLength
                                    // 36 and data length 0 are placeholders until the real sizes
                                    // are known.
                                    WavHeader defaultHeader = new WavHeader();
                                    wavHeader = defaultHeader;
                                    defaultHeader.fileLength = 36;
                                    defaultHeader.fmtHdrLeth = 16;
                                    defaultHeader.bitsPerSample = 16;
                                    defaultHeader.channels = 1;
                                    defaultHeader.formatTag = 0x0001;
                                    defaultHeader.samplesPerSec = 16000;
                                    // blockAlign = 1 channel * 16 bits / 8 = 2 bytes, and
                                    // avgBytesPerSec = 2 * 16000 = 32000.
                                    defaultHeader.blockAlign = (short) (wavHeader.channels * wavHeader.bitsPerSample / 8);
                                    defaultHeader.avgBytesPerSec = wavHeader.blockAlign * wavHeader.samplesPerSec;
                                    defaultHeader.dataHdrLeth = 0;
                                    byte[] header = wavHeader.getHeader();
                                    // The header is written only when it is the 44 bytes that
                                    // onSegmentComplete's size math (audioSize - 44) expects.
                                    if (header.length == 44) {
                                        audioOutput.write(header);
                                    }

                                    // The PcmRecorder gets the same rate and channel count as the
                                    // WAV header, so the streamed bytes and the file bytes are
                                    // read the same way.
                                    synthesizer = new PcmRecorder(16000, 1);
                                    synthesizer.prepare();
                                    synthesizer.setCallback(new PcmRecorder.RecorderCallback() {
                                        @Override
                                        public boolean onProgress(long duration) {
                                            // Returns true after scheduling a reset in three
                                            // cases: the saved audio already matches the input
                                            // (true once onSegmentComplete has stored the save
                                            // fields), synthesis was cancelled, or the button
                                            // shows "停止播放". Otherwise it returns false.
                                            if (isSaveUnchanged(wordTransInfo.getSaveString(), wordTransInfo.getSavePeopleVoice(), wordTransInfo.getSaveSpeedValue())
                                                    || !synthesizing || "停止播放".equals(play.getText().toString())) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        resetSynthesisState();
                                                    }
                                                });
                                                return true;
                                            }
                                            return false;
                                        }

                                        @Override
                                        public void onStop() {
                                        }
                                    });

                                    // UI and flag change only after the file and recorder are
                                    // ready; the confirm button is hidden so the user can't
                                    // confirm in the middle of synthesis.
                                    play.setText("停止合成");
                                    synthesizing = true;
                                    confirm.setVisibility(View.GONE);
                                    transMsg.setVisibility(View.VISIBLE);
                                    transView.setVisibility(View.VISIBLE);
                                } catch (IOException e) {
                                    Log.e("TAG", "本地文件初始化失败");
                                    closeAudioOutput();
                                    // Returning false after closing the partial stream reports a
                                    // failed start; synthesizing stays false, so isCancelled
                                    // reports true.
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            public void onSegmentComplete(String peopleVoice, float speedValue, String saveString) {
                                // Offline, the method returns before closing the file: the header
                                // isn't patched, no save fields change and the loading dialog
                                // stays open.
                                if (!NetworkUtils.isNetworkConnected()) {
                                    return;
                                }
                                try {
                                    closeAudioOutput();
                                    // Rewrite the WAV header with the final sizes
                                    RandomAccessFile rf = new RandomAccessFile(savePath, "rw");
                                    // The header is rewritten at offset 0 with sizes taken from
                                    // the file length. Example: a 32044-byte file (1 second at
                                    // 32000 bytes per second plus 44) gives fileLength 32036 and
                                    // dataHdrLeth 32000.
                                    int audioSize = (int) rf.length();
                                    wavHeader.fileLength = audioSize - 8;
                                    wavHeader.dataHdrLeth = audioSize - 44;
                                    rf.write(wavHeader.getHeader());
                                    rf.close();
                                    wordTransInfo.setSaveString(saveString);
                                    String oldPath = wordTransInfo.getSavePath();
                                    // The previous session file is deleted when it is replaced,
                                    // unless it is the original path, which only confirm may
                                    // remove.
                                    if (!TextUtils.isEmpty(oldPath) && !oldPath.equals(originalSavePath)) {
                                        MediaFileUtils.deleteFilePath(oldPath);
                                    }
                                    wordTransInfo.setSavePeopleVoice(peopleVoice);
                                    wordTransInfo.setSaveSpeedValue(speedValue);
                                    // All four save fields now describe this file, so
                                    // isSaveUnchanged holds while the input stays the same and the
                                    // next play replays it.
                                    wordTransInfo.setSavePath(savePath);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (play == null) {
                                                return;
                                            }
                                            // The label becomes "停止播放" only if synthesis wasn't
                                            // cancelled in the meantime; onProgress watches for
                                            // that label.
                                            if (synthesizing) {
                                                play.setText("停止播放");
                                            }
                                            ToastUtils.showRepeatingToast("转换已完成", 1000);
                                            transMsg.setVisibility(View.GONE);
                                            transView.setVisibility(View.GONE);
                                            confirm.setVisibility(View.VISIBLE);
                                        }
                                    });
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                LoadingDialog.dismissDialog();
                            }

                            @Override
                            public void onAudioData(byte[] audio) {
                                try {
                                    // A null synthesizer means a reset already released it, so
                                    // late chunks are written neither to the file nor to the
                                    // stream.
                                    if (synthesizer != null) {
                                        audioOutput.write(audio);
                                        synthesizer.write(audio);
                                        // Called for every chunk; stopSynthesis starts the
                                        // PcmRecorder only if it isn't already playing, so
                                        // playback begins with the first chunk.
                                        stopSynthesisOnUiThread();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                                // A cancel only shows the network dialog when offline; cleanup is
                                // left to the path that cancelled.
                                if (!NetworkUtils.isNetworkConnected()) {
                                    CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "合成失败", "确定")
                                            .showSimple(getSupportFragmentManager());
                                }
                            }

                            @Override
                            public void onError() {
                                if (!NetworkUtils.isNetworkConnected()) {
                                    CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "合成失败", "确定")
                                            .showSimple(getSupportFragmentManager());
                                }
                                // Any engine error resets state, which deletes the partial file
                                // unless the saved audio already matches the input.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetSynthesisState();
                                    }
                                });
                            }

                            @Override
                            public boolean isCancelled() {
                                // The engine polls this; clearing synthesizing in
                                // resetSynthesisState makes it report cancellation.
                                return !synthesizing;
                            }
                        });
            }
        }
    }

    /**
     * Restores the play label and clears playing. The MediaPlayer is stopped and reset only if it
     * is playing, which leaves it ready for playAudio to set a new data source.
     */
    public final void stopPlayback() {
        if (play == null) {
            return;
        }
        playing = false;
        play.setText("点击播放");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    /**
     * Leaving the screen ends replay and any running synthesis and hides the keyboard, so no audio
     * keeps going in the background.
     */
    @Override
    public void onPause() {
        stopPlayback();
        resetSynthesisState();
        if (wordInputEt != null) {
            KeyboardHelper.hideSoftInput(wordInputEt);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The player is released only here; stopPlayback and playAudio reuse the same instance
        // until then.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * True when the editor's full text (pause tags included), the current voice id and the current
     * speed factor equal the three saved values. Speeds are compared with ==, which works because
     * they only come from the fixed constants in the speed picker.
     */
    public final boolean isSaveUnchanged(String saveString, String savePeopleVoice, float saveSpeedValue) {
        return wordInputEt.getText().toString().equals(saveString) && wordTransInfo.getPeopleVoice().equals(savePeopleVoice) && wordTransInfo.getSpeedValue() == saveSpeedValue;
    }

    /**
     * Audio chunks can arrive off the main thread, so starting playback is posted to the UI
     * thread.
     */
    public final void stopSynthesisOnUiThread() {
        runOnUiThread(() -> stopSynthesis());
    }

    // Starts playing the streamed audio once data arrives
    private void stopSynthesis() {
        // The loading dialog is dismissed with the first started chunk, so the spinner covers only
        // the wait before audio begins.
        if (synthesizer != null && !synthesizer.isPlaying()) {
            synthesizer.play();
            LoadingDialog.dismissDialog();
        }
    }

    /**
     * Closes the WAV stream and drops the reference; calling it again is harmless because the
     * field is then null.
     */
    private void closeAudioOutput() {
        IoUtils.closeQuietly(audioOutput);
        audioOutput = null;
    }

    /**
     * Ends synthesis and replay and restores the UI, all on the UI thread. The early return skips
     * everything when the views or the item are missing.
     */
    public final void resetSynthesisState() {
        if (play == null || wordTransInfo == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissDialog();
                playing = false;
                synthesizing = false;
                if (play == null) {
                    return;
                }
                play.setText("点击播放");
                transMsg.setVisibility(View.GONE);
                transView.setVisibility(View.GONE);
                confirm.setVisibility(View.VISIBLE);
                // The session file is deleted only when it doesn't match the current input; a
                // finished, matching file is kept for replay and confirm.
                if (!isSaveUnchanged(wordTransInfo.getSaveString(), wordTransInfo.getSavePeopleVoice(), wordTransInfo.getSaveSpeedValue())) {
                    if (!TextUtils.isEmpty(savePath)) {
                        MediaFileUtils.deleteFilePath(savePath);
                    }
                }
                if (synthesizer != null) {
                    synthesizer.release();
                    synthesizer = null;
                }
                // The engine is told to cancel and the WAV stream is closed last, after the
                // PcmRecorder has been released.
                ttsEngine.cancelSynthesis();
                closeAudioOutput();
            }
        });
    }

    /**
     * Replays a saved WAV on the UI thread with the shared MediaPlayer: it creates the player on
     * first use, otherwise stops and resets it, then prepares asynchronously and starts once
     * prepared.
     */
    public final void playAudio(String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (play == null) {
                        return;
                    }
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.reset();
                    }
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    // When the clip ends, stopPlayback restores "点击播放" and clears playing, so the
                    // next tap plays again instead of stopping.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            stopPlayback();
                        }
                    });
                    // The label and flag change right away, before preparation finishes, so a
                    // second tap goes to stopPlayback.
                    play.setText("停止播放");
                    playing = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
