package jsbridge;

import android.app.Activity;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ToastUtils;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.dialog.TipsDialogFragment;
import prefs.PreferenceStore;
import util.AppInfoUtils;

/**
 * The object the feedback/report web apps reach as window.mxmSaas. Calls arrive on a WebView
 * thread, so anything that touches views runs on the activity's UI thread.
 */
public class WebJsBridge {
    public final FragmentManager fragmentManager;
    public final Activity activity;

    public WebJsBridge(FragmentManager fragmentManager, Activity activity) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    /**
     * The signed-in user and app the feedback is about, as JSON.
     */
    @JavascriptInterface
    public String getUserInfo() {
        PreferenceStore prefs = PreferenceStore.get(BaseApplication.appContext);
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", prefs.getString("user_id"));
            json.put("user_name", prefs.getString("user_name"));
            json.put("user_uuid", prefs.getString("user_uuid"));
            json.put("is_vip", prefs.getString("is_vip"));
            json.put("version", AppInfoUtils.getVersionName(activity));
            json.put("device", Build.MODEL);
            json.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @JavascriptInterface
    public void showToast(String message) {
        activity.runOnUiThread(() -> ToastUtils.showCenterToast(message));
    }

    /**
     * Opens the feedback tips sheet.
     */
    @JavascriptInterface
    public void showTips() {
        activity.runOnUiThread(() -> new TipsDialogFragment().show(fragmentManager, "tipsDialogFragment"));
    }

    @JavascriptInterface
    public void closePage() {
        activity.runOnUiThread(activity::finish);
    }
}
