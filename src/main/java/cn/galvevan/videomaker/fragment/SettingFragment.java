/*
 * Drives the settings screen. It shows the signed-in user's profile, VIP status and editing
 * preferences, and sends each tap to another screen or to a duration-entry dialog. ButterKnife
 * binds the views, and initViews registers for EventBus and fills the animation labels. initViews
 * also sets up the date formatter and enum array that the refresh methods read later, then asks
 * UserSession to refresh user info. onResume and the RefreshUserInfoEvent subscriber re-read
 * preferences, so the labels follow changes made on other screens. Duration dialogs write to
 * KeyValueCache and then call AnimConstants.refresh(); picked avatars are uploaded as encrypted
 * multipart requests, and a LogOffEvent deletes that user's folders in the background.
 */
package cn.galvevan.videomaker.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.AutoSaveActivity;
import cn.galvevan.videomaker.activity.ClearCacheActivity;
import cn.galvevan.videomaker.activity.LogOffActivity;
import cn.galvevan.videomaker.activity.LoginActivity;
import cn.galvevan.videomaker.activity.SafeLimitOpenActivity;
import cn.galvevan.videomaker.activity.SetBroadsideScaleTypeActivity;
import cn.galvevan.videomaker.activity.SetDefaultAnimActivity;
import cn.galvevan.videomaker.activity.SetThumbTypeActivity;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.activity.WebActivity;
import cn.galvevan.videomaker.activity.WebViewActivity;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.AutoSaveTimeEnum;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;
import cn.galvevan.videomaker.bean.event.LogOffEvent;
import cn.galvevan.videomaker.bean.event.RefreshDraftEvent;
import cn.galvevan.videomaker.bean.event.RefreshUserInfoEvent;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;

import anim.AnimConstants;

import kv.KeyValueCache;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppHelper;
import util.AppInfoUtils;
import app.util.MediaFileUtils;
import app.util.FloatParser;
import app.util.ImageLoader;
import app.util.ImagePicker;
import app.util.PrefsHelper;
import app.util.StringUtils;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.activitystack.DeviceIdManager;

import com.luck.picture.lib.PictureSelector;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.google.gson.Gson;


import app.core.UserSession;

import network.ApiManager;

import prefs.PreferenceStore;

import crypto.CryptoUtil;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * The view fields below are bound from R.layout.fragment_setting, so they are only usable after
 * the base class has inflated that layout and bound the views.
 */
public class SettingFragment extends BaseFragment {

