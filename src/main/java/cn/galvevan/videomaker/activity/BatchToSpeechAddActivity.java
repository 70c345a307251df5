/*
 * Collects text for batch dubbing and returns it to the caller as a JSON list of WordTransInfo
 * under the result extra "batch_add". The user types, or inserts recognized speech from a
 * recording or an audio file, and can add grey pause tags and return markers. A return marker is
 * the literal text "<return/>" covered by an ImageSpan. The text watcher keeps returnSpans in step
 * with those markers and calls segmentText, which splits the text at them into segments and
 * rebuilds currentText for the character counter. Confirming turns each segment into one entry
 * carrying the currently chosen voice and speed.
 */
package cn.galvevan.videomaker.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.SubtitleEntity1;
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

import app.audio.AudioDurationUtils;

import network.ApiManager;

import prefs.PreferenceStore;

import listener.OnSpeedSelectListener;
import listener.RecognitionCallback;


import ui.DisplayUtils;

import io.reactivex.rxjava3.functions.Consumer;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.KeyboardUtils;


import app.util.AudioClippingLauncher;
import app.util.ClickUtil;
import app.util.MediaFileUtils;
import app.util.KeyboardHelper;
import app.util.NetworkUtils;
import app.util.SpeechToTextManager;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量文本生成配音添加界面。
 */
