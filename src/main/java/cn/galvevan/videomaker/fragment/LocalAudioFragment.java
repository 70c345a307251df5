/*
 * Shows the audio entries kept in project storage as a list, or an empty-state layout when there
 * are none, and lets the user delete, rename, save a copy of or share each entry. initViews
 * registers on EventBus, builds the adapter with the home-mode flag, loads the stored entries
 * through ProjectStorage and attaches the item listener. Audio added from an activity result or an
 * AddLocalAudioEvent is persisted through LocalAudioUtils, which then posts a
 * RefreshLocalAudioEvent that this same fragment receives and turns into reloadAudioList. Playback
 * in the adapter follows the lifecycle: it is paused in onPause, resumed in onResume and stopped
 * when the page is hidden, renamed or reloaded.
 */
package cn.galvevan.videomaker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.ExportAudioOtherAPPActivity;
import cn.galvevan.videomaker.adapter.ExtractAudioAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.LocalAudioEntity;
import cn.galvevan.videomaker.bean.event.AddLocalAudioEvent;
import cn.galvevan.videomaker.bean.event.RefreshLocalAudioEvent;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.ExportBottomDialog;
import cn.galvevan.videomaker.utils.permission.ZPermission;

import action.ActionCallback;
import action.ActionTarget;
import app.audio.AudioDurationUtils;
import app.core.ProjectStorage;
import app.util.AppHelper;
import app.util.AudioClippingLauncher;
import app.util.ClickUtil;
import app.util.LocalAudioUtils;
import app.util.MediaFileUtils;
import app.util.PermissionDialogs;
import app.util.PermissionPopup;
import app.util.ShareHelper;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lxj.xpopup.XPopup;

public class LocalAudioFragment extends BaseFragment {

    /**
     * Assigned by LocalAudioFragment_ViewBinding and set back to null on unbind, so code reached
     * after unbinding goes through setViewVisibility, which tolerates null.
     */
    @BindView(R.id.rc_local_audio)
    public RecyclerView rcLocalAudio;

    @BindView(R.id.ll_no_audio)
    public LinearLayout llNoAudio;
    /**
     * Created in initViews; lifecycle callbacks that run before it exists check for null.
     */
    public ExtractAudioAdapter adapter;
    /**
     * Read from the "isHome" argument in initViews and passed to the adapter.
     */
    public boolean homeMode = false;

    /**
     * For any action target, runs prepare and then release one after the other.
     */
    public ActionCallback actionCallback = new ActionCallback() {
        @Override
        public void onAction(ActionTarget v) {
            v.prepare();
            v.release();
        }
    };

