/*
 * Shows one web page in an AgentWeb browser. start packs a title and URL into the intent,
 * shouldInit reads them back, and initViews builds the browser in the container and loads the URL.
 * The title bar shows the passed title, or else the page's own title once loading finishes. Every
 * finished page also runs a script that calls play on each video element. Pause, resume and
 * destroy are forwarded to AgentWeb's lifecycle.
 */
package cn.galvevan.videomaker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.dialog.TipsDialogFragment;

import com.just.agentweb.AgentWeb;

public class WebActivity extends BaseActivity {

    @BindView(R.id.iv_web_back)
    public AppCompatImageView ivWebBack;
    @BindView(R.id.tv_web_title)
    public TextView tvWebTitle;
    @BindView(R.id.fl_web_container)
    public FrameLayout flWebContainer;

    public String title;
    public String url;
    public AgentWeb agentWeb;

    /**
     * The extra keys here must match the ones shouldInit reads. A null title or url is stored
     * as-is, and initViews handles both cases.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("webViewTitle", title);
        bundle.putString("webViewUrl", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_web;
    }

    /**
     * Returns false only when there is no intent at all. Missing extras simply leave title or url
     * null.
     */
    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("webViewTitle");
            url = intent.getStringExtra("webViewUrl");
            return true;
        }
        return false;
    }

    @Override
    public void initViews() {
        // With no URL no browser is built, so agentWeb stays null and the lifecycle overrides skip
        // it.
        if (TextUtils.isEmpty(url)) return;

        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(flWebContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);

        final WebView webView = agentWeb.getWebCreator().getWebView();
        if (webView != null) {
            // Right after go(url) the page may not have loaded yet, so getTitle can still be
            // empty. onPageFinished tries again.
            if (TextUtils.isEmpty(title)) {
                title = webView.getTitle();
            }
            if (!TextUtils.isEmpty(title) && tvWebTitle != null) {
                tvWebTitle.setText(title);
            }

            // Setting a client replaces whatever WebViewClient the WebView had before.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The title is filled only while it is empty. Once one page supplies a title,
                    // later pages keep that first title.
                    if (TextUtils.isEmpty(title)) {
                        title = view.getTitle();
                        if (!TextUtils.isEmpty(title) && tvWebTitle != null) {
                            tvWebTitle.setText(title);
                        }
                    }
                    // Loading a javascript: URL runs the script in the current page. Because this
                    // sits in onPageFinished, it runs after every page finishes, including links
                    // the user follows.
                    String videoAutoPlay = "javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()";
                    webView.loadUrl(videoAutoPlay);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // agentWeb is null when initViews returned early on an empty URL.
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @OnClick({R.id.iv_web_back, R.id.tv_web_tips})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_web_back:
                WebActivity.this.finish();
                break;
            case R.id.tv_web_tips:
                // Each tap shows a new TipsDialogFragment under the same fragment tag.
                synchronized (this) {
                    new TipsDialogFragment().show(getSupportFragmentManager(), "tipsDialogFragment");
                }
                break;
        }
    }
}
