// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo), which no registry serves: the signed-in QQ
// user's profile. With a valid token it answers (after the call returns, on the main thread) the fields
// LoginActivity reads: nickname (QQ用户 and the open id's last four characters) and figureurl_qq_1 (avatar
// link: the setting videomaker.qq.avatar.url, which the start command and the tests point at a picture of the
// backend stand-in). Without a valid token it answers an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    /** Not signed in. */
    public static final int ERROR_NO_SESSION = -6;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid() || token.getOpenId() == null) {
                    listener.onError(new UiError(ERROR_NO_SESSION, "not signed in", null));
                    return;
                }
                String openId = token.getOpenId();
                String avatar = System.getProperty("videomaker.qq.avatar.url", "");
                JSONObject profile = new JSONObject();
                try {
                    profile.put("ret", 0);
                    profile.put("msg", "");
                    profile.put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)));
                    profile.put("figureurl_qq_1", avatar);
                    profile.put("figureurl_qq_2", avatar);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(profile);
            }
        });
    }
}
