/*
 * Fetches the remote app configuration for the install channel and copies it into public flags
 * that the rest of the app reads through this shared instance. The flags keep their defaults,
 * false or null, until a response with non-null data arrives. A null payload or a failed request
 * leaves both the flags and the callback untouched. Besides the flags, two configuration strings
 * are written synchronously to preferences.
 */
package app.activitystack;

import android.util.Log;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.ConfigBean;

import app.util.PrefsHelper;
import app.util.StringUtils;
import callbacks.ModeCallback;
import network.ApiManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ConfigManager {
    public boolean distributionEnabled;
    public boolean payEnabled;
    public boolean paySecondEnabled;
    public String wordsInterfaceSwitch;
    public boolean autoSelect;

    public ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return ConfigHolder.getInstance();
    }

    public String getWordsInterfaceSwitch() {
        return wordsInterfaceSwitch;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public boolean isDistributionEnabled() {
        return distributionEnabled;
    }

    public boolean isPaySecondEnabled() {
        return paySecondEnabled;
    }

    /**
     * The callback runs on the main thread and only after a successful fetch that carries data, so
     * it is never called on failure.
     */
    public void fetchConfig(ModeCallback callback) {
        ApiManager.getInstance().getApiService().getAppConfig(BaseApplication.getChannel(BaseApplication.appContext))
                .compose(observable -> observable.observeOn(AndroidSchedulers.mainThread()))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<ConfigBean>>() {
                    @Override
                    public void accept(BaseResponse<ConfigBean> configBeanBaseResponse) throws Throwable {
                        ConfigBean configBean = configBeanBaseResponse.getData();
                        if (configBean != null){
                            //分销开关
                            distributionEnabled = "1".equals(configBean.getFenxiao_switching());
                            //支付开关
                            if (!StringUtils.isStringEmpty(configBean.getPay_switching())) {
                                // The pay string is matched by substring, so "1,2" turns on both
                                // flags and "2" turns on only the second. A null or empty string
                                // keeps the previous values of both flags.
                                payEnabled = configBean.getPay_switching().contains("1");
                                paySecondEnabled = configBean.getPay_switching().contains("2");
                            }
                            // 提词器开关
                            wordsInterfaceSwitch = configBean.getWords_interface_switching();
                            // autoSelect and the two prefs are written before this callback, so the
                            // callback sees their new values.
                            //自动选版开关
                            autoSelect = configBean.getAuto_select() == 1;
                            Log.e("getConvertio=",String.valueOf(configBean.getConvertio()));
                            PrefsHelper.putStringSync(BaseApplication.appContext, PrefsHelper.verifyKey, configBean.getProject_pattern());
                            PrefsHelper.putStringSync(BaseApplication.appContext, PrefsHelper.shouhuiKey, configBean.getConvertio());
                            if (callback != null) {
                                callback.callback();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                });
    }

    /**
     * Loaded on the first getInstance call, which creates the single instance lazily and
     * thread-safely.
     */
    public static final class ConfigHolder {
        public static final ConfigManager instance = new ConfigManager();

        public static ConfigManager getInstance() {
            return instance;
        }
    }
}