    /**
     * Stores the flag under "isHome", the key initViews reads back; fragment arguments are
     * restored when the system recreates the fragment.
     */
    public static BaseFragment newInstance(boolean homeMode) {
        LocalAudioFragment fragment = new LocalAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHome", homeMode);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result with request code 288 that carries data; any other result is
        // passed to super and nothing more.
        if (resultCode == Activity.RESULT_OK && requestCode == 288 && data != null) {
            //添加选择的音乐
            String audioPath = data.getStringExtra("AudioPath");
            // A missing or nonexistent path adds nothing, so no empty entry reaches storage.
            if (MediaFileUtils.pathExists(audioPath)) {
                LocalAudioEntity entity = new LocalAudioEntity();
                entity.setPath(audioPath);
                // The duration is measured from the file itself, while the waveform path comes
                // from the "AudioWaveform" extra as given.
                entity.setDuration(AudioDurationUtils.getDuration(audioPath));
                entity.setWaveformPath(data.getStringExtra("AudioWaveform"));
                // The list is not edited here; the posted refresh event reaches refreshLocalAudio,
                // which reloads everything from storage.
                LocalAudioUtils.addExtractedAudio(getActivity(), entity, new LocalAudioUtils.LocalAudioListener() {
                    @Override
                    public void onResult(List<LocalAudioEntity> result) {
                        EventBus.getDefault().post(new RefreshLocalAudioEvent());
                    }
                });
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_audio;
    }

    /**
     * Runs on the main thread; the imported entry shows up through the same refresh event, not by
     * editing the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addLocalAudio(AddLocalAudioEvent event) {
        LocalAudioUtils.importLocalAudio(getActivity(), event.getUrl(), event.getSaveName(), true, new LocalAudioUtils.LocalAudioListener() {
            @Override
            public void onResult(List<LocalAudioEntity> result) {
                EventBus.getDefault().post(new RefreshLocalAudioEvent());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription started in initViews, so events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pausePlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resumePlay();
        }
    }

    @Override
    public void initViews() {
        // Must come before any event that should reach this fragment; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        homeMode = bundle.getBoolean("isHome");
        adapter = new ExtractAudioAdapter(R.layout.rv_list_music_item, getActivity(),homeMode);
        rcLocalAudio.setItemAnimator(new DefaultItemAnimator());
        // The load result alone decides whether the list or the empty layout is visible; on
        // failure the adapter gets an empty list.
        ProjectStorage.getInstance().loadLocalAudioInfo(new ProjectStorage.LoadCallback<ArrayList<LocalAudioEntity>>() {
            @Override
            public void onFailure() {
                adapter.setList(new ArrayList<>());
                setViewVisibility(llNoAudio, View.VISIBLE);
                setViewVisibility(rcLocalAudio, View.GONE);
            }

            @Override
            public void onSuccess(ArrayList<LocalAudioEntity> items) {
                // For a null or empty result setList is skipped, so the adapter keeps its current
                // (initially empty) data and only the empty layout is shown.
                if (items != null && !items.isEmpty()) {
                    adapter.setList(items);
                }
                if (items == null || items.isEmpty()) {
                    setViewVisibility(llNoAudio, View.VISIBLE);
                    setViewVisibility(rcLocalAudio, View.GONE);
                } else {
                    setViewVisibility(llNoAudio, View.GONE);
                    setViewVisibility(rcLocalAudio, View.VISIBLE);
                }

            }
        });

        adapter.setListener(new ExtractAudioAdapter.OnItemActionListener() {
            @Override
            public void onItemDeleteClick(int position) {
                // A position past the end, for example from a stale click, is ignored.
                if (position >= adapter.getData().size()) {
                    return;
                }
                // The name is read while the item is still in the list; the stored entry is
                // deleted before the in-memory one.
                LocalAudioUtils.deleteLocalAudio(adapter.getData().get(position).getName());
                adapter.getData().remove(position);
                adapter.notifyDataSetChanged();
                // Deleting the last item switches to the empty layout; otherwise the list stays as
                // it is.
                if (adapter.getData().isEmpty()) {
                    setViewVisibility(llNoAudio, View.VISIBLE);
                    setViewVisibility(rcLocalAudio, View.GONE);
                }
            }

            @Override
            public void onItemExportAllowed(int position) {
                // Rejects negative and too-large positions before the entity is read.
                if (position <= -1 || position >= adapter.getData().size()) {
                    return;
                }
                final ExportBottomDialog dialog = new ExportBottomDialog(getActivity());
                LocalAudioEntity entity = adapter.getData().get(position);
                // The file and entity are captured by all three dialog actions below.
                File file = new File(entity.getPath());
                dialog.setListener(new ExportBottomDialog.ExportListener() {
                    @Override
                    public void onFirstAction() {
                        final PermissionPopup popupNotice = new PermissionPopup(getContext(), "读取文件权限", "读取本地文件，方便用户返回信息，请点击下方\"乐创\"获取权限");
                        // Saving a copy runs only after the storage permission is granted; the
                        // notice popup is dismissed on either outcome.
                        ZPermission.with(getActivity(), "READ_AUDIO_STORAGE").setCallback(new ZPermission.PermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions) {
                                popupNotice.dismiss();
                                // The copy is named after the entry plus the current time in
                                // milliseconds, for example "intro_123456789", so repeated saves
                                // do not collide; an empty result means the copy failed.
                                String destPath = MediaFileUtils.copyFileAs(file, ProjectStorage.getInstance().getExportDir(), entity.getName() + "_" + System.currentTimeMillis());
                                if (!StringUtils.isStringEmpty(destPath)) {
                                    // Scans the saved file so it appears in media apps.
                                    MediaScannerConnection.scanFile(getContext(), new String[]{destPath}, null, null);
                                    // Replaces the external storage root with a short label, so
                                    // "/storage/emulated/0/X/a.mp3" is shown as the label followed
                                    // by "/X/a.mp3".
                                    String finishNotice = "已保存到：\n" + destPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "手机存储") + "目录";
                                    ToastUtils.showRepeatingToast(finishNotice, 2500);
                                } else {
                                    ToastUtils.showRepeatingToast("保存失败", 1000);
                                }
                            }

                            @Override
                            public void onDenied(List<String> deniedForever, List<String> denied) {
                                popupNotice.dismiss();
                                // A permanent denial opens the storage permission dialog; a
                                // one-time denial only shows a toast.
                                if (deniedForever.size() > 0) {
                                    PermissionDialogs.showStoragePermissionDialog((Activity) getContext(), "无法打开本地图库");
                                } else {
                                    ToastUtils.showRepeatingToast("您已拒绝该权限, 可能导致该功能不可用", 1000);
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onSecondAction() {
                        // The shared file name is the entry name plus the file's extension, for
                        // example entry "Intro" with file "a1.m4a" gives "Intro.m4a".
                        ShareHelper.shareFileToWeChat(getActivity(), file, entity.getName() + file.getName().substring(file.getName().lastIndexOf(".")));
                    }

                    @Override
                    public void onThirdAction() {
                        ShareHelper.shareFileToQq(getContext(), file);
                    }
                });
                // The popup has no shadow, is not closed by touches outside it and is kept rather
                // than destroyed on dismiss.
                new XPopup.Builder(getActivity())
                        .hasShadowBg(Boolean.FALSE)
                        .dismissOnTouchOutside(false)
                        .isDarkTheme(Boolean.TRUE)
                        .hasStatusBar(Boolean.TRUE)
                        .autoOpenSoftInput(true)
                        .isDestroyOnDismiss(Boolean.FALSE)
                        .asCustom(dialog)
                        .show();
            }

            @Override
            public void onItemRenameClick(int position) {
                // The current name is prefilled in the edit field.
                String name = adapter.getData().get(position).getName();
                CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance2(3);
                dialogFragment.setEditText(name);
                dialogFragment.setEditTitle("重命名音频");
                dialogFragment.enableCharLimit();
                dialogFragment.setEditConfirmListener(v -> {
                    // The text is read through a static getter on the dialog class, not from the
                    // instance.
                    String rename = CommonDialogFragment.getEditText();
                    dialogFragment.dismiss();
                    // Empty input keeps the old name.
                    String audioName = StringUtils.isStringEmpty(rename) ? name : rename;
                    adapter.getData().get(position).setName(audioName);
                    // Saves the whole list with the new name; the cast requires the adapter's
                    // backing list to be an ArrayList.
                    LocalAudioUtils.saveLocalAudioList((ArrayList<LocalAudioEntity>) adapter.getData());
                    adapter.stopPlay();
                }).showDialog(getFragmentManager());
            }
        });
        // Attached only after the listener is set, so the first bound items already have it.
        rcLocalAudio.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hidden page stops playback outright, while onPause only pauses it.
        if (!isVisibleToUser) {
            if (adapter != null) {
                adapter.stopPlay();
            }
        }
    }

    /**
     * Receives the events posted after adding or importing audio and rebuilds the list from
     * storage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLocalAudio(RefreshLocalAudioEvent event) {
        reloadAudioList();
    }

    @OnClick({R.id.tv_audio_clipping, R.id.tv_LocalAudio})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_audio_clipping:
                ClickUtil.onViewClick(view, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public void onClick(View v) {

                        // Continues only when requireLogin returns true; playback is stopped
                        // before the clipping screen opens.
                        if (AppHelper.requireLogin(getActivity())) {
                            adapter.stopPlay();
                            AudioClippingLauncher.startAudioClipping(LocalAudioFragment.this, true);
                        }
                    }
                });
                break;
            case R.id.tv_LocalAudio:
                startActivity(new Intent(getActivity(), ExportAudioOtherAPPActivity.class));
                break;
        }
    }

    /**
     * Does nothing before initViews has created the adapter; unlike the first load, an empty or
     * null result also clears the adapter's old items.
     */
    public final void reloadAudioList() {
        if (adapter != null) {
            adapter.stopPlay();
            ProjectStorage.getInstance().loadLocalAudioInfo(new ProjectStorage.LoadCallback<ArrayList<LocalAudioEntity>>() {
                @Override
                public void onFailure() {
                    adapter.setList(new ArrayList<>());
                    setViewVisibility(llNoAudio, View.VISIBLE);
                    setViewVisibility(rcLocalAudio, View.GONE);
                }

                @Override
                public void onSuccess(ArrayList<LocalAudioEntity> items) {
                    if (items != null && !items.isEmpty()) {
                        adapter.setList(items);
                        setViewVisibility(llNoAudio, View.GONE);
                        setViewVisibility(rcLocalAudio, View.VISIBLE);
                    } else if (items == null || items.isEmpty()) {
                        adapter.setList(new ArrayList<>());
                        setViewVisibility(llNoAudio, View.VISIBLE);
                        setViewVisibility(rcLocalAudio, View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Views are null before binding and after unbinding, so every visibility change goes through
     * this check.
     */
    public final void setViewVisibility(View view, int state) {
        if (view != null) {
            view.setVisibility(state);
        }
    }
}