public class BatchToSpeechAddActivity extends BaseActivity {
    @BindView(R.id.content)
    public ConstraintLayout content;
    @BindView(R.id.wordInputEt)
    public MentionEditText wordInputEt;
    @BindView(R.id.insertLayout)
    public LinearLayout insertLayout;
    @BindView(R.id.wordInputLayout)
    public ConstraintLayout wordInputLayout;
    @BindView(R.id.textNum)
    public TextView textNum;
    @BindView(R.id.voicePeopleTv)
    public TextView voicePeopleTv;
    @BindView(R.id.speedTv)
    public TextView speedTv;
    public KeyboardHelper keyboardHelper;
    /**
     * Overwritten in initViews by the "max_len" intent extra; 1500 is used when the extra is
     * absent.
     */
    public int maxLength = 1500;// 最大字符数
    /**
     * Text with return markers and pause tags removed, as measured against maxLength; null until
     * the first text change.
     */
    public String currentText;
    /**
     * Set on entry to recognizeAudio and cleared on each exit path and in each recognition
     * callback, so a second recognition cannot start while one is running.
     */
    public boolean recognizing = false;// 识别中 进行拦截
    /**
     * Rebuilt from scratch by every segmentText call; holds the text pieces between return
     * markers, with the marker text left out.
     */
    public List<String> segments = new ArrayList<>();
    /**
     * Maps the start offset of each "<return/>" image span to its end offset. SparseIntArray keeps
     * keys in ascending order, which segmentText relies on to walk the markers left to right.
     */
    public SparseIntArray returnSpans = new SparseIntArray();
    /**
     * Must match one of the labels handled in onSpeedSelected, since speedValue is derived from
     * the label there.
     */
    public String speedLabel = "1.0倍正常";
    public float speedValue = 1.0f;//变速
    public String peopleName = "艾夏";
    public String peopleVoice = "Aixia";

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        keyboardHelper = KeyboardHelper.attach(this);
        maxLength = getIntent().getIntExtra("max_len", 1500);
        textNum.setText("0/" + maxLength);
        // Waits for the first layout with a non-zero height and writes that height into the layout
        // params as a fixed value. The keyboard listener below then measures against that height,
        // not a size the keyboard has shrunk. The listener removes itself so this happens only
        // once.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (content.getHeight() > 0) {
                    ViewGroup.LayoutParams params = content.getLayoutParams();
                    params.height = content.getHeight();
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        keyboardHelper.addKeyboardListener(getWindow(), new KeyboardHelper.OnKeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                // The keyboard callback can arrive after the views are gone, so it does nothing
                // then.
                if (wordInputEt == null) {
                    return;
                }
                // The cast requires wordInputEt's parent to be a ConstraintLayout.
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) wordInputEt.getLayoutParams();
                // A height of 0 means the keyboard is hidden. The pause and return toolbar is
                // hidden and the input's bottom margin is reset.
                if (height == 0) {
                    insertLayout.setVisibility(View.GONE);
                    layoutParams.bottomMargin = 0;
                    wordInputEt.setLayoutParams(layoutParams);
                } else {
                    insertLayout.setVisibility(View.VISIBLE);
                    // The left side is the lowest visible y: content height minus the keyboard
                    // minus 60dp for the toolbar. The right side is the input's bottom in content
                    // coordinates. Example: content 2000px, keyboard 800px, 60dp = 180px gives a
                    // limit of 1020. An input bottom of 1200 gets a margin of 180. The margin is
                    // changed only when they overlap.
                    if (content.getHeight() - height - DisplayUtils.dpToPx(BatchToSpeechAddActivity.this, 60.0) < wordInputEt.getBottom() + wordInputLayout.getTop()) {
                        layoutParams.bottomMargin = wordInputEt.getBottom() + wordInputLayout.getTop() - content.getHeight() + height + DisplayUtils.dpToPx(BatchToSpeechAddActivity.this, 60.0);
                        wordInputEt.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        // 提及设置最大长度限制
        wordInputEt.setMaxLength(maxLength);
        wordInputEt.addTextChangedListener(new TextWatcher() {
            // start and after hold the values from beforeTextChanged so afterTextChanged can
            // locate the inserted run when trimming overflow.
            public String lastText = "";
            public int start, after;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.start = start;
                this.after = after;
                // Edits beginning at offset 0 skip the span cleanup below.
                if (start == 0) {
                    return;
                }
                Editable editable = wordInputEt.getText();
                // count > after means characters are being removed. Any image span ending exactly
                // at the end of the removed range loses its image. Example: a marker at 5..14 and
                // a backspace at 13 give start 13, count 1, end 14; the span is removed and the
                // remaining "<return/" becomes plain text, so the rescan no longer treats it as a
                // marker.
                if (count > after) {
                    int end = start + count;
                    ImageSpan[] spans = editable.getSpans(end, end, ImageSpan.class);
                    if (spans != null && spans.length != 0) {
                        for (int i = 0; i < spans.length; i++) {
                            if (editable.getSpanEnd(spans[i]) == end) {
                                editable.removeSpan(spans[i]);
                            }
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeated calls with identical text do no work, which also avoids rebuilding
                // spans and segments needlessly.
                if (lastText.equals(s.toString())) {
                    return;
                }
                lastText = s.toString();
                // returnSpans is rebuilt from the live spans on every change, because offsets
                // shift with each edit. Only image spans covering exactly "<return/>" count as
                // markers.
                ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
                returnSpans.clear();
                for (ImageSpan span : spans) {
                    int spanStart = s.getSpanStart(span);
                    int spanEnd = s.getSpanEnd(span);
                    if ("<return/>".equals(s.subSequence(spanStart, spanEnd).toString())) {
                        returnSpans.put(spanStart, spanEnd);
                    }
                }
                StringBuilder builder = segmentText(s.toString());
                // segmentText has already dropped the marker text. The literal pause tags produced
                // by insertPauseTag are then stripped so they do not count toward maxLength. The
                // arguments are regular expressions, so the '.' in "<0.5s>" and "<0.1s>" matches
                // any character.
                currentText = builder.toString().replaceAll("<1s>", "").replaceAll("<0.5s>", "").replaceAll("<0.1s>", "");
                // The listener is detached while trimming so the delete does not re-enter this
                // method.
                if (currentText.length() > maxLength) {
                    wordInputEt.removeTextChangedListener(this);
                    // The excess, currentText length minus maxLength, is cut from the tail of the
                    // run just inserted. Example: maxLength 1500, a 10-character paste at offset
                    // 100 that brings the count to 1507 gives an excess of 7 and end = 100 + 10 -
                    // 7 = 103. Characters 103..110 are deleted and 3 pasted characters are kept.
                    int end = start + (after - currentText.length() + maxLength);
                    s.delete(end, end + (currentText.length() - maxLength));
                    lastText = s.toString();
                    // After the delete, marker offsets may have moved, so returnSpans and segments
                    // are rebuilt from the trimmed text.
                    returnSpans.clear();
                    for (ImageSpan span : s.getSpans(0, s.length(), ImageSpan.class)) {
                        int spanStart = s.getSpanStart(span);
                        int spanEnd = s.getSpanEnd(span);
                        if ("<return/>".equals(s.subSequence(spanStart, spanEnd).toString())) {
                            returnSpans.put(spanStart, spanEnd);
                        }
                    }
                    segmentText(s.toString());
                    ToastUtils.showRepeatingToast("已达文本输入上限", 1000L);
                    textNum.setText(maxLength + "/" + maxLength);
                    wordInputEt.addTextChangedListener(this);
                } else {
                    textNum.setText(currentText.length() + "/" + maxLength);
                }
            }
        });
    }

    @OnClick({R.id.insertPauseTv1, R.id.insertPauseTv05, R.id.insertPauseTv01, R.id.insertPauseTv1Tag, R.id.keyboardTv, R.id.cancelTv, R.id.recordTv, R.id.audioTv, R.id.clear_text, R.id.enterTv, R.id.peopleRl, R.id.speedRl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.insertPauseTv1://插入1秒停顿
                // The tags are HTML-escaped so Html.fromHtml yields the literal text "<1s>" and so
                // on, which afterTextChanged strips when counting.
                insertPauseTag("&lt;1s&gt;");
                break;
            case R.id.insertPauseTv05://插入0.5秒停顿
                insertPauseTag("&lt;0.5s&gt;");
                break;
            case R.id.insertPauseTv01://插入0.1秒停顿
                insertPauseTag("&lt;0.1s&gt;");
                break;
            case R.id.insertPauseTv1Tag://插入换行标签
                insertReturnTag();
                break;
            case R.id.keyboardTv://关闭键盘
                keyboardHelper.hideKeyboardFor(wordInputEt);
                break;
            case R.id.cancelTv:
                // segments is non-empty only when the text contains something outside the markers,
                // so an empty editor closes without asking.
                if (segments.size() > 0) {
                    CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance2(4);
                    dialogFragment.setSelectorTitle("确定取消当前操作");
                    dialogFragment.setSelectorConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogFragment.dismiss();
                            finish();
                        }
                    });
                    dialogFragment.showDialog(getSupportFragmentManager());
                } else {
                    finish();
                }
                break;
            case R.id.recordTv:
                //录音
                if (!TextUtils.isEmpty(currentText) && currentText.length() >= maxLength) {
                    ToastUtils.showRepeatingToast("已达文本输入上限", 1000L);
                    return;
                }
                // The finished recording's file path goes straight to recognizeAudio.
                RecordAudioDialog recordAudioDialog = new RecordAudioDialog(this);
                recordAudioDialog.setListener(new RecordAudioDialog.RecordFinishListener() {
                    @Override
                    public void onRecordFinished(String path) {
                        recognizeAudio(path);
                    }
                });
                new XPopup.Builder(this)
                        .hasShadowBg(false).dismissOnTouchOutside(false)
                        .isDarkTheme(true).hasStatusBar(false)
                        .autoOpenSoftInput(true).isDestroyOnDismiss(true)
                        .asCustom(recordAudioDialog)
                        .show();
                break;
            case R.id.audioTv:
                //选择音频
                ClickUtil.handleIdClick(R.id.audioTv, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public boolean onClick(int id) {
                        // Returns true when the limit is reached, so the audio clipper is not
                        // launched.
                        if (!TextUtils.isEmpty(currentText) && currentText.length() >= maxLength) {
                            ToastUtils.showRepeatingToast("已达文本输入上限", 1000L);
                            return true;
                        }
                        AudioClippingLauncher.startAudioClipping(BatchToSpeechAddActivity.this);
                        return false;
                    }
                });
                break;
            case R.id.clear_text:
                CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance2(4);
                dialogFragment.setSelectorTitle("确定清空所有文字");
                dialogFragment.setSelectorConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting empty text runs the watcher, which clears returnSpans and
                        // recounts to 0.
                        wordInputEt.setText("");
                        dialogFragment.dismiss();
                    }
                });
                dialogFragment.showDialog(getSupportFragmentManager());
                break;
            case R.id.enterTv:
                // Re-splits the current text using the marker offsets from the last watcher pass.
                // Pause tags remain inside the segment text; only the counter strips them.
                segmentText(wordInputEt.getText().toString());
                Intent intent = new Intent();
                List<WordTransInfo> infos = new ArrayList<>();
                if (segments.size() > 0) {
                    for (String segment : segments) {
                        infos.add(createWordTransInfo(segment));
                    }
                } else {
                    // With no segments, one entry with empty text is still returned, so the result
                    // list is never empty.
                    infos.add(createWordTransInfo(""));
                }
                intent.putExtra("batch_add", new Gson().toJson(infos));// 序列化为字符串
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.peopleRl:
                // 选择音色
                startActivityForResult(new Intent(this, AudioPeopleActivity.class), 1);
                break;
            case R.id.speedRl:
                VoiceSpeedDialog speedDialog = new VoiceSpeedDialog(this);
                speedDialog.setData(speedLabel);
                speedDialog.setListener(new OnSpeedSelectListener() {
                    @Override
                    public void onSpeedSelected(String selectedSpeed) {
                        speedLabel = selectedSpeed;
                        speedTv.setText(selectedSpeed);
                        // The factor is chosen from the label. For example, "1.5倍慢速" maps to 0.5
                        // and "1.5倍快速" to 1.5. A label not listed updates speedLabel and the text
                        // view but leaves speedValue as it was.
                        switch (selectedSpeed) {
                            case "1.5倍慢速":
                                speedValue = 0.5f;
                                break;
                            case "1.3倍慢速":
                                speedValue = 0.7f;
                                break;
                            case "1.2倍慢速":
                                speedValue = 0.8f;
                                break;
                            case "1.1倍慢速":
                                speedValue = 0.9f;
                                break;
                            case "1.0倍正常":
                                speedValue = 1.0f;
                                break;
                            case "1.1倍快速":
                                speedValue = 1.1f;
                                break;
                            case "1.2倍快速":
                                speedValue = 1.2f;
                                break;
                            case "1.3倍快速":
                                speedValue = 1.3f;
                                break;
                            case "1.5倍快速":
                                speedValue = 1.5f;
                                break;
                        }
                    }
                });
                new XPopup.Builder(this)
                        .hasShadowBg(false).dismissOnTouchOutside(false)
                        .isDarkTheme(true).hasStatusBar(false)
                        .autoOpenSoftInput(true).isDestroyOnDismiss(true)
                        .asCustom(speedDialog)
                        .show();
                break;
        }
    }

    // 插入换行标签
    public final void insertReturnTag() {
        // A marker at offset 0 is refused with a toast; it would separate nothing.
        int index = wordInputEt.getSelectionStart();
        if (index == 0) {
            ToastUtils.showToast("当前位置不能分段");
            return;
        }
        // The marker is the 9-character text "<return/>" fully covered by a 10dp icon.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span. The watcher
        // then records its offsets in returnSpans.
        SpannableStringBuilder builder = new SpannableStringBuilder("<return/>");
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_enter);
        drawable.setBounds(0, 0, DisplayUtils.dpToPx(this, 10.0), DisplayUtils.dpToPx(this, 10.0));
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        builder.setSpan(imageSpan, 0, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inserts at the selection start and does not replace a selected range.
        wordInputEt.getText().insert(index, builder);
    }

    // 插入停顿标签
    public final void insertPauseTag(String tag) {
        int index = wordInputEt.getSelectionStart();
        // The builder copies the current text with its spans, so existing return-marker image
        // spans survive the setText below.
        SpannableStringBuilder builder = new SpannableStringBuilder(wordInputEt.getText());
        Spanned pauseSpanned = Html.fromHtml(String.format("<font color='%s'>" + tag + "</font>", "#828282"));
        builder.insert(index, pauseSpanned);
        // Replacing the whole text runs the watcher with start 0, which recomputes returnSpans and
        // the count. The cursor is then put right after the inserted tag.
        wordInputEt.setText(builder);
        wordInputEt.setSelection(index + pauseSpanned.length());
    }

    // 音频转文字，输入框插入结果
    public final void recognizeAudio(final String audioPath) {
        if (recognizing) {
            return;
        }
        recognizing = true;
        // The duration is converted from milliseconds to whole seconds by truncation. For example,
        // 599,900 ms becomes 599 and passes the 600-second check below.
        int duration = (int) (AudioDurationUtils.getDuration(audioPath) / 1000);
        if (!NetworkUtils.isNetworkConnected()) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("网络好像出问题了", "识别失败", "确定").showSimple(getSupportFragmentManager());
            recognizing = false;
            return;
        }
        // Recordings of 600 seconds or more are rejected; recognizing is reset on this path as on
        // the network-failure path.
        if (duration >= 10 * 60) {
            CommonOneButtonSubDialogFragment.newInstanceWithTitleAndButton("抱歉", "音频时长超过10分钟最大限制", "关闭").showSimple(getSupportFragmentManager());
            recognizing = false;
            return;
        }
        LoadingDialog.showOnMainThread(this, "正在识别...");
        // Every callback clears recognizing and deletes the audio file at audioPath. onError
        // inserts nothing.
        SpeechToTextManager.startRecognition(BatchToSpeechAddActivity.this, duration, audioPath, new RecognitionCallback() {
            @Override
            public void onError() {
                recognizing = false;
                LoadingDialog.dismissDialog();
                MediaFileUtils.deleteFilePath(audioPath);
            }

            @Override
            public void onResult(List<YiTuResultBean.SpeechResultBean.DetailBean> detailBeanList, String originalText, String asrUuid) {
                recognizing = false;
                MediaFileUtils.deleteFilePath(audioPath);
                if (wordInputEt == null) {
                    return;
                }
                // Posted to the view's message queue so the edit runs on the UI thread. Recognized
                // text is inserted at the cursor or replaces the selection. It then passes through
                // the text watcher, so it is trimmed if it pushes the count past maxLength.
                wordInputEt.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wordInputEt.getSelectionEnd() == wordInputEt.getSelectionStart()) {
                            wordInputEt.getText().insert(wordInputEt.getSelectionEnd(), originalText);
                        } else {
                            wordInputEt.getText().replace(wordInputEt.getSelectionStart(), wordInputEt.getSelectionEnd(), originalText);
                        }
                    }
                });
                LoadingDialog.dismissDialog();
                // 提交识别结果
                String deviceId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
                String token = PreferenceStore.getInstance(BatchToSpeechAddActivity.this).getString("access_token");
                // Fire-and-forget upload of the recognized text. Both consumers are empty, so the
                // response and any error are ignored. The disposable is registered through
                // addDisposable.
                addDisposable(ApiManager.getInstance().getApiService().saveYiTuResult(token, asrUuid, originalText, deviceId)
                        .compose(getSchedulerTransformer())
                        .subscribe(new Consumer<BaseResponse<List>>() {
                            @Override
                            public void accept(BaseResponse<List> listBaseResponse) throws Throwable {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                            }
                        }));
            }

            @Override
            public void onTextResult(List<YiTuTransResult.ResultBean.ContentBean> resultBeanList, String uuid, int duration) {
                recognizing = false;
                MediaFileUtils.deleteFilePath(audioPath);
                // Joins the onebest text of each returned piece with no separator.
                StringBuilder builder = new StringBuilder();
                for (YiTuTransResult.ResultBean.ContentBean result : resultBeanList) {
                    builder.append(result.getOnebest());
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
                // 提交识别结果
                String deviceId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
                String token = PreferenceStore.getInstance(BatchToSpeechAddActivity.this).getString("access_token");
                // Uploads the joined text together with the duration and uuid reported by the
                // callback; its result is ignored.
                addDisposable(ApiManager.getInstance().getApiService().saveYiTuWords(token, deviceId, duration, uuid, builder.toString())
                        .compose(getSchedulerTransformer())
                        .subscribe(new Consumer<BaseResponse<List>>() {
                            @Override
                            public void accept(BaseResponse<List> listBaseResponse) throws Throwable {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                            }
                        }));
            }

            @Override
            public void onSubtitles(List<SubtitleEntity1> subtitles, String uuid) {
                recognizing = false;
                MediaFileUtils.deleteFilePath(audioPath);
                LoadingDialog.dismissDialog();
                // Builds the text from the onebest values of the subtitles, in list order, with no
                // separator.
                StringBuilder builder = new StringBuilder();
                for (SubtitleEntity1 subtitle : subtitles) {
                    builder.append(subtitle.getOnebest());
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
                // 提交识别结果
                String deviceId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
                // This upload sends no access token; only the device id, uuid and text. Its result
                // is ignored.
                addDisposable(ApiManager.getInstance().getApiService().saveAudioResult(deviceId, uuid, builder.toString())
                        .compose(getSchedulerTransformer())
                        .subscribe(new Consumer<BaseResponse<String>>() {
                            @Override
                            public void accept(BaseResponse<String> stringBaseResponse) throws Throwable {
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
     * Every entry built by one confirm shares the same voice and speed snapshot.
     */
    public WordTransInfo createWordTransInfo(String word) {
        WordTransInfo info = new WordTransInfo();
        info.setEditTextString(word);
        info.setPeopleName(peopleName);
        info.setPeopleVoice(peopleVoice);
        info.setSpeed(speedLabel);
        info.setSpeedValue(speedValue);
        return info;
    }

    /**
     * Walks the markers in offset order, taking the text between the previous marker's end and the
     * next marker's start as one segment. The returned builder is those segments joined without
     * marker text. Example: "ab<return/>cd" with {2:11} yields segments "ab" and "cd" and returns
     * "abcd". The offsets in returnSpans must lie within text.
     */
    public final StringBuilder segmentText(String text) {
        segments.clear();
        StringBuilder builder = new StringBuilder();
        int lastIndex = 0;
        for (int i = 0; i < returnSpans.size(); i++) {
            int spanStart = returnSpans.keyAt(i);
            int spanEnd = returnSpans.get(spanStart);
            // Adjacent markers, or one at the start, leave no text between them, so no empty
            // segment is added. In "ab<return/><return/>cd", the second marker at 11 is skipped.
            if (lastIndex >= spanStart) {
                lastIndex = spanEnd;
            } else {
                String segment = text.substring(lastIndex, spanStart);
                segments.add(segment);
                builder.append(segment);
                lastIndex = spanEnd;
            }
        }
        // Adds trailing text only if some follows the last marker. For "ab<return/>" lastIndex is
        // 11 and the length is 11, so no empty segment is added.
        if (lastIndex <= text.length() - 1) {
            String segment = text.substring(lastIndex);
            segments.add(segment);
            builder.append(segment);
        }
        return builder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only successful results with data are handled; without data the method returns before
        // calling super.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case 1:
                    //选择音色
                    String voiceId = data.getStringExtra("voice_people");
                    String name = data.getStringExtra("people_name");
                    // Voice and name are taken only when a non-empty voice id comes back.
                    if (!TextUtils.isEmpty(voiceId)) {
                        voicePeopleTv.setText(name);
                        peopleVoice = voiceId;
                        peopleName = name;
                    }
                    break;
                case 2:
                    //语音转文字结果
                    final ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (wordInputEt == null) {
                        return;
                    }
                    wordInputEt.post(new Runnable() {
                        @Override
                        public void run() {
                            // Appends the first recognizer candidate to the end of the text, not
                            // at the cursor.
                            wordInputEt.getText().append(results.get(0));
                        }
                    });
                    break;
                case 288:
                    //音频文件路径
                    String audioPath = data.getStringExtra("AudioPath");
                    if (!TextUtils.isEmpty(audioPath)) {
                        recognizeAudio(audioPath);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_batch_add;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen loses focus.
        if (wordInputEt != null) {
            KeyboardUtils.hideSoftInput(wordInputEt);
        }
    }

}