    @BindView(R.id.iv_avatar)
    public RoundedImageView imAvatar;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.ll_user_info)
    public RelativeLayout llUserInfo;
    @BindView(R.id.ll_no_login)
    public LinearLayout llNoLogin;
    @BindView(R.id.tv_logon)
    public TextView tvLogon;
    @BindView(R.id.ll_logoff)
    public LinearLayout llLogoff;
    @BindView(R.id.tv_saveTime)
    public TextView tvSaveTime;
    @BindView(R.id.tv_thumb_type)
    public TextView tvThumbType;
    @BindView(R.id.tv_userUUID)
    public TextView userUUIDTv;
    @BindView(R.id.tv_endTime)
    public TextView vipEndTime;
    @BindView(R.id.vip_icon)
    public ImageView vipIconIv;
    @BindView(R.id.iv_open_vip)
    public ImageView openVipLayout;
    @BindView(R.id.iv_open_vip_text)
    public TextView openVipTv;
    @BindView(R.id.iv_open_vip_icon)
    public ImageView openVipIv;

    @BindView(R.id.ll_wechat)
    public LinearLayout llWechat;
    @BindView(R.id.tv_version_number)
    public TextView tvVersionNumber;
    @BindView(R.id.tv_safe_limit_open_type)
    public TextView safeLimitOpenType;
    @BindView(R.id.tv_scene_anim_time)
    public TextView sceneAnimTimeTv;
    @BindView(R.id.tv_enter_name)
    public TextView tvEnterName;
    @BindView(R.id.tv_out_name)
    public TextView tvOutName;
    @BindView(R.id.tv_entry_animation_time)
    public TextView tvEntryAnimationTime;
    @BindView(R.id.tv_appearance_animation_time)
    public TextView tvAppearanceAnimationTime;
    @BindView(R.id.tv_broadside_scale_open_type)
    public TextView tvBroadsideScaleOpenType;
    /**
     * Cached result of AutoSaveTimeEnum.values(), filled in initViews; refreshAutoSaveTime
     * searches it to turn a stored millisecond value into its display text.
     */
    public AutoSaveTimeEnum[] autoSaveTimeEnums;
    public boolean loaded = false;
    /**
     * Created in initViews and used by refreshUserInfoViews to print the VIP expiry date, so the
     * login-state refresh methods must not run before initViews.
     */
    public SimpleDateFormat dateFormat;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    /**
     * Confirm handler for the scene transition dialog. Input must parse as a float between 0.1 and
     * 10 seconds; otherwise the dialog stays open and shakes its limit label.
     */
    private void onSceneAnimDurationInput(final CommonDialogFragment dialog, View v) {
        String inputText = CommonDialogFragment.getEditText();
        if (StringUtils.isStringEmpty(inputText)) {
            dialog.shakeTimeLimitLabel();
            return;
        }
        try {
            float time = Float.parseFloat(inputText);
            // Both bounds are inclusive, so 0.1 and 10 are accepted while 0.09 or 10.5 are
            // rejected.
            if (time < 0.1 || time > 10) {
                dialog.shakeTimeLimitLabel();
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            dialog.shakeTimeLimitLabel();
            return;
        }

        dialog.dismiss();
        // The input is parsed a second time and clamped to [0.1, 10] as a guard, even though the
        // check above already limited the range.
        float seconds = Math.max(0.1f, Math.min(FloatParser.parseFloatOr(inputText, 0.1f), 10f));
        // Unlike the entry and exit durations, this key stores whole milliseconds as an int; for
        // example, 2.5 s becomes 2500 and 0.15 s becomes 150.
        KeyValueCache.put("SceneAnimDuration", (int) (seconds * 1000));
        AnimConstants.refresh();
        // The "0.#" pattern keeps at most one decimal and drops a trailing zero, so 1.0 shows as
        // "1s" and 2.5 shows as "2.5s".
        DecimalFormat df = new DecimalFormat("0.#");
        sceneAnimTimeTv.setText(df.format(seconds) + "s");
    }

    /**
     * Confirm handler for the entry animation dialog. It rejects empty or unparsable text, zero,
     * and anything above 30 seconds, then stores the accepted value.
     */
    private void onEntryAnimDurationInput(final CommonDialogFragment dialog, View v) {
        String inputText = CommonDialogFragment.getEditText();
        if (StringUtils.isStringEmpty(inputText)) {
            dialog.shakeTimeLimitLabel();
            return;
        }
        try {
            float time = Float.parseFloat(inputText);
            if (time == 0 || time > 30f) {
                dialog.shakeTimeLimitLabel();
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            dialog.shakeTimeLimitLabel();
            return;
        }
        dialog.dismiss();
        // The clamp keeps the stored value within [0.1, 30]; for example, an entry of 0.05 passes
        // the check above and is raised to 0.1 here.
        float seconds = Math.max(0.1f, Math.min(FloatParser.parseFloatOr(inputText, 0.1f), 30f));
        // Stored as a float number of seconds, not milliseconds; the click handler later reads
        // this key back with a Float cast, so the type must stay float.
        KeyValueCache.put("videoAnimationEntranceDuration", seconds);
        // AnimConstants.refresh() is called after the write so that the shared duration constants,
        // which initViews also reads, pick up the new value.
        AnimConstants.refresh();
        String time = AppHelper.floatToText(seconds, "3") + "s";
        tvEntryAnimationTime.setText(time);
    }


    /**
     * Mirrors onEntryAnimDurationInput for the exit animation, with the same 30-second limit, but
     * it writes videoAnimationExitDuration and updates the exit label.
     */
    private void onExitAnimDurationInput(final CommonDialogFragment dialog, View v) {
        String inputText = CommonDialogFragment.getEditText();
        if (StringUtils.isStringEmpty(inputText)) {
            dialog.shakeTimeLimitLabel();
            return;
        }
        try {
            float time = Float.parseFloat(inputText);
            if (time == 0 || time > 30f) {
                dialog.shakeTimeLimitLabel();
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            dialog.shakeTimeLimitLabel();
            return;
        }
        dialog.dismiss();
        float seconds = Math.max(0.1f, Math.min(FloatParser.parseFloatOr(inputText, 0.1f), 30f));
        KeyValueCache.put("videoAnimationExitDuration", seconds);
        AnimConstants.refresh();
        String time = AppHelper.floatToText(seconds, "1") + "s";
        tvAppearanceAnimationTime.setText(time);
    }


    /**
     * Shows the side scaling switch as on or off. A logged-out user always sees off, whatever the
     * stored preference is, and the preference defaults to off.
     */
    public final void refreshBroadsideScaleState() {
        if (UserSession.isLoggedIn()) {
            boolean enabled = PrefsHelper.getBoolean(getContext(), "broadside_scale_enable", false);
            if (enabled) {
                tvBroadsideScaleOpenType.setText("开启");
            } else {
                tvBroadsideScaleOpenType.setText("关闭");
            }
        } else {
            tvBroadsideScaleOpenType.setText("关闭");
        }
    }


    /**
     * Same pattern as refreshBroadsideScaleState, except that for a logged-in user the thumbnail
     * preference defaults to on when it has never been set.
     */
    public final void refreshThumbTypeState() {
        if (UserSession.isLoggedIn()) {
            boolean enabled = PrefsHelper.getBoolean(getContext(), "thumb_enable", true);
            if (enabled) {
                tvThumbType.setText("开启");
            } else {
                tvThumbType.setText("关闭");
            }
        } else {
            tvThumbType.setText("关闭");
        }
    }

    /**
     * When logged in, only the profile block is refreshed. When logged out, the profile is hidden,
     * the default avatar is restored, and each preference label is reset through its own refresh
     * method, which shows the logged-out value.
     */
    public final void refreshLoginState() {
        if (UserSession.isLoggedIn()) {
            refreshUserInfoViews();
        } else {
            llUserInfo.setVisibility(View.GONE);
            llNoLogin.setVisibility(View.VISIBLE);
            tvLogon.setVisibility(View.GONE);
            llLogoff.setVisibility(View.GONE);
            ImageLoader.setImageResourceSafe(imAvatar, R.drawable.person_icon);
            refreshAutoSaveTime();

            refreshThumbTypeState();
            refreshBroadsideScaleState();
            refreshSafeLimitState();

            refreshAnimStates();
        }
    }

    /**
     * Fills the profile area from values saved in PreferenceStore and toggles the VIP and open-VIP
     * views so that exactly one of the two groups is visible.
     */
    public final void refreshUserInfoViews() {
        StringUtils.setTextIfNotEmpty(tvName, PreferenceStore.get(BaseApplication.appContext).getString("user_name"));
        ImageLoader.loadImage(getContext(), imAvatar, PreferenceStore.get(BaseApplication.appContext).getString("head_pic"));
        llUserInfo.setVisibility(View.VISIBLE);
        llNoLogin.setVisibility(View.GONE);
        tvLogon.setVisibility(View.VISIBLE);
        llLogoff.setVisibility(View.VISIBLE);
        String uuid = PreferenceStore.get(BaseApplication.appContext).getString("user_uuid");
        // The ID line is hidden when no UUID has been stored; otherwise it is shown with an "ID:"
        // prefix.
        if (StringUtils.isStringEmpty(uuid)) {
            userUUIDTv.setVisibility(View.GONE);
        } else {
            userUUIDTv.setVisibility(View.VISIBLE);
            userUUIDTv.setText("ID:" + uuid);
        }
        String isVip = PreferenceStore.get(BaseApplication.appContext).getString("is_vip");
        if ("true".equals(isVip)) {
            vipIconIv.setVisibility(View.VISIBLE);
            vipEndTime.setVisibility(View.VISIBLE);
            String endTime = PreferenceStore.get(BaseApplication.appContext).getString("vip_end_time");
            // The value "999999" marks a lifetime membership and shows a fixed label. Any other
            // value is read as epoch seconds and multiplied by 1000 into milliseconds for
            // dateFormat.
            if ("999999".equals(endTime)) {
                vipEndTime.setText("终身会员");
            } else {
                vipEndTime.setText("有效期至" + dateFormat.format(Long.parseLong(endTime) * 1000));
            }
            llWechat.setVisibility(View.VISIBLE);
            openVipLayout.setVisibility(View.GONE);
            openVipTv.setVisibility(View.GONE);
            openVipIv.setVisibility(View.GONE);
        } else {
            llWechat.setVisibility(View.GONE);
            vipIconIv.setVisibility(View.GONE);
            vipEndTime.setVisibility(View.GONE);
            openVipLayout.setVisibility(View.VISIBLE);
            openVipTv.setVisibility(View.VISIBLE);
            openVipIv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Uploads the file at avatarPath as the new head picture. Request parameters are serialised to
     * JSON and encrypted into a single "code" form field, sent alongside the raw file.
     */
    public final void uploadAvatar(String avatarPath) {
        File file = new File(avatarPath);
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        Map<String, String> param = new HashMap<>();
        param.put("platform", "android");
        param.put("language", "zh");
        // The timestamp is sent in milliseconds as decimal text.
        param.put("time", System.currentTimeMillis() + "");
        param.put("package_name", "com.example.videomaker");
        param.put("device_code", DeviceIdManager.getInstance().getUuid());
        param.put("brand", android.os.Build.DEVICE);
        param.put("access_token", PreferenceStore.get(BaseApplication.appContext).getString("access_token"));
        //图片上传
        String data = null;
        // If encryption throws, the error is only printed and data stays null when it is passed to
        // the form builder below.
        try {
            data = CryptoUtil.encrypt(
                    new Gson().toJson(param)
                    , "PLACEHOLDER_KEY_", "PLACEHOLDER_IV__");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("code", data)
                .addFormDataPart("head_pic", file.getPath(),
                        RequestBody.create(MediaType.parse("application/octet-stream"),
                                file))
                .build();
        // The base URL comes from the videomaker.api.url system property when it is set, and
        // otherwise from the built-in default host.
        Request request = new Request.Builder()
                .url(System.getProperty("videomaker.api.url", "http://api.videomaker.example") + "/aapi/v1.user/editHeadPic")
                .method("POST", requestBody)
                .addHeader("Content-Type", "application/json")
                .build();
        try {
            // enqueue runs the call asynchronously, so uploadAvatar returns at once; the callbacks
            // below run on an OkHttp worker thread, not the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("TAG", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The whole response body is read as text and decrypted with the same key and
                    // IV that were used to encrypt the request.
                    String string = response.body().string();
                    try {
                        String decrypt = CryptoUtil.decrypt(string, "PLACEHOLDER_KEY_", "PLACEHOLDER_IV__");
                        JSONObject dataObj = new JSONObject(decrypt);
                        // The "data" member is read as a string and parsed as a second JSON
                        // object, so the server is expected to return nested JSON text there.
                        JSONObject data = new JSONObject(dataObj.optString("data"));
                        String headPic = data.optString("head_pic");
                        // View updates must happen on the main thread, so the image load is posted
                        // there; the preference write after it stays on the worker thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.loadImage(getContext(), imAvatar, headPic);
                            }
                        });
                        // Saving the new URL lets later profile refreshes show the uploaded
                        // picture without another request.
                        PreferenceStore.get(BaseApplication.appContext).putString("head_pic", headPic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread when a LogOffEvent is posted, ending the session and removing the
     * departing user's local folders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LogoffUser(LogOffEvent logOffEvent) {
        // The folder paths are read before logout() is called, so they belong to the session that
        // is ending.
        String externalUserDir = UserSession.getExternalUserDir();
        String internalUserDir = UserSession.getInternalUserDir();
        UserSession.logout();
        // Delete the logged-out user's folders off the main thread, then refresh drafts
        addDisposable(Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    if (!StringUtils.isStringEmpty(externalUserDir)) {
                        File externalDir = new File(externalUserDir);
                        if (externalDir.exists()) {
                            MediaFileUtils.deleteFile(externalDir);
                        }
                    }
                    if (!StringUtils.isStringEmpty(internalUserDir)) {
                        File internalDir = new File(internalUserDir);
                        if (internalDir.exists()) {
                            MediaFileUtils.deleteFile(internalDir);
                        }
                    }
                    emitter.onNext(true);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    EventBus.getDefault().post(new RefreshDraftEvent());
                }, throwable -> {
                    throwable.printStackTrace();
                }));
    }

    /**
     * Handles the image picker result. Only an OK result with request code 188 and at least one
     * selected item leads to an upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && !selectList.isEmpty()) {
                    // An empty access token means no signed-in session, so the user gets a toast
                    // and nothing is uploaded.
                    if (TextUtils.isEmpty(PreferenceStore.get(BaseApplication.appContext).getString("access_token"))) {
                        ToastUtils.showRepeatingToast("登录后才能上传头像哦~", 1000);
                        return;
                    }
                    // Only the first selection is used, and the cropped copy's path is passed, not
                    // the original file.
                    uploadAvatar(selectList.get(0).getCutPath());
                }
            }
        }
    }

    /**
     * Unregisters from EventBus before the base teardown. The isRegistered check avoids calling
     * unregister on a fragment that was never registered.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Re-reads every preference label each time the fragment returns to the foreground, so changes
     * made on the settings sub-screens opened below show up immediately.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAutoSaveTime();
        refreshThumbTypeState();
        refreshBroadsideScaleState();
        refreshSafeLimitState();

        refreshAnimStates();
    }

    @OnClick({R.id.rl_user_head, R.id.cl_enter_anim_time, R.id.cl_appearance_anim_time, R.id.tv_scene_animation_button,
            R.id.ll_customer_service, R.id.ll_privacy, R.id.tv_automatic_cleaning_button, R.id.ll_about_us,
            R.id.ll_logoff, R.id.tv_logon, R.id.ll_no_login, R.id.ll_auto_save, R.id.cl_broadside_scale_type,
            R.id.cl_thumb_type, R.id.iv_open_vip, R.id.ll_wechat, R.id.ll_feedback, R.id.cl_safe_limit,
            R.id.tv_userUUID, R.id.cl_out_redact, R.id.cl_enter_redact
    })
    public void onViewClicked(View view) {
        Intent intent;
        // Most entries call AppHelper.requireLogin first and only open their screen or dialog when
        // it returns true.
        switch (view.getId()) {
            case R.id.cl_out_redact:
                if (AppHelper.requireLogin(getContext())) {
                    intent = new Intent(getActivity(), SetDefaultAnimActivity.class);
                    intent.putExtra("type", "out_anim");
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.cl_enter_redact:
                if (AppHelper.requireLogin(getContext())) {
                    intent = new Intent(getActivity(), SetDefaultAnimActivity.class);
                    intent.putExtra("type", "in_anim");
                    getActivity().startActivity(intent);

                }
                break;
            case R.id.rl_user_head:
                // Tapping the avatar opens login when logged out; when logged in, it starts the
                // cropped image picker, whose result comes back through onActivityResult.
                if (!UserSession.isLoggedIn()) {
                    intent = new Intent(BaseApplication.appContext, LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    ImagePicker.pickCroppedImage(getActivity(), true, 3);
                }
                break;
            case R.id.cl_broadside_scale_type:
                if (AppHelper.requireLogin(getContext())) {
                    intent = new Intent(getActivity(), SetBroadsideScaleTypeActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.ll_no_login:
                intent = new Intent(BaseApplication.appContext, LoginActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_auto_save:
                if (AppHelper.requireLogin(getContext())) {
                    intent = new Intent(getActivity(), AutoSaveActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.cl_thumb_type:
                if (AppHelper.requireLogin(getContext())) {
                    intent = new Intent(getActivity(), SetThumbTypeActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.tv_scene_animation_button:
                if (!AppHelper.requireLogin(getContext())) {
                    return;
                }
                // The stored value is in milliseconds with a default of 1000, and it is divided by
                // 1000 for display; for example, 1500 shows as "1.5".
                int sceneAnimDuration = KeyValueCache.get("SceneAnimDuration", 1000);
                CommonDialogFragment dialog = CommonDialogFragment.newInstance(3);
                dialog.setEditTitle("转场动画");
                dialog.setEditText(new DecimalFormat("0.#").format(sceneAnimDuration / 1000f));

                dialog.setAutoShowKeyboard(true);
                dialog.setTimeLimitRange(10f, 0.1f);
                dialog.setTimeLimit(true, "转场");
                // The confirm listener does not close the dialog by itself;
                // onSceneAnimDurationInput dismisses it only after the input is accepted.
                dialog.enableNumericInput().setEditConfirmListener(v -> {
                    onSceneAnimDurationInput(dialog, v);
                }).showDialog(getFragmentManager());
                break;
            case R.id.tv_automatic_cleaning_button:
                if (AppHelper.requireLogin(getContext())) {
                    startActivity(new Intent(getActivity(), ClearCacheActivity.class));
                }
                break;
            case R.id.ll_logoff:
                getActivity().startActivity(new Intent(getActivity(), LogOffActivity.class));
                break;
            case R.id.tv_logon:
                // Asks for confirmation before logging out; the dialog cannot be cancelled by
                // tapping outside it, so one of the two buttons must be chosen.
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("您确定要退出吗?")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the session is ended here; folder deletion happens in
                                // LogoffUser when a LogOffEvent arrives.
                                UserSession.logout();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.ll_customer_service:
                Uri uri = Uri.parse("https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true");
                intent = new Intent();
                // ACTION_VIEW with this URI lets the system choose a handler app for the customer
                // service link.
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
            case R.id.iv_open_vip:
                intent = new Intent(getActivity(), VipActivity.class);
                intent.putExtra("event_id", "vip_directentry");
                getActivity().startActivity(intent);
                break;


            case R.id.ll_feedback:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_view_url_key", "https://saas.feedback.example/webtest/index.html#/feedback/create");
                startActivity(intent);

                break;
            case R.id.ll_privacy:
                WebActivity.start(getContext(), "隐私政策", "http://www.videomaker.example/purePrivacyPolicy");

                break;
            case R.id.tv_userUUID:
                // Copies the stored user UUID to the clipboard; nothing is copied and no toast is
                // shown when the UUID is empty.
                String uid = PreferenceStore.get(BaseApplication.appContext).getString("user_uuid");
                if (!StringUtils.isStringEmpty(uid)) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", uid);
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.showRepeatingToast("已复制", 1000);
                }
                break;
            case R.id.cl_safe_limit:
                if (AppHelper.requireLogin(getContext())) {
                    intent = new Intent(getActivity(), SafeLimitOpenActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.cl_enter_anim_time:
                if (!AppHelper.requireLogin(getContext())) {
                    return;
                }
                // The entry duration is stored as a Float in seconds, as written by
                // onEntryAnimDurationInput. When nothing is stored yet, the dialog starts with
                // "2".
                Float time = (Float) KeyValueCache.get("videoAnimationEntranceDuration");
                String text = (time == null) ? "2" : AppHelper.floatToText(time, time.toString());
                CommonDialogFragment entryDialog = CommonDialogFragment.newInstance(3);
                entryDialog.setEditTitle("入场动画");
                entryDialog.setEditText(text);
                entryDialog.setAutoShowKeyboard(true);
                entryDialog.setTimeLimit(true, "入场");
                entryDialog.enableNumericInput().setEditConfirmListener(v -> {
                    onEntryAnimDurationInput(entryDialog, v);
                }).showDialog(getFragmentManager());
                break;
            case R.id.cl_appearance_anim_time:
                if (!AppHelper.requireLogin(getContext())) {
                    return;
                }
                // time and text are reused from the previous case, because all cases of a switch
                // share one scope. When no exit duration is stored, the dialog starts with "1".
                time = (Float) KeyValueCache.get("videoAnimationExitDuration");
                text = (time == null) ? "1" : AppHelper.floatToText(time, time.toString());
                CommonDialogFragment exitDialog = CommonDialogFragment.newInstance(3);
                exitDialog.setEditTitle("出场动画");
                exitDialog.setEditText(text);
                exitDialog.setAutoShowKeyboard(true);
                exitDialog.setTimeLimit(true, "出场");
                exitDialog.enableNumericInput().setEditConfirmListener(v -> {
                    onExitAnimDurationInput(exitDialog, v);
                }).showDialog(getFragmentManager());
                break;
            default:
                break;
        }
    }

    /**
     * Setup run once the views are bound: it registers this fragment with EventBus, writes the
     * initial duration labels, and prepares the formatter and enum array used by later refreshes.
     */
    @Override
    public void initViews() {
        // The guard prevents a second registration, which EventBus rejects with an exception, if
        // initViews runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Any failure while reading durations is caught and printed, so the rest of setup below
        // still runs.
        try {
            String time = AppHelper.floatToText(AnimConstants.entranceDuration, "3") + "s";
            tvEntryAnimationTime.setText(time);
            time = AppHelper.floatToText(AnimConstants.exitDuration, "1") + "s";
            tvAppearanceAnimationTime.setText(time);
            // The scene duration is read directly from KeyValueCache in milliseconds, with a
            // default of 1000 that shows as "1s".
            float duration = KeyValueCache.get("SceneAnimDuration", 1000) / 1000f;
            DecimalFormat df = new DecimalFormat("0.#");
            sceneAnimTimeTv.setText(df.format(duration) + "s");
        } catch (Exception e) {
            e.printStackTrace();
        }
        dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // The request is added with addDisposable so the base fragment can manage its
        // subscription; a response goes to checkResponse and any error is dropped by ignoreError.
        addDisposable(ApiManager.getInstance().getApiService()
                .getAudioCategories("2")
                .compose(getSchedulerTransformer())
                .subscribe(SettingFragment::checkResponse, SettingFragment::ignoreError));
        autoSaveTimeEnums = AutoSaveTimeEnum.values();
        // The version label joins the version name and the version code with an underscore.
        StringUtils.setTextIfNotEmpty(tvVersionNumber, AppInfoUtils.getVersionName(BaseApplication.appContext) + "_" + BaseApplication.getVersionCode(BaseApplication.appContext));
        UserSession.refreshUserInfo();
    }

    /**
     * Subscriber for the request started in initViews; it reads the response data and does nothing
     * else with it.
     */
    public static void checkResponse(BaseResponse response) throws Throwable {
        response.getData();
    }

    /**
     * Error callback that intentionally does nothing, so a failed request leaves the screen
     * unchanged.
     */
    public static void ignoreError(Throwable throwable) throws Throwable {
    }

    /**
     * Runs on the main thread for each RefreshUserInfoEvent and rebuilds the profile or logged-out
     * views to match the current session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(RefreshUserInfoEvent refreshUserInfoEvent) {
        refreshLoginState();
    }


    /**
     * @param animType preference key part, in_anim or out_anim
     */
    public final void showAdmissionAnim(String animType, int typeId, String defaultMainText, TextView labelView) {
        // The label is looked up per user. The preference key joins user_id and animType, for
        // example "42" and "in_anim" give "42_in_anim".
        if (UserSession.isLoggedIn()) {
            String user_id = PreferenceStore.get(BaseApplication.appContext).getString("user_id");
            String jsonInfo = PrefsHelper.getString(getContext(), user_id + "_" + animType, "");
            FreehandAdmissionAnimEntity entity;
            if (!StringUtils.isStringEmpty(jsonInfo)) {
                entity = new Gson().fromJson(jsonInfo, FreehandAdmissionAnimEntity.class);
            } else {
                // When nothing is stored yet, a default entity is built from typeId and the
                // default text and written synchronously, so later reads of this key find it.
                entity = new FreehandAdmissionAnimEntity(typeId);
                entity.setMainText(defaultMainText);
                PrefsHelper.putStringSync(getContext(), user_id + "_" + animType, new Gson().toJson(entity));
            }
            // Only entities with field type 1 get a gesture suffix. The "_gesture" preference
            // defaults to 1, which adds the with-gesture suffix; any other value adds the
            // without-gesture suffix.
            if (entity.getFieldType() == 1) {
                int gesturePositionState = PrefsHelper.getInt(getContext(), user_id + "_" + animType + "_gesture", 1);
                if (gesturePositionState == 1) {
                    labelView.setText(entity.getMainText() + " — 有手势");
                } else {
                    labelView.setText(entity.getMainText() + " — 无手势");
                }


            } else {
                labelView.setText(entity.getMainText());
            }
        } else {
            // Logged-out users see the no-action text for both entry and exit, whatever is stored.
            labelView.setText("无动作");
        }
    }

    /**
     * The entry label defaults to type 1 with the hand-drawn text, so a new user sees the gesture
     * suffix; the exit label defaults to type 0 with the no-action text.
     */
    public final void refreshAnimStates() {
        showAdmissionAnim("in_anim", 1, "手绘", tvEnterName);
        showAdmissionAnim("out_anim", 0, "无动作", tvOutName);
    }

    /**
     * Same on/off pattern as the other switches, reading the safe_limit_enable preference, which
     * defaults to off.
     */
    public final void refreshSafeLimitState() {
        if (UserSession.isLoggedIn()) {
            boolean enabled = PrefsHelper.getBoolean(getContext(), "safe_limit_enable", false);
            if (enabled) {
                safeLimitOpenType.setText("开启");
            } else {
                safeLimitOpenType.setText("关闭");
            }
        } else {
            safeLimitOpenType.setText("关闭");
        }
    }

    /**
     * Shows the auto-save interval. The stored value is in milliseconds and defaults to 30000.
     * This method relies on autoSaveTimeEnums having been filled in initViews.
     */
    public final void refreshAutoSaveTime() {
        if (UserSession.isLoggedIn()) {
            int time = PrefsHelper.getInt(getContext(), "auto_save_time", 1000 * 30);
            // The loop stops at the first enum whose timeValue matches; when no entry matches, the
            // label keeps its previous text.
            for (int i = 0; i < autoSaveTimeEnums.length; i++) {
                if (time == autoSaveTimeEnums[i].timeValue) {
                    tvSaveTime.setText(autoSaveTimeEnums[i].time);
                    break;
                }
            }
        } else {
            tvSaveTime.setText("永不");
        }
    }
}
