// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which no registry serves: a plain sign-in with no QQ
// behind it. login returns 0 and then (on the main thread) hands the listener the answer LoginActivity reads:
// openid (made once for the app id on this device and kept in the stand-in's preferences), access_token (new for
// each sign-in) and expires_in (seconds, as text). A result delivered to onActivityResultData for the login
// request reports a cancel (or, for another result code, an error).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    /** Request code of the login authorization. */
    public static final int REQUEST_LOGIN = 11101;
    /** login's answer: QQ is not installed. */
    public static final int NOT_INSTALLED = -1;

    /** How long a sign-in lasts, in seconds (90 days). */
    public static final String EXPIRES_IN = "7776000";

    private static boolean permissionGranted;

    private final QQToken token;
    private final Context context;

    private Tencent(String appId, Context context) {
        token = new QQToken(appId);
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** The user has agreed to the SDK's privacy terms. */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", openId());
            answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            answer.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(answer));
        }
        return 0;
    }

    /** This device's open id for the app id: made on the first sign-in, the same on every later one. */
    private String openId() {
        SharedPreferences prefs = context.getSharedPreferences("tencent_open_ids", Context.MODE_PRIVATE);
        String id = prefs.getString(token.getAppId(), null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString(token.getAppId(), id).apply();
        }
        return id;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) return false;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(NOT_INSTALLED, "QQ is not installed", null));
        }
        return true;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
