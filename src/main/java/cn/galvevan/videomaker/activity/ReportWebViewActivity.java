/*
 * Hosts a web page in a WebView, loading the URL from the intent extra or a fixed fallback, and
 * shows each page's title in the header. initViews calls initWebView before the first load, so the
 * JavaScript bridge, settings and clients are already in place. Links on the current page's host
 * stay in the WebView, and other hosts are opened through an external ACTION_VIEW intent. A page's
 * file-input request is stored in fileCallback and passed through launchFileChooser and
 * openFileChooser to a document picker using request code 12. The picker's reply comes back
 * through onActivityResult into handleChooserResult, which answers the page and clears the
 * callback.
 */
package cn.galvevan.videomaker.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import jsbridge.WebJsBridge;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.dialog.TipsDialogFragment;
import cn.galvevan.videomaker.utils.permission.ZPermission;

import java.lang.reflect.Method;
import java.util.List;

import app.util.PermissionPopup;

public class ReportWebViewActivity extends BaseActivity {

    @BindView(R.id.web_view_wv)
    public WebView webView;

    @BindView(R.id.title)
    public TextView textView;

    /**
     * Pending WebView file-chooser callback, set by onShowFileChooser; it is answered once and
     * then nulled, so a later result with request code 12 is ignored.
     */
    public ValueCallback<Uri[]> fileCallback;

    @Override
    public int getLayoutId() {
        return R.layout.activity_second_report_webview;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        // Configure the WebView first so the bridge and clients also apply to the first page.
        initWebView();
        Intent intent = getIntent();
        String url = null;
        if (intent != null) {
            url = intent.getStringExtra("web_view_url_key");
        }
        // A missing intent and an empty extra both fall back to the built-in address.
        if (TextUtils.isEmpty(url)) {
            url = "https://saas.example/webapp/index.html";
        }
        webView.loadUrl(url);
    }

    /**
     * 初始化配置webview
     */
    public final void initWebView() {
        // 设置Js交互
        webView.addJavascriptInterface(new WebJsBridge(getSupportFragmentManager(), this), "mxmSaas");

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(false);
        // Pages loaded over HTTPS may not load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        try {
            // The static debugging switch is reached by reflection, and any failure (method
            // absent, invocation error) is swallowed so setup continues.
            Class<?> clazz = Class.forName("android.webkit.WebView");
            Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(null, true);
            }
        }catch (Exception e) {

        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");

        // The cache is cleared and then bypassed, so each load fetches fresh content.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Any URL containing this fixed prefix is always handed to an outside app,
                // whatever its host.
                if (url.contains("https://wpa1.qq.com")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else if (webView.getUrl() == null
                        || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webView.getUrl()).getHost())) {
                    // A different host, or no current page yet, opens outside the app, and a link
                    // no app can handle is silently dropped. Example: while on a.com, tapping
                    // b.com/x leaves the WebView unchanged.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                    }
                }else {
                    // A same-host link loads in place, so onBackPressed can later return through
                    // the history.
                    webView.loadUrl(url);
                }
                // Returning true in every branch means the WebView never navigates by itself.
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (!TextUtils.isEmpty(title)) {
                 // An empty title keeps the previous header text.
                 textView.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keep the callback for handleChooserResult or the permission-denied path;
                // returning true tells the WebView the request is being handled.
                fileCallback = filePathCallback;
                System.out.println("type===" + fileChooserParams.getAcceptTypes().length);
                launchFileChooser(ReportWebViewActivity.this, fileChooserParams.getAcceptTypes());
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        });
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * May be called off the main thread; the load is posted to the UI thread, where WebView calls
     * must run.
     */
    public void loadUrl(String url) {
        // 在主线程中加载
        runOnUiThread(() -> loadUrlOnWebView(url));
    }
    private void loadUrlOnWebView(String url) {
        webView.loadUrl(url);
    }

    @OnClick(R.id.left_iv)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.left_iv) {
            finish();
        } else if (view.getId() == R.id.right_iv) {
            synchronized (this) {
                new TipsDialogFragment().show(getSupportFragmentManager(), "tipsDialogFragment");
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Step back through WebView history first; only when there is none does Back close the
        // activity.
        if (null != webView && webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleChooserResult(int requestCode, int resultCode, Intent data) {
        // 12 is the request code that openFileChooser uses to start the picker.
        if (requestCode == 12) {
            if (null == fileCallback) {
                return;
            }
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    // Multiple selections arrive as ClipData, giving one Uri per item.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A single data URI, when present, replaces any ClipData list. Example: one
                    // picked file yields a results array of length 1.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            System.out.println("文件路径" + results);
            // A cancelled pick or missing data sends null, which tells the page nothing was
            // chosen; clearing the callback afterwards stops a second answer.
            fileCallback.onReceiveValue(results);
            fileCallback = null;
        }
    }
    public final void openFileChooser(String[] accept_types) {
        // With read permission the picker opens at once; otherwise a popup explains the request
        // and the picker opens only after the permission is granted.
        if (ZPermission.with(this).isGranted("READ_IMAGES_STORAGE")) {//有读取权限
            try {
                // Only the first accept type is used, and an empty one means any type; an empty
                // array opens nothing and leaves fileCallback pending.
                if (accept_types.length > 0) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    if (TextUtils.isEmpty(accept_types[0])) {
                        intent.setType("*/*");
                    } else {
                        intent.setType(accept_types[0]);
                    }
                    startActivityForResult(intent, 12);
                }
            } catch (Exception e) {
                // If building or launching the typed intent fails, retry accepting all types.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                startActivityForResult(intent, 12);
            }
        } else {//没有读取权限
            PermissionPopup dialog = new PermissionPopup(this, "读取文件权限", "读取本地文件，方便用户返回信息，请点击下方\"趣映\"获取权限");
            ZPermission.permission(this, "READ_IMAGES_STORAGE").callback(new ZPermission.PermissionCallback(){
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    dialog.dismiss();
                    try {
                        if (accept_types.length > 0) {
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            if (TextUtils.isEmpty(accept_types[0])) {
                                intent.setType("*/*");
                            } else {
                                intent.setType(accept_types[0]);
                            }
                            startActivityForResult(intent, 12);
                        }
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.setType("*/*");
                        startActivityForResult(intent, 12);
                    }
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    dialog.dismiss();
                    Toast.makeText(ReportWebViewActivity.this, "未获取到权限！请去设置中给予趣映权限后重试！", Toast.LENGTH_SHORT).show();
                    // Answer the page with null so its file input is released, then clear the
                    // callback.
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(null);
                        fileCallback = null;
                    }
                }
            }).request();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is handled; handleChooserResult repeats the code and
        // callback checks.
        if (requestCode == 12) {
            if (null == fileCallback) return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (fileCallback != null) {
                handleChooserResult(requestCode, resultCode, data);
            }
        }
    }
    /**
     * Static entry point used by onShowFileChooser; it forwards to openFileChooser on the given
     * activity.
     */
    public static void launchFileChooser(ReportWebViewActivity activity, String[] accept_types) {
        activity.openFileChooser(accept_types);
    }
}
