/*
 * Builds a voice-over from an ordered list of text segments, each with its own voice and speed,
 * and plays or exports the result. Segments come from batch entry, recorded audio that is sent for
 * speech recognition, the system speech recognizer, or the edit screen. Their combined length,
 * with pause markers left out, is capped at 1500 characters. Playback walks the list through
 * playFrom: audio already synthesized is queued into a PcmMixer, and any other segment is
 * synthesized into the mixer first, while a looping background track plays at low volume. The list
 * is shared with transBean and saved on pause. A next-step event merges the segment files into one
 * WAV and passes it on.
 */
package cn.galvevan.videomaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.BatchToSpeechAddActivity;
import cn.galvevan.videomaker.activity.CopywritingDubbingActivity;
import cn.galvevan.videomaker.activity.EditVoiceSpeechTaskActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceNextActivity;
import cn.galvevan.videomaker.adapter.MultipleVoiceTaskAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.MultipleVoiceTransBean;
import cn.galvevan.videomaker.bean.SubtitleEntity1;
import cn.galvevan.videomaker.bean.WavHeader;
import cn.galvevan.videomaker.bean.WordTransInfo;
import cn.galvevan.videomaker.bean.YiTuResultBean;
import cn.galvevan.videomaker.bean.YiTuTransResult;
import cn.galvevan.videomaker.bean.event.TextSpeechNextEvent;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.dialog.RecordAudioDialog;
import cn.galvevan.videomaker.view.CenterLayoutManager;
import cn.galvevan.videomaker.view.MentionEditText;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.IoUtils;
import app.audio.AudioDurationUtils;
import audio.PcmMixer;
import audio.CrashCallback;
import audio.PcmRecorder;

import network.ApiManager;

import prefs.PreferenceStore;

import listener.RecognitionCallback;

import app.activitystack.SpeechSynthManager;

import app.core.CachePaths;
import app.core.ProjectStorage;

import ui.DisplayUtils;

import app.util.AudioClippingLauncher;
import app.util.ClickUtil;
import app.util.MediaFileUtils;
import app.util.NetworkUtils;
import app.util.SpeechToTextManager;
import app.util.ToastUtils;

import wav.AudioMerger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives item callbacks from MultipleVoiceTaskAdapter (click, long press, play, stop,
 * synthesize, selection change). The adapter's mode decides what the toolbar buttons do: 1 is set
 * by exitManageMode, 2 by enterManageMode, and 4 while an item is being dragged.
 */
public class MultipleVoiceTransSpeechFragment extends BaseFragment implements MultipleVoiceTaskAdapter.ItemActionListener {
    @BindView(2131230796)
    public ImageView addIcon;
    @BindView(2131230795)
    public TextView add;
    @BindView(2131231039)
    public TextView edit;
    @BindView(2131231012)
    public ImageView delete;
    @BindView(2131231110)
    public LinearLayout functionLayout;
    @BindView(2131230839)
    public TextView backgroundMusicTv;
    @BindView(2131230846)
    public LinearLayout backgroundVoiceLayout;
    @BindView(2131231429)
    public TextView play;
    @BindView(2131231125)
    public TextView hintTv;
    @BindView(2131231686)
    public TextView textNum;
    @BindView(2131231671)
    public RecyclerView taskRv;
    /**
     * Host activity, assigned by both onAttach overloads; most UI work is posted through it with
     * runOnUiThread.
     */
    public FragmentActivity activity;
    /**
     * Blocks a second recognizeRecording call while one is running; every exit path of that method
     * and its callback resets it.
     */
    public boolean recognizing;

    /**
     * Persisted project state; after loading, its info list is the same object as transInfos, so
     * list edits are what gets saved in onPause.
     */
    public MultipleVoiceTransBean transBean;

    /**
     * True while whole-list playback runs; playFrom stops recursing and the mixer's buffer
     * callback ends playback once this is false.
     */
    public boolean playing;
    /**
     * True while previewPlayer is playing a single segment.
     */
    public boolean previewing;
    /**
     * Cleared by stopMixing and checked by stopAnyPlayback, resetPlaybackIfActive and onPause.
     */
    public boolean mixing;

    /**
     * Background music player, reused across plays; preparePlayback sets it to loop at 0.2 volume,
     * and startMixerIfIdle starts it together with the mixer.
     */
    public MediaPlayer backgroundPlayer;
    /**
     * Single-segment preview player, created lazily by playSegment and released in onDestroyView.
     */
    public MediaPlayer previewPlayer;

    /**
     * Created per play press; null when idle. playFrom returns at once when it is null, so
     * releasing it in stopMixing also ends the synthesis chain.
     */
    public PcmMixer mixer;
    /**
     * Sum of segment lengths with <1s>, <0.5s> and <0.1s> removed, kept current by updateTextNum
     * and compared against the 1500 limit.
     */
    public int textLength = 0;
    /**
     * Backing list of the adapter; its order is the playback and merge order, and drags reorder it
     * in place.
     */
    public List<WordTransInfo> transInfos = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    public SpeechSynthManager synthManager;
    /**
     * Closed quietly in stopMixing on the UI thread.
     */
    public FileOutputStream outputStream;
    /**
     * Deleted by the mixer's onStop callback when playback stops before every segment is
     * synthesized.
     */
    public String tempFilePath;
    public WavHeader wavHeader;
    /** Plays a single segment's audio while it is synthesized (WordSynthesisCallback). */
    public CrashCallback audioPlayer;

