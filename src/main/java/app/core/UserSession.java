/*
 * Keeps the signed-in user's state in PreferenceStore and reacts to it. refreshUserInfo and
 * cancelUser post delayed tasks on one main-thread Handler that read the stored access token and
 * call the API, with applySchedulers running each request on the io scheduler and its results on
 * the main thread. A successful profile fetch flows through handleUserInfo into saveUserInfo,
 * createUserDirs and EventBus refresh events, while logout and clearUserData remove the stored
 * keys and reset the per-user directory fields. isLoggedIn treats the session as active only when
 * token, user ID and user name are all stored.
 */
package app.core;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.LoginActivity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.UserInfoEntity;
import cn.galvevan.videomaker.bean.event.HomeAnimationSwitch;
import cn.galvevan.videomaker.bean.event.RefreshAlbumEvent;
import cn.galvevan.videomaker.bean.event.RefreshDraftEvent;
import cn.galvevan.videomaker.bean.event.RefreshLocalAudioEvent;
import cn.galvevan.videomaker.bean.event.RefreshUserInfoEvent;
import cn.nt.lib.analytics.NTAnalytics;

import network.ApiManager;
import prefs.PreferenceStore;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import app.util.MediaFileUtils;
import app.util.PrefsHelper;
import app.util.SceneMaterialHelper;
import app.util.ToastUtils;

import java.io.File;
import java.util.List;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 用户会话管理器，负责登录状态判断、用户信息处理、目录初始化与注销等。
 */
public class UserSession {

