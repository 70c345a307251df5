/*
 * Initializes third-party analytics and other library components through a single lazily created
 * instance. Each init method passes the application instance and its channel from BaseApplication;
 * initAnalytics also hands its own context parameter to AppAccessor, and initImageLoader points
 * its configuration at the external directory from ProjectStorage.
 */
package app.core;

import a3.p_2;
import android.content.Context;
import cn.galvevan.videomaker.BaseApplication;
import cn.nt.lib.analytics.AnalyticsOaidPemCallBack;
import cn.nt.lib.analytics.NTAnalytics;
import app.activitystack.DeviceIdManager;
import app.util.VipUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

/**
 * 分析等 SDK 的统一初始化管理。
 */
public class SdkManager {

    public static SdkManager instance;

    /**
     * Double-checked creation: the lock is taken only while instance is still null, so later calls
     * return the existing object directly.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /** 初始化分析与应用访问配置。 */
    public void initAnalytics(Context context) {
        UMConfigure.init(BaseApplication.instance, "YOUR_UMENG_APPKEY", BaseApplication.getChannel(BaseApplication.instance), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // The analytics SDK receives 1 for a VIP user and 2 otherwise.
        int vipState = VipUtil.isVip() ? 1 : 2;
        // Catching UnsatisfiedLinkError here lets the OAID and AppAccessor steps below still run
        // when the native side fails.
        try {
            AnalyticsOaidPemCallBack analyticsPemCallBack = new AnalyticsOaidPemCallBack() {
                @Override
                public void onGetOaidPemSucess() {
                }
            };
            NTAnalytics.init(BaseApplication.instance, "YOUR_NT_APP_ID", "YOUR_NT_APP_SECRET", BaseApplication.getChannel(BaseApplication.instance), vipState, analyticsPemCallBack);
            NTAnalytics.getChannel();
        } catch (UnsatisfiedLinkError e) {
            // 原生库不可用时忽略
        }
        DeviceIdManager.getInstance().applyOaid();
        AppAccessor.getInstance().init(context);
    }

    /** 初始化 a3 SDK（应用 ID、渠道）。 */
    public void initPush() {
        // Built from the app ID and the channel, configured by the calls below, then handed to
        // a3.a_2.c together with the application instance.
        p_2 pushConfig = new p_2(
                 "YOUR_APP_ID",
                BaseApplication.getChannel(BaseApplication.instance)
        );
        pushConfig.z0(0);
        pushConfig.v0(false);
        pushConfig.t0(false);
        pushConfig.u0(true);
        pushConfig.v0(true);
        a3.a_2.c(BaseApplication.instance, pushConfig);
    }

    /** 初始化 a8 组件配置（缓存目录等）。 */
    public void initImageLoader() {
        a8.a_2 aConfig = new a8.d.f_2(BaseApplication.instance)
                .b(new File(ProjectStorage.getInstance().getExternalLocalDir()))
                .f(false)
                .e(30 * 1000, 30 * 1000, 60 * 1000)
                .c(3)
                .d(true)
                .a();
        a8.d.f().g(aConfig);
    }
}
