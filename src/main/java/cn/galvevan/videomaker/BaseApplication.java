package cn.galvevan.videomaker;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import agreement.AgreementHelper;

import app.activitystack.ActivityStackManager;
import app.activitystack.DeviceIdManager;
import app.core.SdkManager;

import cn.nt.lib.analytics.NTAnalytics;

import com.liulishuo.filedownloader.FileDownloader;

import org.opencv.android.OpenCVLoader;

/**
 * The application: holds the app-wide context and starts what must run in the Application.
 */
public class BaseApplication extends Application {

    public static BaseApplication instance;
    public static Context context;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        appContext = getApplicationContext();
        // The downloads of materials, backgrounds, fonts and audio go through FileDownloader.
        FileDownloader.setup(this);
        // The analytics SDK needs the Application before any report or init call.
        NTAnalytics.preInit(this);
        // Registers the lifecycle callbacks that import files shared in from other apps.
        ActivityStackManager.getInstance(this);
        SdkManager.getInstance().initImageLoader();
        // The picture tracing (SvgTracer) needs OpenCV's native library, loaded once per process.
        if (!OpenCVLoader.initDebug()) {
            Log.e("BaseApplication", "OpenCV not loaded");
        }
        // The consent dialog starts analytics and push only on the launch where the user agrees;
        // later launches start them here.
        if (AgreementHelper.isAgreed()) {
            SdkManager.getInstance().initAnalytics(this);
            SdkManager.getInstance().initPush();
        }
    }

    /**
     * The channel from the manifest meta-data UMENG_CHANNEL, or "default" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object channel = metaData.get("UMENG_CHANNEL");
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "default";
    }

    public static String getDeviceId(Context context) {
        return DeviceIdManager.getInstance().getUuid();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