    /**
     * Per-user directories, set by createUserDirs and reset to null by clearUserData; the external
     * one is left unchanged when external storage is unavailable.
     */
    public static String externalUserDir; // 外部存储用户目录
    public static String internalUserDir; // 内部存储用户目录
    /**
     * Set by saveUserInfo when the stored VIP flag differs from the new one; handleUserInfo reads
     * it right afterwards to decide on extra refresh events.
     */
    public static boolean vipChanged; // VIP 状态是否变化
    /**
     * Shared by cancelUser and refreshUserInfo, so both delayed tasks run on the main thread.
     */
    public static android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper()); // 主线程处理器
    private static final Object REFRESH_TOKEN = new Object(); // 刷新用户信息任务标记

    /**
     * 注销账号（延时触发），请求结束后回调。
     */
    public static void cancelUser(SessionCallback callback) {
        // This clears every pending task on the shared handler, including a queued
        // refreshUserInfo. A refreshUserInfo posted later does not drop this task.
        mainHandler.removeCallbacksAndMessages(null);
        // After 300 ms the task reads the token at that moment; with no token nothing is sent and
        // the callback is never called, otherwise it is called once on either success or failure.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String accessToken = PreferenceStore.getInstance(BaseApplication.instance).getString("access_token");
                if (!TextUtils.isEmpty(accessToken)) {
                    ApiManager.getInstance().getApiService()
                            .cancelUser(accessToken)
                            .compose(UserSession::applySchedulers)
                            .subscribe(new Consumer<BaseResponse<String>>() {
                                @Override
                                public void accept(BaseResponse<String> data) throws Throwable {
                                    Log.e("cancelUser", "accept: " + data.getStatus());
                                    callback.onFinished();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Throwable {
                                    Log.e("cancelUser", "accept: " + throwable.toString());
                                    callback.onFinished();
                                }
                            });
                }
            }
        }, 300L);
    }

    /**
     * 判断用户是否已登录（token 与用户信息是否完整）。
     */
    public static boolean isLoggedIn() {
        // All three keys must be non-empty; a token without a stored user ID or name still counts
        // as signed out.
        return !TextUtils.isEmpty(PreferenceStore.getInstance(BaseApplication.instance).getString("access_token"))
                && !TextUtils.isEmpty(PreferenceStore.getInstance(BaseApplication.instance).getString("user_id"))
                && !TextUtils.isEmpty(PreferenceStore.getInstance(BaseApplication.instance).getString("user_name"));
    }

    /**
     * 清除本地保存的用户数据
     */
    public static void clearUserData() {
        NTAnalytics.clearUserId();
        // The user ID is read before it is removed below, because the device-info flag key is
        // built from it.
        String userId = PreferenceStore.getInstance(BaseApplication.instance).getString("user_id");
        PrefsHelper.remove(BaseApplication.instance, userId + "_device_info");
        PreferenceStore.getInstance(BaseApplication.instance).remove("user_name");
        PreferenceStore.getInstance(BaseApplication.instance).remove("head_pic");
        PreferenceStore.getInstance(BaseApplication.instance).remove("user_id");
        PreferenceStore.getInstance(BaseApplication.instance).remove("access_token");
        PreferenceStore.getInstance(BaseApplication.instance).remove("WXAccessTokenInfo");
        PreferenceStore.getInstance(BaseApplication.instance).remove("is_vip");
        PreferenceStore.getInstance(BaseApplication.instance).remove("vip_end_time");
        PreferenceStore.getInstance(BaseApplication.instance).remove("create_time");
        PreferenceStore.getInstance(BaseApplication.instance).remove("user_uuid");
        // Nulling these makes getInternalUserDir and getExternalUserDir return null until
        // createUserDirs runs again.
        internalUserDir = null;
        externalUserDir = null;
    }

    /**
     * 处理用户信息，包括登录状态管理、设备信息上报等
     * @param data 用户信息实体
     */
    public static void handleUserInfo(UserInfoEntity data) {
        // Login state is captured before saveUserInfo writes the new token, so a first sign-in
        // counts as not logged in and later triggers the audio and album refresh.
        boolean isLoggedIn = isLoggedIn();

        // A signed-in account with login type 2 and no stored "bind" + ID flag stores only
        // create_time, gets a repeating toast and is sent to LoginActivity in bind mode, returning
        // before saveUserInfo or any event; FLAG_ACTIVITY_NEW_TASK is required to start an
        // activity from the application context.
        if (isLoggedIn && data.getLogin_type() == 2) {
            if (!PrefsHelper.getBoolean(BaseApplication.instance, "bind" + data.getId(), false)) {
                PreferenceStore.getInstance(BaseApplication.instance).putString("create_time", data.getCreate_time() + "");
                ToastUtils.showRepeatingToast("QQ登录失效，请重新登录", 1000L);
                Intent intent = new Intent(BaseApplication.instance, LoginActivity.class);
                intent.putExtra("type", "bind");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.instance.startActivity(intent);
                return;
            }
        } else {
            // On the other path the ID is recorded under its own key the first time; "-1" is the
            // default meaning no entry yet, so an existing entry is left alone.
            String storedId = PrefsHelper.getString(BaseApplication.instance, data.getId() + "", "-1");
            if ("-1".equals(storedId)) {
                PrefsHelper.putString(BaseApplication.instance, data.getId() + "", data.getId() + "");
            }
        }
        // saveUserInfo must run before the vipChanged check below, because it is what sets that
        // flag for this update.
        saveUserInfo(data);
        NTAnalytics.setUserId(String.valueOf(data.getId()));
        createUserDirs(data.getId());

        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshUserInfoEvent());
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshDraftEvent());
        if (!isLoggedIn || vipChanged) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshLocalAudioEvent());
            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshAlbumEvent(1));
        }
        // The device report goes out once per user: the flag is set before the request so another
        // call while it is pending does not send again, and the error handler clears it for a
        // retry. Example string: "model:X | manufacturer:Y | brand:Z | display:D | android:33 |
        // RAM:r | ROM:m".
        if (!PrefsHelper.getBoolean(BaseApplication.instance, data.getId() + "_device_info", false)) {
            String model = android.os.Build.MODEL;
            String manufacturer = android.os.Build.MANUFACTURER;
            String brand = android.os.Build.BRAND;
            String display = android.os.Build.DISPLAY;
            int sdkInt = Build.VERSION.SDK_INT;
            String ramInfo = MediaFileUtils.getTotalRam(BaseApplication.instance);
            String romInfo = MediaFileUtils.getTotalRom();
            String deviceStr = "model:" + model + " | manufacturer:" + manufacturer + " | brand:" + brand + " | display:" + display + " | android:" + sdkInt + " | RAM:" + ramInfo + " | ROM:" + romInfo;
            PrefsHelper.putBoolean(BaseApplication.instance, data.getId() + "_device_info", true);
            ApiManager.getInstance().getApiService().setDeviceInfo(data.getAccess_token(), deviceStr)
                    .compose(UserSession::applySchedulers)
                    .subscribe(new Consumer<BaseResponse<List>>() {
                        @Override
                        public void accept(BaseResponse<List> data) throws Throwable {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // 上报失败时允许下次重新上报
                            PrefsHelper.putBoolean(BaseApplication.instance, data.getId() + "_device_info", false);
                        }
                    });
        }
    }

    /**
     * 创建用户相关目录（内部/外部存储）
     * @param userId 用户ID
     */
    public static void createUserDirs(int userId) {
        try {
            // The external path is set only when storage is mounted and getExternalFilesDir
            // returns a directory; e.g. user 42 gets <external files dir>/42 and <files dir>/42.
            // Any exception is swallowed, leaving a field unset or a directory missing.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && BaseApplication.instance.getExternalFilesDir(null) != null) {
                externalUserDir = BaseApplication.instance.getExternalFilesDir(null).getAbsolutePath() + "/" + userId;
                File externalUserDirFile = new File(externalUserDir);
                if (!externalUserDirFile.exists()) {
                    externalUserDirFile.mkdirs();
                }
            }
            internalUserDir = BaseApplication.instance.getFilesDir().getAbsolutePath() + "/" + userId;
            File internalUserDirFile = new File(internalUserDir);
            if (!internalUserDirFile.exists()) {
                internalUserDirFile.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 为请求设置线程调度
     * @param observable 原始请求
     * @return 已设置线程调度的请求
     */
    public static ObservableSource applySchedulers(Observable observable) {
        // subscribeOn sends the network call to the io scheduler and observeOn delivers results on
        // the main thread, so consumers may post events, show toasts and start activities.
        return observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public static void logout() {
        // Local data is cleared before the events go out, so subscribers that reload on them
        // already see the signed-out state.
        clearUserData();
        SceneMaterialHelper.clearCurrent();
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshLocalAudioEvent());
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshUserInfoEvent());
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshDraftEvent());
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshAlbumEvent(1));
    }

    /**
     * Called once when a cancelUser request ends, whether it succeeded or failed.
     */
    public interface SessionCallback {
        void onFinished();
    }


    /**
     * 获取用户信息（延时触发）
     */
    public static void refreshUserInfo() {
        // Shares mainHandler with cancelUser, but only drops its own pending refresh task.
        mainHandler.removeCallbacksAndMessages(REFRESH_TOKEN);
        // postAtTime carries REFRESH_TOKEN with the task, which runs 300 ms after now on the
        // uptime clock; repeated calls within that window leave only the latest one pending.
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                String accessToken = PreferenceStore.getInstance(BaseApplication.instance).getString("access_token");
                if (!TextUtils.isEmpty(accessToken)) {
                    ApiManager.getInstance().getApiService()
                            .getUserInfo(accessToken)
                            .compose(UserSession::applySchedulers)
                            .subscribe(new Consumer<BaseResponse<UserInfoEntity>>() {
                                @Override
                                public void accept(BaseResponse<UserInfoEntity> data) throws Throwable {
                                    // An answer for a session that has ended since it was asked for
                                    // (signed out, or another account signed in) is stale.
                                    if (!accessToken.equals(PreferenceStore.getInstance(BaseApplication.instance).getString("access_token"))) {
                                        return;
                                    }
                                    // Error code "405" signs the user out instead of saving the
                                    // returned data.
                                    if ("405".equals(data.getError_code())) {
                                        logout();
                                        return;
                                    }
                                    if (data.getData() != null) {
                                        handleUserInfo(data.getData());
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Throwable {
                                    // When the request fails but a stored session exists and the
                                    // directories were never created, they are rebuilt from the
                                    // stored user ID and the content lists are refreshed; the
                                    // user-info event is posted either way.
                                    if (TextUtils.isEmpty(internalUserDir) && isLoggedIn()) {
                                        createUserDirs(Integer.parseInt(PreferenceStore.getInstance(BaseApplication.instance).getString("user_id")));
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshLocalAudioEvent());
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshAlbumEvent(1));
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshDraftEvent());
                                    }
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshUserInfoEvent());
                                }
                            });
                } else {
                    // With no stored token no request is made; RefreshUserInfoEvent and
                    // HomeAnimationSwitch are still posted.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshUserInfoEvent());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new HomeAnimationSwitch());
                }
            }
        }, REFRESH_TOKEN, android.os.SystemClock.uptimeMillis() + 300L);
    }

    /**
     * 保存用户信息
     * @param userInfoEntity 用户信息实体
     */
    public static void saveUserInfo(UserInfoEntity userInfoEntity){
        // vipChanged is cleared first and set only when the stored is_vip string differs from the
        // new value, e.g. stored "false" and isIs_vip() true compare "true" with "false", so
        // vipChanged becomes true; the comparison must come before is_vip is overwritten.
        vipChanged = false;
        PreferenceStore.getInstance(BaseApplication.instance).putString("user_name", userInfoEntity.getName());
        PreferenceStore.getInstance(BaseApplication.instance).putString("head_pic", userInfoEntity.getHead_pic());
        PreferenceStore.getInstance(BaseApplication.instance).putString("user_id", userInfoEntity.getId()+"");
        PreferenceStore.getInstance(BaseApplication.instance).putString("access_token", userInfoEntity.getAccess_token());
        PreferenceStore.getInstance(BaseApplication.instance).putString("vip_end_time", userInfoEntity.getVip_end_time()+"");
        PreferenceStore.getInstance(BaseApplication.instance).putString("user_uuid", userInfoEntity.getUuid());
        String oldIsVip = PreferenceStore.getInstance(BaseApplication.instance).getString("is_vip");
        if(!String.valueOf(userInfoEntity.isIs_vip()).equals(oldIsVip)){
            vipChanged=true;
        }
        PreferenceStore.getInstance(BaseApplication.instance).putString("is_vip", userInfoEntity.isIs_vip()+"");
        PreferenceStore.getInstance(BaseApplication.instance).putString("create_time", userInfoEntity.getCreate_time()+"");

    }

    /**
     * 获取外部存储用户目录路径
     */
    public static String getExternalUserDir() {
        // Null until createUserDirs sets it and again after clearUserData; it also keeps its old
        // value if external storage was unavailable.
        return externalUserDir;
    }

    /**
     * 获取内部存储用户目录路径
     */
    public static String getInternalUserDir() {
        // Null before createUserDirs runs or after clearUserData.
        return internalUserDir;
    }
}
