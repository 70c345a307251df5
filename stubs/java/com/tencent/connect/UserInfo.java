// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo), which no registry serves: the signed-in QQ
// user's profile. The stand-in has no QQ service behind it, so it answers every request with an error (after
// the call returns, on the main thread) and never makes up a profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    /** No QQ service to ask. */
    public static final int ERROR_NO_SERVICE = -6;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String detail = token != null && token.isSessionValid() ? "no QQ service here" : "not signed in";
                listener.onError(new UiError(ERROR_NO_SERVICE, "QQ is not available", detail));
            }
        });
    }
}
