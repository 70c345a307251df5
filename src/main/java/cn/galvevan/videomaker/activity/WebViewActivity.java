/*
 * Hosts a WebView that loads the URL passed under "web_view_url_key", or a fixed default page, and
 * exposes a JavaScript bridge to it. Links to another host, or links matching one fixed prefix,
 * open in an external ACTION_VIEW activity, while same-host links stay in the view. For a page's
 * file input, onShowFileChooser stores the WebView callback, and openFileChooser checks or
 * requests storage permission and starts a document picker under REQUESTCODE. onActivityResult
 * then hands the chosen URIs back and clears the callback. Back goes through the web history
 * before leaving the screen.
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

import androidx.annotation.Nullable;

import jsbridge.WebJsBridge;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.utils.permission.ZPermission;

import app.util.PermissionDialogs;
import app.util.PermissionPopup;

import java.lang.reflect.Method;
import java.util.List;

public class WebViewActivity extends BaseActivity {

  /**
   * Shared by the picker launches and by both result methods, which ignore results carrying any
   * other code.
   */
  private static final int REQUESTCODE = 12;
  public WebView webView;
  public TextView titleView;
  /**
   * Holds the pending file-chooser callback from onShowFileChooser until the picker result or a
   * permission denial. It is answered once, then set to null.
   */
  public ValueCallback<Uri[]> filePathCallback;

  @Override
  public int getLayoutId() {
    return R.layout.act_web_view;
  }

  @Override
  public boolean shouldInit(Bundle savedInstanceState) {
    return true;
  }

  @Override
  public void initViews() {
    webView = findViewById(R.id.webView);
    titleView = findViewById(R.id.tv_web_title);
    initWebSettings();
    findViewById(R.id.iv_web_back).setOnClickListener(this::onBackClicked);

    Intent intent = getIntent();
    if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("web_view_url_key"))) {
      webView.loadUrl(intent.getStringExtra("web_view_url_key"));
    } else {
      webView.loadUrl("https://saas.app.example/webapp/index.html");
    }
  }

  public final void initWebSettings() {
    // Page scripts reach the WebJsBridge object under the name mxmSaas.
    webView.addJavascriptInterface(new WebJsBridge(getSupportFragmentManager(), this), "mxmSaas");
    WebSettings settings = webView.getSettings();

    settings.setDomStorageEnabled(true);
    settings.setJavaScriptEnabled(true);
    settings.setSupportZoom(true);
    settings.setBlockNetworkImage(false);
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    // Enables remote debugging of WebViews through reflection. Any exception is swallowed, so
    // setup continues either way.
    try {
      Class<?> clazz = Class.forName("android.webkit.WebView");
      Method method =
          clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
      if (method != null) {
        method.setAccessible(true);
        method.invoke(null, true);
      }
    } catch (Exception e) {
    }
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    settings.setDefaultTextEncodingName("utf-8"); //设置文本编码
    // Together with LOAD_NO_CACHE, this means every load fetches from the network.
    webView.clearCache(true);
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //设置不用缓存,只从网络获取数据

    webView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("https://wpa1.qq.com")) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (view.getUrl() == null
            || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
          try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          } catch (Exception e) {
          }
        } else {
          view.loadUrl(url);
        }
        return true;
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!TextUtils.isEmpty(title)) {
          titleView.setText(title);
        }
      }

      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Stored so handleFileChooserResult or onDenied can answer the page later.
        filePathCallback = valueCallback;

        System.out.println(
            "type===" + fileChooserParams.getAcceptTypes().length);

        // Only the first accept type is used by openFileChooser.
        WebViewActivity.this.openFileChooser(fileChooserParams.getAcceptTypes());
        return true;
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

      }
    });
    settings.setJavaScriptCanOpenWindowsAutomatically(true);//是否允许JavaScript进行窗口的自动打开
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
    // Staying null on cancel or missing data makes onReceiveValue(null), which cancels the page's
    // chooser.
    Uri[] results = null;
    if (requestCode == REQUESTCODE) {
      if (filePathCallback == null) {

        return;
      }
      if (resultCode == RESULT_OK && data != null) {

        String dataString = data.getDataString();

        ClipData clipData = data.getClipData();

        // A multi-select result lists its URIs in ClipData. For example, picking three files fills
        // three entries.
        if (clipData != null) {
          results = new Uri[clipData.getItemCount()];
          for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            results[i] = item.getUri();
          }
        }

        // When getDataString is non-null it replaces any ClipData list, leaving a single URI.
        if (dataString != null) {
          results = new Uri[]{Uri.parse(dataString)};
        }
      }
      System.out.println("文件路径" + results);
      filePathCallback.onReceiveValue(results);
      filePathCallback = null;
    }

  }

  public final void openFileChooser(String[] accept) {

    if (ZPermission.of(this).isGranted("READ_IMAGES_STORAGE")) {
      try {
        if (accept.length > 0) {
          Intent openDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
          if (TextUtils.isEmpty(accept[0])) {
            openDocumentIntent.setType("*/*");
          } else {
            openDocumentIntent.setType(accept[0]);
          }

          startActivityForResult(openDocumentIntent, REQUESTCODE);
        }
      } catch (Exception e) {
        Intent fallbackIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        fallbackIntent.setType("*/*");
        startActivityForResult(fallbackIntent, REQUESTCODE);
      }

    } else {
      PermissionPopup popup = new PermissionPopup(this, "读取文件权限", "读取本地文件，方便用户返回信息，请点击下方\"示例应用\"获取权限");

      // The same picker launch runs after permission is granted, once the popup is dismissed.
      ZPermission.permission(this, "READ_IMAGES_STORAGE").callback(new ZPermission.PermissionCallback() {
        @Override
        public void onGranted(List<String> granted) {
          popup.dismiss();
          try {
            if (accept.length > 0) {
              Intent openDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
              if (TextUtils.isEmpty(accept[0])) {
                openDocumentIntent.setType("*/*");
              } else {
                openDocumentIntent.setType(accept[0]);
              }
              startActivityForResult(openDocumentIntent, REQUESTCODE);
            }
          } catch (Exception e) {
            Intent fallbackIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            fallbackIntent.setType("*/*");
            startActivityForResult(fallbackIntent, REQUESTCODE);
          }

        }

        @Override
        public void onDenied(List<String> deniedForever, List<String> denied) {
          popup.dismiss();
          if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
          }
          if (deniedForever.size() > 0) {
            PermissionDialogs.showStoragePermissionDialog(WebViewActivity.this, "无法打开本地图库");
          }
        }
      }).request();
    }
  }

  private void loadUrlOnUi(String url) {
    webView.loadUrl(url);
  }

  /**
   * Posts the load to the UI thread, which WebView requires, so callers on any thread can use it.
   */
  public void loadUrl(String url) {
    runOnUiThread(() -> WebViewActivity.this.loadUrlOnUi(url));
  }

  private void onBackClicked(View view) {
    onBackPressed();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results for other request codes, or arriving with no pending callback, are ignored.
    if (requestCode == REQUESTCODE) {
      if (filePathCallback == null) {
        return;
      }
      if (data != null && resultCode == RESULT_OK) {
        data.getData();
      }
      if (filePathCallback != null) {
        handleFileChooserResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Walks back through the web history first and leaves the activity only when there is none.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void finish() {
    super.finish();
  }
}
