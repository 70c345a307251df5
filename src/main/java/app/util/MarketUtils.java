package app.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import cn.galvevan.videomaker.BaseApplication;

public class MarketUtils {
    /**
     * Package names of store apps, used with Intent.setPackage so the view intent goes to that
     * store only.
     */
    public static String HUAWEI_MARKET = "com.huawei.appmarket";//华为
    public static String XIAOMI_MARKET = "com.xiaomi.market";//小米

    public static String OPPO_MARKET = "com.oppo.market";//oppo

    public static String VIVO_MARKET = "com.bbk.appstore";//vivo

    public static String MEIZU_MARKET = "com.meizu.mstore";//魅族

    public static String TENCENT_MARKET = "com.tencent.android.qqdownloader";//应用宝

    public static String QIHOO_MARKET = "com.qihoo.appstore";//360

    public static String SAMSUNG_MARKET = "com.sec.android.app.samsungapps";//三星

    public static String BAIDU_MARKET = "com.baidu.appsearch";

    /**
     * A null or empty package leaves the intent open to any app that handles market URIs.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context rather than an Activity. If nothing handles the intent, startActivity throws.
     */
    public static void openMarket(String marketPackageName) {
        Uri uri = Uri.parse("market://details?id=com.example.videomaker");

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        if (!StringUtils.isStringEmpty(marketPackageName)) {
            intent.setPackage(marketPackageName);
        }


        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        BaseApplication.appContext.startActivity(intent);
    }

    public static void openSamsungStore(){
        Uri uri = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=com.example.videomaker");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.sec.android.app.samsungapps");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.appContext.startActivity(intent);
    }
    /**
     * Returns false once judge is true or judge_count has reached 3. Otherwise it returns true and
     * increments the count when judge_time is empty or more than a day old; a non-numeric
     * judge_time returns false. Example: count 2 and no stored time writes 3 and returns true, and
     * the next call returns false.
     */
    public static boolean shouldShowRatingPrompt() {
        boolean isJudged = PrefsHelper.getBoolean(BaseApplication.appContext, "judge",false);
        if (isJudged) {
            //用户已经评价
            return false;
        }

        int count = PrefsHelper.getInt(BaseApplication.appContext, "judge_count",0);
        final int MAX_COUNT = 3;
        if (count == MAX_COUNT) {
            return false;
        }
        try {
            String timeStr = PrefsHelper.getString(BaseApplication.appContext, "judge_time","");
            if (StringUtils.isStringEmpty(timeStr)) {
                PrefsHelper.putIntSync(BaseApplication.appContext, "judge_count",count+1);
                return true;
            } else {
                long time = Long.parseLong(timeStr);
                //1天展示一次
                long diff = 24 * 60 * 60 * 1000;
                if (System.currentTimeMillis() - time > diff) {
                    PrefsHelper.putIntSync(BaseApplication.appContext, "judge_count",count+1);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            //ignore
        }
        return false;

    }

    public static void openMarketForDevice() {
        String channel = BaseApplication.getChannel(BaseApplication.appContext);
        String marketPackage = null;
        // channel must be non-null, because a switch on a null String throws NullPointerException.
        // An unmatched channel leaves marketPackage null.
        switch (channel) {
            case "xiaomi":
                marketPackage = XIAOMI_MARKET;
                break;
            case "oppo":
                marketPackage = OPPO_MARKET;
                break;
            case "vivo":
                marketPackage = VIVO_MARKET;
                break;
            case "meizu":
                marketPackage = MEIZU_MARKET;
                break;
            case "huawei":
                marketPackage = HUAWEI_MARKET;
                break;
            case "360":
                marketPackage = QIHOO_MARKET;
                break;
            case "qq":
                marketPackage = TENCENT_MARKET;
                break;
            case "samsung ":
                marketPackage = SAMSUNG_MARKET;
                break;
            case "baidu":
                marketPackage = BAIDU_MARKET;
                break;
        }
        // Channels with no store fall back to the lowercased device brand; a brand with no match
        // keeps marketPackage null, which opens any market handler.
        if (StringUtils.isStringEmpty(marketPackage)) {
            String manufacturer = Build.BRAND.toLowerCase();
            switch (manufacturer) {
                case "xiaomi":
                    marketPackage = XIAOMI_MARKET;
                    break;
                case "oppo":
                    marketPackage = OPPO_MARKET;
                    break;
                case "vivo":
                    marketPackage = VIVO_MARKET;
                    break;
                case "meizu":
                    marketPackage = MEIZU_MARKET;
                    break;
                case "huawei":
                    marketPackage = HUAWEI_MARKET;
                    break;
                case "honor":
                    marketPackage = HUAWEI_MARKET;
                    break;
                case "samsung":
                    marketPackage = SAMSUNG_MARKET;
                    break;
            }
        }
        // If the chosen store cannot be started, openMarket(null) retries with any market handler;
        // a failure there is not caught.
        try {
            if(SAMSUNG_MARKET.equals(marketPackage)){
                openSamsungStore();
            }else{
                openMarket(marketPackage);
            }
        } catch (Exception e) {
            openMarket(null);
        }
    }
}
