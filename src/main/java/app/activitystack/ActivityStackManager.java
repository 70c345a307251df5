/*
 * Keeps a list of live activities and a count of started ones by registering lifecycle callbacks
 * on the Application, and uses them to detect a return from background and refresh user info. On
 * every resume it runs a task that takes a pending shared file from PendingFileHolder, copies its
 * bytes into local audio storage, and checks the format from the content. It then renames the copy
 * with the matching extension and hands it to LocalAudioUtils for import, showing a result dialog
 * at the end. The callbacks share the list, the background and processing flags, and the counter.
 * Build it once through getInstance, because each construction registers another set of callbacks.
 */
package app.activitystack;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lxj.xpopup.XPopup;

import app.core.IoUtils;
import app.core.ProjectStorage;
import app.core.UserSession;
import app.tracking.ActivityTracker;
import app.util.AppHelper;
import app.util.LocalAudioUtils;
import app.util.MediaFileUtils;
import app.util.ToastUtils;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.LaunchActivity;
import cn.galvevan.videomaker.activity.LoginActivity;
import cn.galvevan.videomaker.activity.MusicShareInActivity;
import cn.galvevan.videomaker.bean.LocalAudioEntity;
import cn.galvevan.videomaker.bean.event.RefreshLocalAudioEvent;
import cn.galvevan.videomaker.dialog.LoadingDialog;
import cn.galvevan.videomaker.dialog.OneButtonLimitVipDialog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActivityStackManager {
    /**
     * Holds activities in creation order and drops each one on destroy, so the last element is the
     * most recently created activity still alive.
     */
    public List<Activity> activities = new ArrayList<>();
    public static ActivityStackManager instance;

    /**
     * Registering here means every instance adds its own callbacks to the Application; getInstance
     * keeps that to a single registration.
     */
    public ActivityStackManager(Application application) {
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        activities.clear();
    }

    /**
     * Only the first call's application is used; arguments of later calls are ignored once the
     * instance exists.
     */
    public static ActivityStackManager getInstance(Application application) {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * Matches on simple class name only, so same-named classes in different packages count as
     * present, while a subclass does not match its parent.
     */
    public boolean hasActivity(Class classInstance) {
        for (Activity activity : activities) {
            if (activity.getClass().getSimpleName().equals(classInstance.getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list must not be empty, because get(-1) throws IndexOutOfBoundsException.
     */
    public Activity getTopActivity() {
        return activities.get(activities.size() - 1);
    }

    /**
     * Strips the directory and the last extension from the URI path, e.g. "/music/song.mp3" gives
     * "song", "/a/b.tar.gz" gives "b.tar", "/a/.hidden" gives "", and "track.aac" without a slash
     * gives "track"; a URI without a path makes path null and lastIndexOf throws.
     */
    public final String getFileName(Uri uri) {
        String path = uri.getPath();
        int lastSlashIndex = path.lastIndexOf("/");
        if (lastSlashIndex != -1) {
            String fileNameWithExtension = path.substring(lastSlashIndex + 1);
            int lastDotIndex = fileNameWithExtension.lastIndexOf(".");
            if (lastDotIndex != -1) {
                return fileNameWithExtension.substring(0, lastDotIndex);
            } else {
                return fileNameWithExtension;
            }
        } else {
            int lastDotIndex = path.lastIndexOf(".");
            if (lastDotIndex != -1) {
                return path.substring(0, lastDotIndex);
            } else {
                return path;
            }
        }
    }

    /**
     * Set when the count of started activities drops to zero, and cleared by the next resume.
     */
    public boolean isBackground;
    /**
     * Blocks a second import while one is running; reset on the unsupported-format, exception and
     * listener-result paths.
     */
    public boolean processing = false;
    /**
     * Started minus stopped activities; zero means nothing is visible.
     */
    public int activityCount = 0;

    public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // MusicShareInActivity is never tracked, so hasActivity and getTopActivity never see
            // it.
            if (!(activity instanceof MusicShareInActivity)) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityTracker.onResume(activity);

            // Only the first resume after going to background reaches the refresh.
            if (isBackground) {
                isBackground = false;
                if (!(activity instanceof LoginActivity)
                        && !(activity instanceof LaunchActivity)
                        && !(activity instanceof HomeActivity)
                        && !(activity instanceof MusicShareInActivity)) {
                    UserSession.refreshUserInfo();
                }
            }

            // Lifecycle callbacks run on the main thread, so runOnUiThread runs the task right
            // away, within this resume.
            activity.runOnUiThread(new AudioImportTask(activity));
        }

        public class AudioImportTask implements Runnable {
            public AudioImportTask(Activity activity) {
                this.activity = activity;
            }

            private final Activity activity;

            @Override
            public void run() {
                // Only the uri is checked for null; a null descriptor with a set uri fails at the
                // FileInputStream below and ends in the catch block.
                Uri uri = PendingFileHolder.getInstance().getUri();
                ParcelFileDescriptor descriptor = PendingFileHolder.getInstance().getDescriptor();
                if (uri != null) {
                    OneButtonLimitVipDialog dialog = new OneButtonLimitVipDialog(activity);
                    // When not logged in, the holder is left untouched, so the same file is tried
                    // again on the next resume.
                    if (!AppHelper.checkLogin(activity, false)) {
                        dialog.setSimpleContent(ContextCompat.getDrawable(activity, R.drawable.ic_fail), "保存失败", "您还未登录", "知道了");
                        new XPopup.Builder(activity)
                                .hasShadowBg(false).dismissOnTouchOutside(false).isDarkTheme(false).hasStatusBar(false).autoOpenSoftInput(true).isDestroyOnDismiss(true)
                                .asCustom(dialog)
                                .show();
                        return;
                    }

                    // These two screens also leave the pending file in place for whichever
                    // activity resumes next.
                    if (activity instanceof LaunchActivity || activity instanceof MusicShareInActivity) {
                        return;
                    }

                    // Clearing before any work stops later resumes from importing the same file
                    // twice.
                    PendingFileHolder.getInstance().setUri(null);
                    PendingFileHolder.getInstance().setDescriptor(null);

                    // A file that arrives while another import runs is dropped: its holder entry
                    // is already cleared and the descriptor is closed here.
                    if (processing) {
                        IoUtils.closeQuietly(descriptor);
                        return;
                    }

                    processing = true;
                    LoadingDialog.showDialog(activity, "正在格式校验...", false);
                    try {
                        String name = getFileName(uri);
                        Log.i("ActivityStackManager", "name = " + name);
                        FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor());
                        FileOutputStream fileOutputStream = null;
                        // The timestamp suffix keeps repeated imports of one name apart, e.g.
                        // "song-<millis>".
                        String filePathName = name + "-" + System.currentTimeMillis();
                        try {
                            // From here on filePathName is the full storage path returned by
                            // ProjectStorage, not the bare name.
                            filePathName = ProjectStorage.getInstance().getLocalAudioFile(filePathName, true);
                            fileOutputStream = new FileOutputStream(filePathName);
                            int len = 0;
                            byte[] bytes = new byte[1024];
                            // Copies in 1024-byte chunks until read returns -1.
                            while (-1 != (len = inputStream.read(bytes))) {
                                fileOutputStream.write(bytes, 0, len);
                            }
                            fileOutputStream.flush();
                        } finally {
                            // The nested finally still closes the output stream when closing the
                            // input stream throws.
                            try {
                                inputStream.close();
                            } finally {
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                            }
                        }

                        // 仅支持非视频类型
                        String endWith = "";
                        // Format is judged from file content: AAC inside an ISO media container
                        // becomes .m4a, other AAC becomes .aac, MP3 becomes .mp3, and anything
                        // else leaves endWith empty.
                        if (MediaFileUtils.isAacFile(filePathName)) {
                            if (MediaFileUtils.isIsoMediaFile(filePathName)) {
                                endWith = ".m4a";
                            } else {
                                endWith = ".aac";
                            }
                        } else if (MediaFileUtils.isMp3File(filePathName)) {
                            endWith = ".mp3";
                        }

                        // An unsupported file is deleted and the flag reset, so the next shared
                        // file can be processed.
                        if (TextUtils.isEmpty(endWith)) {
                            MediaFileUtils.deleteFilePath(filePathName);
                            LoadingDialog.dismissDialog();

                            ToastUtils.showToast("暂不支持当前格式");
                            processing = false;
                            return;
                        }

                        // Adds the extension to the copied file, e.g. ".../song-<millis>" becomes
                        // ".../song-<millis>.m4a".
                        String originFilePath = filePathName;
                        filePathName += endWith;
                        MediaFileUtils.renameFile(originFilePath, filePathName);

                        LoadingDialog.dismissDialog();

                        // The conversion dialog is created with true, unlike the format-check
                        // dialog opened with false.
                        LoadingDialog.showDialog(activity, "正在转换...", true);
                        // The listener reports a null list as failure and a non-null list as
                        // success, then posts RefreshLocalAudioEvent so audio lists can reload.
                        LocalAudioUtils.importLocalAudio(activity, filePathName, null, false, new LocalAudioUtils.LocalAudioListener() {
                            @Override
                            public void onResult(List<LocalAudioEntity> list) {
                                LoadingDialog.dismissDialog();

                                if (list == null) {
                                    dialog.setSimpleContent(ContextCompat.getDrawable(activity, R.drawable.ic_fail), "保存失败", null, "知道了");
                                } else {
                                    dialog.setSimpleContent(ContextCompat.getDrawable(activity, R.drawable.ic_success_gou), "保存成功", "请到“配音-我的音频”列表查看", "知道了");
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshLocalAudioEvent());
                                }
                                // On the import path this is where processing is cleared, once the
                                // result arrives.
                                processing = false;

                                new XPopup.Builder(activity)
                                        .hasShadowBg(false).dismissOnTouchOutside(false).isDarkTheme(false).hasStatusBar(false).autoOpenSoftInput(true).isDestroyOnDismiss(true)
                                        .asCustom(dialog)
                                        .show();
                            }
                        });
                    } catch (Exception e) {
                        // Any failure in copying, checking or renaming dismisses the loading
                        // dialog and clears processing so later imports are not blocked.
                        e.printStackTrace();

                        LoadingDialog.dismissDialog();
                        processing = false;
                        ToastUtils.showToast("打开文件失败:" + e.getMessage());
                    } finally {
                        // Runs on every path once the try starts, closing the descriptor right
                        // after importLocalAudio is called, because the bytes are already copied
                        // to local storage.
                        if (descriptor != null) {
                            try {
                                descriptor.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ActivityTracker.onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // Reaching zero marks the app as backgrounded for the next onActivityResumed.
            if (activityCount == 0) {
                isBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // remove works on identity here, so only this exact instance leaves the list.
            activities.remove(activity);
        }
    }

}
