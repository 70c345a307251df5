/*
 * Rewrites outgoing POST requests whose body is missing, form-encoded or empty into a form that
 * keeps the existing fields and adds a "code" field. That field holds a JSON object of client
 * details, encrypted with CryptoUtil. When the interceptor is built with isDecrypt, a successful
 * response body is passed through CryptoUtil.decrypt with the same KEY and IV before it is
 * returned.
 */
package network;

import android.os.Build;

import org.json.JSONObject;

import java.io.IOException;

import crypto.CryptoUtil;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Adds the backend's common parameters to every form request, encrypted into the "code" field as
 * the avatar upload does, and, for the decrypting client, decrypts the answer body before the
 * converter reads it.
 */
public class RequestInterceptor implements Interceptor {
    public static final String KEY = "PLACEHOLDER_KEY_";
    public static final String IV = "PLACEHOLDER_IV__";

    /**
     * Set per client: true makes intercept replace a successful, non-null response body with its
     * decrypted text.
     */
    public final boolean isDecrypt;

    public RequestInterceptor(boolean isDecrypt) {
        this.isDecrypt = isDecrypt;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A POST with any other body of nonzero length, such as multipart or JSON, passes through
        // untouched.
        if ("POST".equals(request.method()) && (request.body() == null || request.body() instanceof FormBody
                || request.body().contentLength() == 0)) {
            FormBody.Builder form = new FormBody.Builder();
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    // addEncoded keeps the already percent-encoded names and values, so they are
                    // not encoded a second time.
                    form.addEncoded(body.encodedName(i), body.encodedValue(i));
                }
            }
            // If building or encrypting the parameters throws, the trace is printed and the
            // request still goes out with the copied fields but without "code".
            try {
                JSONObject param = new JSONObject();
                param.put("platform", "android");
                param.put("language", "zh");
                param.put("time", System.currentTimeMillis() + "");
                param.put("package_name", "com.example.videomaker");
                param.put("brand", Build.DEVICE);
                form.add("code", CryptoUtil.encrypt(param.toString(), KEY, IV));
            } catch (Exception e) {
                e.printStackTrace();
            }
            request = request.newBuilder().post(form.build()).build();
        }
        Response response = chain.proceed(request);
        if (!isDecrypt || !response.isSuccessful() || response.body() == null) {
            return response;
        }
        ResponseBody body = response.body();
        MediaType type = body.contentType();
        // string() consumes the original body, so a new ResponseBody with the same content type
        // must replace it below.
        String text = body.string();
        try {
            text = CryptoUtil.decrypt(text, KEY, IV);
        } catch (Exception e) {
            // not encrypted: handed on as it came
        }
        return response.newBuilder().body(ResponseBody.create(type, text)).build();
    }
}