    public MultipleVoiceTaskAdapter taskAdapter;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Set by the scroll listener while the list is not idle, so playback progress does not
     * auto-scroll the list under the user's finger.
     */
    public boolean scrolling = false;

    // 匹配停顿标记 <1s>、<0.5s>、<0.1s>
    public Pattern mentionPattern;
    /**
     * Elapsed-realtime stamp of the play press; playFrom starts the mixer for already synthesized
     * segments only after more than 1000 ms have passed since this moment.
     */
    public long playStartTime;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    /**
     * Dispatches results by request code: 1 batch add, 10013 background music choice, 288 recorded
     * WAV, 16 system speech recognizer, 17 edited segment. Non-OK results and null data are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case 1: {
                    String batchAdd = data.getStringExtra("batch_add");
                    if (activity.isFinishing() && activity.isDestroyed()) {
                        return;
                    }
                    if (batchAdd == null) {
                        return;
                    }
                    // The batch screen returns a JSON array of segments; these are appended after
                    // the existing ones rather than replacing them.
                    List<WordTransInfo> infos = new Gson().fromJson(batchAdd, new TypeToken<List<WordTransInfo>>() {
                    }.getType());
                    if (infos.size() > 0) {
                        transInfos.addAll(infos);
                        taskAdapter.notifyDataSetChanged();
                        // updateStatuses runs after the data change so the adapter recomputes
                        // per-item states for the new items before updateTextNum refreshes the
                        // counter.
                        taskAdapter.updateStatuses();
                        updateTextNum();
                        // Scrolls to the last index, where the new segments were appended.
                        taskRv.getLayoutManager().smoothScrollToPosition(taskRv, new RecyclerView.State(), transInfos.size() - 1);
                    }
                    break;
                }
                case 10013: {
                    String audioName = data.getStringExtra("audioName");
                    String audioPath = data.getStringExtra("audioPath");
                    // Name and path are stored only when a name came back, so an empty result
                    // keeps the previous background choice.
                    if (!TextUtils.isEmpty(audioName)) {
                        backgroundMusicTv.setText(audioName);
                        transBean.setBackgroundName(audioName);
                        transBean.setBackgroundMusic(audioPath);
                    }
                    break;
                }
                case 288: {
                    String wavPath = data.getStringExtra("AudioPath");
                    if (!TextUtils.isEmpty(wavPath)) {
                        // Recorded audio goes through the same recognition path as the in-dialog
                        // recorder.
                        recognizeRecording(wavPath);
                    }
                    break;
                }

                case 16: {
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (activity.isFinishing() && activity.isDestroyed()) {
                        return;
                    }
                    // Only the first recognizer hypothesis is used; createWordTransInfo trims it
                    // to the remaining character budget.
                    WordTransInfo info = createWordTransInfo(results.get(0));
                    transInfos.add(info);
                    taskAdapter.notifyDataSetChanged();
                    taskAdapter.updateStatuses();
                    updateTextNum();
                    taskRv.getLayoutManager().smoothScrollToPosition(taskRv, new RecyclerView.State(), transInfos.size() - 1);
                    break;
                }

                case 17: {
                    String jsonEdit = data.getStringExtra("return_word_trans_info_tag");
                    // The position extra defaults to -1 when absent, and then nothing is changed.
                    int pos = data.getIntExtra("position", -1);
                    if (pos > -1) {
                        WordTransInfo editedInfo = new Gson().fromJson(jsonEdit, WordTransInfo.class);
                        // Replaces the segment at pos with the edited copy; when pos equals the
                        // list size it is appended instead.
                        if (pos < transInfos.size()) {
                            transInfos.remove(pos);
                        }
                        transInfos.add(pos, editedInfo);
                        taskAdapter.notifyItemChanged(pos);
                        taskAdapter.updateStatuses();
                        updateTextNum();
                    }

                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({2131230795, 2131231039, 2131230949, 2131231896, 2131231012, 2131231064,
            2131230846, 2131231429})
    public void onClick(View view) {
        int id = view.getId();
        if (id == 2131230795) {
            // In normal mode this opens batch add with the remaining budget as max_len; for
            // example, textLength 1490 gives max_len 10, while 1500 gives 0 and only the limit
            // toast.
            if (taskAdapter.getMode() == 1) {
                if (1500 - textLength < 1) {
                    ToastUtils.showRepeatingToast("已达文本输入上限", 1000L);
                    return;
                }
                Intent intent = new Intent(activity, BatchToSpeechAddActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("max_len", 1500 - textLength);
                startActivityForResult(intent, 1);
            } else if (taskAdapter.getMode() == 2) {
                // In manage mode the same button toggles between select-all and clearing the
                // selection, depending on whether every item is already checked.
                if (transInfos.size() > 0 && taskAdapter.getCheckedList().size() == transInfos.size()) {
                    taskAdapter.resetSelection(true);
                } else {
                    taskAdapter.selectAll();
                }
            }

        } else if (id == 2131231039) {
            if (taskAdapter.getMode() == 1) {
                if (transInfos.size() == 0) {
                    ToastUtils.showRepeatingToast("您还未添加文本内容", 1000L);
                    return;
                }
                // playing is cleared before stopPlayback so the mixer's onBufferEnd and playFrom
                // see the stop and do not continue.
                playing = false;
                stopPlayback();
                enterManageMode();
            } else if (taskAdapter.getMode() == 2) {
                exitManageMode();
            }

        } else if (id == 2131231429) {
            if (transInfos.size() == 0) {
                ToastUtils.showRepeatingToast("文本内容不能为空", 1000L);
                return;
            }
            // Stops any preview (or mixing) first, so the play button never overlaps a
            // single-segment preview.
            stopAnyPlayback();
            if (!playing) {
                if (isAllEmpty()) {
                    return;
                }
                // The network is required only when at least one non-empty segment still needs
                // synthesis; fully synthesized lists play offline.
                if (!isAllSynthesized() && !NetworkUtils.isNetworkConnected()) {
                    CommonOneButtonSubDialogFragment
                            .newInstanceWithTitleAndButton("网络好像出问题了", "合成失败", "确定")
                            .showSimple(activity.getSupportFragmentManager());
                    return;
                }
                playing = true;
                play.setText("停止播放");
                playStartTime = SystemClock.elapsedRealtime();
                // This loading dialog is dismissed when the mixer actually starts
                // (startMixerIfIdle) or by stopAllPlayback.
                LoadingDialog.showOnMainThread(activity, "正在准备...");
                // The lambda runs once the background track is prepared, or at once when there is
                // no background; if the background file cannot be set, it never runs and playback
                // is stopped.
                preparePlayback(() -> {
                    // A fresh 16000 Hz, single-channel mixer is built for each play; its callbacks
                    // below decide when playback ends.
                    mixer = new PcmMixer(16000, 1);
                    mixer.prepare();
                    mixer.setRecorderCallback(new PcmRecorder.RecorderCallback() {
                        @Override
                        public boolean onBufferEnd(long currentTimeUs) {
                            if (!isAllSynthesized() && playing) {
                                // 仍在播放且尚未全部合成
                                return false;
                            }
                            playing = false;
                            stopPlayback();
                            return true;
                        }

                        @Override
                        public void onStop() {
                            // An interrupted run leaves incomplete output, so the temp file is
                            // removed and item statuses are redrawn on the UI thread.
                            if (!isAllSynthesized()) {
                                MediaFileUtils.deleteFilePath(tempFilePath);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity.isDestroyed() || activity.isFinishing()) {
                                            return;
                                        }
                                        taskAdapter.updateStatuses();
                                        taskAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                    mixer.setResultCallback(new PcmMixer.ResultCallback() {
                        @Override
                        public void onResult(Object position) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (taskAdapter != null) {
                                        if (!scrolling){
                                            layoutManager.smoothScrollToPosition(taskRv,new RecyclerView.State(), (Integer) position);
                                        }
                                        taskAdapter.setSelectedPosition((Integer) position);

                                    }

                                }
                            });
                        }
                    });
                    // Starts the recursive walk from the first segment; it queues sources and
                    // triggers synthesis as needed.
                    playFrom(0);
                });
            } else {
                playing = false;
                stopPlayback();
            }
        } else if (id == 2131231896) {
            if (textLength >= 1500) {
                ToastUtils.showRepeatingToast("已达文本输入上限", 1000L);
                return;
            }
            // The recorder dialog hands its WAV file straight to recognizeRecording.
            RecordAudioDialog dialog = new RecordAudioDialog(activity);
            dialog.setListener(new RecordAudioDialog.RecordFinishListener() {

                @Override
                public void onRecordFinished(String wavPath) {
                    recognizeRecording(wavPath);
                }
            });
            XPopup.Builder builder = new XPopup.Builder(activity);
            builder.hasShadowBg(false).dismissOnTouchOutside(false).isDarkTheme(true).hasStatusBar(false).autoOpenSoftInput(true).isDestroyOnDismiss(true).asCustom(dialog).show();
        } else if (id == 2131231012) {
            // Delete works only in manage mode with at least one item checked; confirming removes
            // each checked segment's saved audio file and the segments, and leaves manage mode
            // once the list is empty.
            if (taskAdapter.getMode() == 2 && taskAdapter.getCheckedList().size() > 0) {
                CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance2(4);
                dialogFragment.setSelectorTitle("确认删除所选内容");
                dialogFragment.setSelectorConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (WordTransInfo info : taskAdapter.getCheckedList()) {
                            MediaFileUtils.deleteFilePath(info.getSavePath());
                        }
                        transInfos.removeAll(taskAdapter.getCheckedList());
                        taskAdapter.notifyDataSetChanged();
                        taskAdapter.updateStatuses();
                        taskAdapter.clearSelection();
                        updateTextNum();
                        if (transInfos.size() == 0) {
                            exitManageMode();
                        }
                        dialogFragment.dismiss();
                    }
                });
                dialogFragment.showDialog(activity.getSupportFragmentManager());
            }

        } else if (id == 2131230949) {
            if (isAllEmpty()) {
                return;
            }
            CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance2(4);
            dialogFragment.setSelectorTitle("清空所有文字内容");
            dialogFragment.setHintText("*将保留文本框播音员设置");
            dialogFragment.setSelectorConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is stopped before files are deleted so the mixer or preview is not
                    // reading a file that disappears.
                    stopAllPlayback(true);
                    for (WordTransInfo info : transInfos) {
                        MediaFileUtils.deleteFilePath(info.getSavePath());
                    }
                    for (WordTransInfo info : transInfos) {
                        info.setEditTextString("");
                    }
                    taskAdapter.updateStatuses();
                    taskAdapter.notifyDataSetChanged();
                    updateTextNum();
                    dialogFragment.dismiss();
                }
            });
            dialogFragment.showDialog(activity.getSupportFragmentManager());

        } else if (id == 2131230846) {
            // Opens the background music picker; its result arrives through onActivityResult.
            CopywritingDubbingActivity.startFromFragment(this, 100, "3", "背景音乐", true);
        } else if (id == 2131231064) {
            // Goes through ClickUtil with a fixed id before opening audio clipping, and is refused
            // at the 1500 limit.
            ClickUtil.handleIdClick(2131231064, new ClickUtil.ClickListenerAdapter() {
                @Override
                public boolean onClick(int id) {
                    if (textLength >= 1500) {
                        ToastUtils.showRepeatingToast("已达文本输入上限", 1000L);
                        return true;
                    }
                    AudioClippingLauncher.startAudioClipping(MultipleVoiceTransSpeechFragment.this);
                    return true;
                }
            });
        }
    }


    @Override
    public void onItemClick(WordTransInfo info) {
        ClickUtil.handleIdClick(-1, new ClickUtil.ClickListenerAdapter() {
            @Override
            public boolean onClick(int id) {
                Intent intent = new Intent(activity, EditVoiceSpeechTaskActivity.class);
                intent.putExtra("position", taskAdapter.getPosition(info));
                intent.putExtra("edit_word_trans_info", new Gson().toJson(info));
                String temp = info.getEditTextString().replaceAll("<1s>", "").replaceAll("<0.5s>", "").replaceAll("<0.1s>", "");
                intent.putExtra("max_len", 1500 - textLength + temp.length());
                startActivityForResult(intent, 17);
                return super.onClick(id);
            }
        });
    }

    @Override
    public void onItemLongPress(RecyclerView.ViewHolder holder) {
        taskAdapter.setMode(4);
        itemTouchHelper.startDrag(holder);
    }

    /**
     * Builds vertical-only drag support for reordering. Moves swap entries in transInfos itself,
     * so the new order is what plays, merges and gets saved. The dragged item's background changes
     * while held and is restored when released, after which the adapter returns to manage mode.
     */
    public final void setupItemTouchHelper() {
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            private int draggedPosition = -1;

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                // Each onMove call swaps only adjacent positions, so a long drag is a chain of
                // swaps that together move one item.
                int fromPos = source.getAdapterPosition();
                int toPos = target.getAdapterPosition();
                Collections.swap(transInfos, fromPos, toPos);
                taskAdapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // Recording the start position lets clearView tell a finished drag apart from
                    // other view resets.
                    draggedPosition = viewHolder.getAdapterPosition();
                    if (viewHolder instanceof MultipleVoiceTaskAdapter.VoiceTaskViewHolder) {
                        viewHolder.itemView.findViewById(2131230845).setBackground(ContextCompat.getDrawable(activity, 2131165617));
                    }

                    super.onSelectedChanged(viewHolder, actionState);
                }

            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Runs only after a drag began; the refresh is posted so that notifyDataSetChanged
                // happens after the current RecyclerView pass instead of while ItemTouchHelper is
                // still settling the view.
                if (draggedPosition != -1) {
                    if (viewHolder instanceof MultipleVoiceTaskAdapter.VoiceTaskViewHolder) {
                        viewHolder.itemView.findViewById(2131230845).setBackground(ContextCompat.getDrawable(activity, 2131165600));
                    }
                    draggedPosition = -1;
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.isDestroyed() || activity.isFinishing()) {
                                return;
                            }
                            taskAdapter.setMode(2);
                            taskAdapter.updateStatuses();
                            taskAdapter.notifyDataSetChanged();
                        }
                    });
                }
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

        });
        itemTouchHelper.attachToRecyclerView(taskRv);
    }

    /**
     * Stops whole-list playback only when playback or mixing is active, leaving an idle fragment
     * untouched.
     */
    public void resetPlaybackIfActive() {
        if (playing || mixing) {
            playing = false;
            stopPlayback();
        }
    }

    /**
     * Sends a WAV file for recognition and appends the text as a new segment. Duration is read and
     * divided by 1000, for example 125400 becomes 125 seconds; files of 600 seconds (10 minutes)
     * or more are refused. Each callback branch clears the guard flag, deletes the WAV, dismisses
     * the loading dialog, adds the segment on the UI thread and reports the text to the server.
     */
    public final void recognizeRecording(final String wavPath) {
        if (recognizing) {
            return;
        }
        recognizing = true;
        int audioDuration = (int) (AudioDurationUtils.getDuration(wavPath) / 1000);
        // Each early return resets recognizing so that a later attempt is not blocked.
        if (!NetworkUtils.isNetworkConnected()) {
            CommonOneButtonSubDialogFragment
                    .newInstanceWithTitleAndButton("网络好像出问题了", "识别失败", "确定")
                    .showSimple(activity.getSupportFragmentManager());
            recognizing = false;
            return;
        }
        if (audioDuration >= 600) {
            CommonOneButtonSubDialogFragment
                    .newInstanceWithTitleAndButton("抱歉", "音频时长超过10分钟最大限制", "关闭")
                    .showSimple(activity.getSupportFragmentManager());
            recognizing = false;
            return;
        }
        LoadingDialog.showOnMainThread(activity, "正在识别...");
        SpeechToTextManager.startRecognition(activity, audioDuration, wavPath, new RecognitionCallback() {
            @Override
            public void onError() {
                recognizing = false;
                LoadingDialog.dismissDialog();
                MediaFileUtils.deleteFilePath(wavPath);
            }

            @Override
            public void onSubtitles(List<SubtitleEntity1> recognitionResults, String taskId) {
                recognizing = false;
                MediaFileUtils.deleteFilePath(wavPath);
                LoadingDialog.dismissDialog();
                StringBuilder results = new StringBuilder();
                for (SubtitleEntity1 entity : recognitionResults) {
                    results.append(entity.getOnebest());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing() && activity.isDestroyed()) {
                            return;
                        }
                        WordTransInfo info = createWordTransInfo(results.toString());
                        transInfos.add(info);
                        taskAdapter.notifyDataSetChanged();
                        taskAdapter.updateStatuses();
                        updateTextNum();
                        taskRv.getLayoutManager().smoothScrollToPosition(taskRv, new RecyclerView.State(), transInfos.size() - 1);
                    }
                });
                // Device identifier is the device name followed by the stored user id.
                final String deviceId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
                // The upload is fire-and-forget: both success and error handlers are empty, and
                // the disposable is handed to the base fragment.
                addDisposable(ApiManager.getInstance().getApiService().saveAudioResult(deviceId, taskId, results.toString())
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
            public void onTextResult(List<YiTuTransResult.ResultBean.ContentBean> recognitionResults, String taskId, int seconds) {
                recognizing = false;
                MediaFileUtils.deleteFilePath(wavPath);

                StringBuilder results = new StringBuilder();
                for (YiTuTransResult.ResultBean.ContentBean bean : recognitionResults) {
                    results.append(bean.getOnebest());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing() && activity.isDestroyed()) {
                            return;
                        }
                        WordTransInfo info = createWordTransInfo(results.toString());
                        transInfos.add(info);
                        taskAdapter.notifyDataSetChanged();
                        taskAdapter.updateStatuses();
                        updateTextNum();
                        taskRv.getLayoutManager().smoothScrollToPosition(taskRv, new RecyclerView.State(), transInfos.size() - 1);
                    }
                });
                LoadingDialog.dismissDialog();
                final String deviceId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
                String accessToken = PreferenceStore.getInstance(activity).getString("access_token");
                addDisposable(ApiManager.getInstance().getApiService().saveYiTuWords(accessToken, deviceId, seconds, taskId, results.toString())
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
            public void onResult(List<YiTuResultBean.SpeechResultBean.DetailBean> recognitionResults, String resultText, String taskId) {
                recognizing = false;
                MediaFileUtils.deleteFilePath(wavPath);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing() && activity.isDestroyed()) {
                            return;
                        }
                        WordTransInfo info = createWordTransInfo(resultText);
                        transInfos.add(info);
                        taskAdapter.notifyDataSetChanged();
                        taskAdapter.updateStatuses();
                        updateTextNum();
                        taskRv.getLayoutManager().smoothScrollToPosition(taskRv, new RecyclerView.State(), transInfos.size() - 1);
                    }
                });
                LoadingDialog.dismissDialog();

                String accessToken = PreferenceStore.getInstance(activity).getString("access_token");
                final String deviceId = Build.DEVICE + PreferenceStore.getInstance(BaseApplication.context).getString("user_id");
                addDisposable(ApiManager.getInstance().getApiService().saveYiTuResult(accessToken, taskId, resultText, deviceId)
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
     * Makes a segment with the default voice and speed 1.0. Text longer than the remaining budget
     * is cut; for example textLength 1490 and a 25-character result keep the first 10 characters
     * and show the limit toast.
     */
    public final WordTransInfo createWordTransInfo(String result) {
        WordTransInfo info = new WordTransInfo();
        if (textLength + result.length() > 1500) {
            result = result.substring(0, 1500 - textLength);
            ToastUtils.showRepeatingToast("已达文本输入上限", 1000L);
        }
        info.setEditTextString(result);
        info.setPeopleName("艾夏");
        info.setPeopleVoice("Aixia");
        info.setSpeed("1.0倍正常");
        info.setSpeedValue(1.0F);
        return info;
    }

    /**
     * Recounts textLength from scratch; for example "你好<1s>世界" counts as 4, since markers are not
     * part of the limit.
     */
    public final void updateTextNum() {
        textLength = 0;
        for (WordTransInfo info : transInfos) {
            String temp = info.getEditTextString().replaceAll("<1s>", "").replaceAll("<0.5s>", "").replaceAll("<0.1s>", "");
            textLength += temp.length();
        }
        // Counter is shown as used/1500.
        textNum.setText(textLength + "/" + 1500);
    }


    public final void stopPlayback() {
        // Full stop that also clears the highlighted item.
        stopAllPlayback(true);
    }

    /**
     * Stops mixing, preview and background music and resets the play label. With reset true, the
     * adapter's selected position is taken and redrawn with payload 33; false keeps it, as callers
     * use when they immediately select or synthesize another item.
     */
    public final void stopAllPlayback(boolean reset) {
        stopMixing();
        stopPreview();
        LoadingDialog.dismissDialog();
        // The background player is reset only if it was playing; preparePlayback resets it again
        // before reuse anyway.
        if (backgroundPlayer != null && backgroundPlayer.isPlaying()) {
            backgroundPlayer.stop();
            backgroundPlayer.reset();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() && activity.isDestroyed()) {
                    return;
                }
                if (reset) {
                    int position = taskAdapter.takeSelectedPosition();
                    if (position > -1) {
                        taskAdapter.notifyItemChanged(position, Integer.valueOf(33));
                    }
                }
                play.setText("开始播放");
            }
        });
    }

    public final void stopPreview() {
        previewing = false;
        // Stopped and reset only when playing, so a finished or never-started preview is left
        // alone.
        if (previewPlayer != null && previewPlayer.isPlaying()) {
            previewPlayer.stop();
            previewPlayer.reset();
        }
    }

    public void stopAnyPlayback() {
        // Mixing and previewing are handled separately; only one is stopped per call.
        if (mixing) {
            stopMixing();
        } else {
            stopPreview();
        }
    }

    public final void stopMixing() {
        // The flag is cleared at once, while the mixer release, synthesis cancel and stream close
        // happen on the UI thread; activity is null before attach.
        mixing = false;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissDialog();
                if (mixer != null) {
                    mixer.release();
                    mixer = null;
                }
                synthManager.cancelSynthesis();
                IoUtils.closeQuietly(outputStream);
            }
        });
    }

    /**
     * Posts the start to the UI thread; repeated calls are harmless because startMixerIfIdle does
     * nothing once the mixer is playing.
     */
    public final void scheduleStartPlayback(boolean withBackground) {
        activity.runOnUiThread(() -> startMixerIfIdle(withBackground));
    }

    private void startMixerIfIdle(boolean withBackground) {
        // Starts only an existing, idle mixer, so the first call wins; background music starts
        // alongside it when requested and prepared.
        if (mixer != null && !mixer.isPlaying()) {
            mixer.play();
            if (withBackground && backgroundPlayer != null) {
                backgroundPlayer.start();
            }
            LoadingDialog.dismissDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playing || previewing || mixing) {
            playing = false;
            stopPlayback();
        }
        ProjectStorage.getInstance().saveMultipleVoiceTrans(transBean, null);
        int position = taskAdapter.takeSelectedPosition();
        if (position > -1) {
            taskAdapter.notifyItemChanged(position, Integer.valueOf(33));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNext(TextSpeechNextEvent event) {
        if (transInfos.size() == 0) {
            ToastUtils.showRepeatingToast("文本内容不能为空", 1000L);
            return;
        }
        if (isAllSynthesized()) {
            String filePath = CachePaths.CACHE_DIR + "/" + System.currentTimeMillis() + ".wav";
            String[] wavPaths = new String[transInfos.size()];
            for (int i = 0; i < transInfos.size(); i++) {
                WordTransInfo info = transInfos.get(i);
                // Empty segments contribute an empty path, so the array keeps one slot per list
                // position.
                if (!TextUtils.isEmpty(info.getEditTextString())) {
                    wavPaths[i] = info.getSavePath();
                }else {
                    wavPaths[i] = "";
                }
            }
            AudioMerger.merge(filePath,wavPaths);
            Intent intent = new Intent(activity, WordTransVoiceNextActivity.class);
            // The two flag constants are distinct bits, so adding them gives the same value as
            // combining them with OR.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("people_audio_path", filePath);
            intent.putExtra("can_delete", true);
            intent.putExtra("background_path", transBean.getBackgroundMusic());
            startActivity(intent);// 下一步
            // Manage mode is left so the list is back in normal mode when the user returns.
            exitManageMode();
        } else {
            CommonOneButtonSubDialogFragment
                    .newInstanceWithTitleAndButton("抱歉", "请点击“播放按钮”完成语音合成后才能进行下一步操作哦！", "确定")
                    .showSimple(activity.getSupportFragmentManager());
        }
    }

    /**
     * True only if at least one segment is synthesized and no non-empty segment is unsynthesized.
     * Examples: [empty, synthesized] gives true, [empty] gives false, an empty list gives false.
     */
    public boolean isAllSynthesized() {
        boolean ok = false;
        for (WordTransInfo info : transInfos) {
            if (!isSynthesized(info)) {
                if (!TextUtils.isEmpty(info.getEditTextString())) {
                    return false;
                }
                continue;
            }
            ok = true;
        }
        return ok;
    }

    /**
     * Walks the list recursively from index. A synthesized segment is added to the mixer as a
     * source and the walk continues at once; an unsynthesized one is marked and synthesized into
     * the mixer, and the walk continues from its completion callback. Empty segments are skipped.
     * For example, three synthesized segments pressed within 1 s: indexes 0 and 1 only queue, and
     * index 2 (the last) starts the mixer.
     */
    public final void playFrom(int index) {
        if (mixer == null) {
            return;
        }
        // Ends when past the last index or once playing is cleared.
        if (index < transInfos.size() && playing) {
            WordTransInfo info = transInfos.get(index);
            if (TextUtils.isEmpty(info.getEditTextString())) {
                playFrom(index + 1);
                // When the last segment is empty, the skip recursion ends at once, so the start is
                // scheduled here instead.
                if (index == transInfos.size() - 1) {
                    scheduleStartPlayback(true);
                }
                return;
            }
            // The mixer is told the current list index before this segment's audio is added.
            mixer.setCurrentIndex(index);
            if (isSynthesized(info)) {// 已经合成成功
                mixer.addSource(info.getSavePath());
                // After the first second, each queued source also asks for a start;
                // startMixerIfIdle ignores it once playing.
                if (SystemClock.elapsedRealtime() - playStartTime > 1000L) {
                    scheduleStartPlayback(true);
                } else if (index == transInfos.size() - 1) {
                    scheduleStartPlayback(true);
                }
                playFrom(index + 1);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        int position = taskAdapter.getPosition(info);
                        if (position > -1) {
                            // Sets the adapter's status for this item to 20 and redraws it, but
                            // only if the item is still in the list.
                            taskAdapter.getStatusMap().put(info, 20);
                            taskAdapter.notifyItemChanged(position);
                        }
                    }
                });
                // The mixer is passed as the PcmRecorder target; the next index runs only after
                // this segment completes, so synthesis happens one segment at a time.
                synthesizeSegment(info, mixer, new CompleteCallback() {
                    @Override
                    public void complete() {
                        if (index == transInfos.size() - 1) {
                            scheduleStartPlayback(true);
                        }
                        playFrom(index + 1);
                    }
                });
            }
        }
    }


    /**
     * Synthesizes one segment with its voice, speed, text and pause-marker ranges;
     * SecondarySynthesisCallback receives the result with the recorder and the completion
     * callback.
     */
    public void synthesizeSegment(WordTransInfo info, PcmRecorder recorder, CompleteCallback callback) {
        synthManager.synthesize(info.getPeopleVoice(), info.getSpeedValue(), info.getEditTextString(),
                findMentions(info.getEditTextString()), new SecondarySynthesisCallback(this, info, callback, recorder));
    }

    /**
     * Returns the character ranges of the pause markers in text. Each match is looked up again
     * from the previous end, so repeated markers get their own ranges; for example "a<1s>b<1s>"
     * gives (1,5) and (6,10). Empty or null text gives an empty list.
     */
    public final List<MentionEditText.Range> findMentions(String text) {
        List<MentionEditText.Range> ranges = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return ranges;
        }
        Matcher matcher = mentionPattern.matcher(text);
        int lastEnd = -1;
        while (matcher.find()) {
            String temp = matcher.group();
            int start;
            if (lastEnd != -1) {
                start = text.indexOf(temp, lastEnd);
            } else {
                start = text.indexOf(temp);
            }
            int end = start + temp.length();
            lastEnd = end;
            ranges.add(new MentionEditText.Range(start, end));
        }
        return ranges;
    }

    /**
     * Previews one saved segment. The player is created once and reset before reuse, prepared
     * asynchronously and started when ready. On completion the highlight is cleared and the
     * preview stops. previewing is set before preparation finishes, so stop calls made in between
     * still reset the player.
     */
    public final void playSegment(WordTransInfo info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    if (previewPlayer == null) {
                        previewPlayer = new MediaPlayer();
                    } else {
                        if (previewPlayer.isPlaying()) {
                            previewPlayer.stop();
                        }
                        previewPlayer.reset();
                    }
                    previewPlayer.setDataSource(info.getSavePath());
                    previewPlayer.prepareAsync();
                    previewPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            previewPlayer.start();
                        }
                    });
                    previewPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (taskAdapter != null) {
                                int position = taskAdapter.takeSelectedPosition();
                                if (position > -1) {
                                    taskAdapter.notifyItemChanged(position, Integer.valueOf(33));
                                }
                                stopPreview();
                            }
                        }
                    });
                    previewing = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A segment counts as synthesized only if its saved file exists and the saved text, voice and
     * speed still equal the current ones; for example, changing speed from 1.0 to 1.2 makes it
     * false, so it is synthesized again.
     */
    public final boolean isSynthesized(WordTransInfo info) {
        if (info == null) {
            return false;
        }
        if (!TextUtils.isEmpty(info.getSavePath()) && MediaFileUtils.pathExists(info.getSavePath())
                && info.getEditTextString().equals(info.getSaveString()) && info.getPeopleVoice().equals(info.getSavePeopleVoice())
                && info.getSpeedValue() == info.getSaveSpeedValue()) {
            return true;
        }
        return false;
    }

    /**
     * Synthesizes one segment on request with a blocking loading dialog; WordSynthesisCallback
     * handles the result.
     */
    public void synthesizeInfo(WordTransInfo info) {
        LoadingDialog.showOnMainThread(activity, "正在合成");
        synthManager.synthesize(info.getPeopleVoice(), info.getSpeedValue(), info.getEditTextString(),
                findMentions(info.getEditTextString()), new WordSynthesisCallback(this, info));
    }

    /**
     * Resets or creates the background player and, when a background path is set, prepares it
     * asynchronously before calling back; with no background the callback runs at once. A path
     * that cannot be set shows a toast and stops playback without calling back.
     */
    public final void preparePlayback(CompleteCallback callback) {
        if (backgroundPlayer == null) {
            backgroundPlayer = new MediaPlayer();
        } else {
            if (backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
            }
            backgroundPlayer.reset();
        }
        if (!TextUtils.isEmpty(transBean.getBackgroundMusic())) {
            try {
                backgroundPlayer.setDataSource(transBean.getBackgroundMusic());
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showRepeatingToast("背景音乐文件丢失，请重新选择", 1000L);
                playing = false;
                stopPlayback();
                return;
            }
            backgroundPlayer.prepareAsync();
            backgroundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Background is mixed at 20% on both channels and loops for however long the
                    // voice-over lasts.
                    backgroundPlayer.setVolume(0.2f, 0.2f);
                    backgroundPlayer.setLooping(true);
                    if (callback != null) {
                        callback.complete();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.complete();
            }
        }
    }

    /**
     * True when no segment has text, including an empty list; it also shows a toast in that case,
     * so callers only need to return.
     */
    public final boolean isAllEmpty() {
        for (WordTransInfo info : transInfos) {
            if (!TextUtils.isEmpty(info.getEditTextString())) {
                return false;
            }
        }
        ToastUtils.showRepeatingToast("你还没有添加任何内容", 1000L);
        return true;
    }

    @Override
    public void onPlay(WordTransInfo info) {
        playing = false;
        stopAllPlayback(false);
        playSegment(info);
    }

    @Override
    public void onPlayStopped(WordTransInfo info) {
        if (playing) {
            playing = false;
            stopPlayback();
        } else {
            stopAnyPlayback();
        }
    }

    @Override
    public void onSynthesize(WordTransInfo transInfo) {
        playing = false;
        stopAllPlayback(false);
        if (transInfo != null && TextUtils.isEmpty(transInfo.getEditTextString())) {
            ToastUtils.showRepeatingToast("请输入文本", 1000L);
            int position = taskAdapter.takeSelectedPosition();
            if (position > -1) {
                taskAdapter.notifyItemChanged(position, Integer.valueOf(33));
            }
            return;
        }
        if (transInfo != null) {
            synthesizeInfo(transInfo);
        } else {
            int position = taskAdapter.takeSelectedPosition();
            if (position > -1) {
                taskAdapter.notifyItemChanged(position, Integer.valueOf(33));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            // Hidden-state handling is skipped before the fragment is added, when the activity and
            // views may not be available.
            if (isAdded()) {
                playing = false;
                stopPlayback();
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (backgroundPlayer != null) {
            backgroundPlayer.release();
            backgroundPlayer = null;
        }
        if (previewPlayer != null) {
            previewPlayer.release();
            previewPlayer = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void initViews() {
        mentionPattern = Pattern.compile("<(1|0.5|0.1)s>");
        synthManager = SpeechSynthManager.getInstance(activity);
        layoutManager = new CenterLayoutManager(activity, RecyclerView.VERTICAL, false);
        taskRv.setLayoutManager(layoutManager);
        taskAdapter = new MultipleVoiceTaskAdapter(activity, transInfos, this);
        taskRv.setAdapter(taskAdapter);

        taskRv.addItemDecoration(new SpaceDividerItemDecoration(RecyclerView.VERTICAL, DisplayUtils.dpToPx(activity, 11), DisplayUtils.dpToPx(activity, 16), DisplayUtils.dpToPx(activity, 10)));
        // Shows the hint text instead of the list whenever a full data change leaves it empty.
        taskRv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (transInfos.size() == 0) {
                    taskRv.setVisibility(View.INVISIBLE);
                    hintTv.setVisibility(View.VISIBLE);
                } else {
                    hintTv.setVisibility(View.GONE);
                    taskRv.setVisibility(View.VISIBLE);
                }
                super.onChanged();
            }
        });
        taskRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                } else {
                    scrolling = true;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        setupItemTouchHelper();
        ProjectStorage.getInstance().loadMultipleVoiceTrans(new ProjectStorage.LoadCallback<MultipleVoiceTransBean>() {
            @Override
            public void onSuccess(MultipleVoiceTransBean data) {
                // A missing project or info list gets defaults, and a missing background name
                // becomes "no background music" with an empty path.
                if (data == null) {
                    transBean = new MultipleVoiceTransBean();
                } else {
                    transBean = data;
                }
                if (transBean.getInfos() == null) {
                    transBean.setInfos(new ArrayList<>());
                }
                if (TextUtils.isEmpty(transBean.getBackgroundName())) {
                    transBean.setBackgroundMusic("");
                    transBean.setBackgroundName("无背景音乐");
                }
                // The contents are copied into the existing list rather than replacing it, because
                // the adapter holds that instance; the bean is then pointed at the same list so
                // later saves see every edit.
                transInfos.clear();
                transInfos.addAll(transBean.getInfos());
                transBean.setInfos(transInfos);
                taskAdapter.notifyDataSetChanged();
                taskAdapter.updateStatuses();
                updateTextNum();
                backgroundMusicTv.setText(transBean.getBackgroundName());
            }

            @Override
            public void onFailure() {

            }
        });

    }

    @Override
    public void onSelectionChanged() {
        if (taskAdapter != null && taskAdapter.getMode() == 2) {
            List<WordTransInfo> list = taskAdapter.getCheckedList();
            if (list.size() == 0) {
                add.setText("全选");
                delete.setImageDrawable(ContextCompat.getDrawable(activity, 2131558471));
                delete.setBackgroundColor(ContextCompat.getColor(activity, 2131034199));
            } else {
                if (list.size() == transInfos.size()) {
                    add.setText("取消全选");
                } else {
                    add.setText("全选");
                }
                delete.setImageDrawable(ContextCompat.getDrawable(activity, 2131558606));
                delete.setBackgroundColor(ContextCompat.getColor(activity, 2131034238));
            }
        }
    }

    /**
     * Switches the adapter to manage mode and swaps the toolbar: the add button becomes
     * select-all, and playback, background, counter and function views are hidden while delete is
     * shown.
     */
    public final void enterManageMode() {
        taskAdapter.setMode(2);
        taskAdapter.notifyDataSetChanged();

        addIcon.setImageDrawable(ContextCompat.getDrawable(activity, 2131558408));
        add.setText("全选");
        edit.setText("结束管理");
        functionLayout.setVisibility(View.GONE);
        backgroundVoiceLayout.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        textNum.setVisibility(View.GONE);
        delete.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the adapter to normal mode, clears the selection and restores the normal toolbar,
     * recounting the text first so the counter is current when it reappears.
     */
    public final void exitManageMode() {
        taskAdapter.setMode(1);
        taskAdapter.notifyDataSetChanged();

        addIcon.setImageDrawable(ContextCompat.getDrawable(activity, 2131558403));
        add.setText("添加");
        edit.setText("管理");
        delete.setVisibility(View.GONE);
        taskAdapter.clearSelection();
        functionLayout.setVisibility(View.VISIBLE);
        backgroundVoiceLayout.setVisibility(View.VISIBLE);
        updateTextNum();
        textNum.setVisibility(View.VISIBLE);
        play.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return 2131427482;
    }

    /**
     * One-shot completion signal used for background preparation and per-segment synthesis.
     */
    public interface CompleteCallback {
        void complete();
    }
}
