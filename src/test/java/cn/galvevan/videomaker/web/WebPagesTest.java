/*
 * Checks the tutorial lists, the tutorial video screen and the web screens by building each
 * activity directly or reaching it through the Settings tab, then looking at the intent it starts,
 * the views it fills from the backend, or its WebView's loaded URL and JavaScript interface. setUp
 * only starts StandIns; sign-in and agreement are done in the tests that need them. Calls on the
 * JS bridge are made directly from the test, as a page script would make them.
 */
package cn.galvevan.videomaker.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import agreement.AgreementHelper;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.account.AccountTestSupport;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.ReportWebViewActivity;
import cn.galvevan.videomaker.activity.VideoTutorialActivity;
import cn.galvevan.videomaker.activity.WebActivity;
import cn.galvevan.videomaker.activity.WebViewActivity;
import cn.galvevan.videomaker.dialog.TipsDialogFragment;
import cn.galvevan.videomaker.fragment.SettingFragment;
import cn.galvevan.videomaker.fragment.VideoTutorialFragment;
import jsbridge.WebJsBridge;
import stubs.server.BackendStandIn;

/** Tutorial lists, the tutorial video, the web pages and their JS bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WebPagesTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
    }

    @Test
    public void tutorialListsOpenTheVideoScreenOrAWebPage() {
        AgreementHelper.setAgreed();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        VideoTutorialFragment tutorials = AccountTestSupport.shownFragment(home, VideoTutorialFragment.class);
        // Both lists load from the backend, so the test waits until each adapter holds its two
        // items.
        TestSupport.waitFor("the condition", () -> tutorials.makeTutorialAdapter.getData().size() == 2 && tutorials.videoCaseAdapter.getData().size() == 2);
        assertEquals("新建一个手绘视频", tutorials.makeTutorialList.get(0).getTitle());

        // Row 0 of the make list opens the video screen for article id 1; row 1 of the case list
        // opens WebActivity with that row's title.
        TestSupport.clickRow(tutorials.rcMakeTutorial, 0);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoTutorialActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("id", -1));

        TestSupport.clickRow(tutorials.rcVideoCase, 1);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("课堂讲解案例", web.getStringExtra("webViewTitle"));
    }

    @Test
    public void tutorialVideoShowsTheArticleAndGoesFullscreen() {
        Intent intent = new Intent().putExtra("id", 3).putExtra("title", "产品介绍案例");
        VideoTutorialActivity screen = Robolectric.buildActivity(VideoTutorialActivity.class, intent).setup().get();
        // The player is attached only once article 3 has loaded, so the filled views are checked
        // after this wait.
        TestSupport.waitFor("the condition", () -> screen.videoPlayerView.getParent() != null);
        assertEquals("剪辑小助手", screen.name.getText().toString());
        assertEquals("3.5w+", screen.seePeopleNum.getText().toString());
        assertTrue(screen.videoPlayerView.url.startsWith("http"));
        assertTrue(screen.videoPlayerView.url.endsWith("/files/video/tutorial1.m3u8"));

        // The first tap hides the title and gives the player's parent fullscreenHeight; the second
        // shows the title again and gives back portraitVideoHeight.
        AccountTestSupport.tap(screen.videoPlayerView.fullscreenButton);
        assertEquals(View.GONE, screen.titleLayout.getVisibility());
        assertEquals(screen.fullscreenHeight, screen.videoParentLayout.getLayoutParams().height);
        AccountTestSupport.tap(screen.videoPlayerView.fullscreenButton);
        assertEquals(View.VISIBLE, screen.titleLayout.getVisibility());
        assertEquals(screen.portraitVideoHeight, screen.videoParentLayout.getLayoutParams().height);
    }

    @Test
    public void unknownArticleShowsTheErrorViewAndMissingIdCloses() {
        // Article 99 is unknown, so the error view shows and the normal layout stays gone; with no
        // id at all the screen finishes during setup.
        VideoTutorialActivity screen = Robolectric.buildActivity(VideoTutorialActivity.class, new Intent().putExtra("id", 99)).setup().get();
        TestSupport.waitFor("the condition", () -> screen.netWorkError.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.normalLayout.getVisibility());

        VideoTutorialActivity none = Robolectric.buildActivity(VideoTutorialActivity.class).setup().get();
        assertTrue(none.isFinishing());
    }

    @Test
    public void webActivityLoadsTheUrlUnderItsTitleAndShowsTheTips() {
        SettingFragment settings = AccountTestSupport.openSettingsTab();
        // The privacy row opens WebActivity titled "隐私政策" that loads the privacy policy address;
        // tapping its tips view adds a TipsDialogFragment under the tag "tipsDialogFragment" once
        // the looper idles.
        AccountTestSupport.tap(settings.getView().findViewById(R.id.ll_privacy));
        WebActivity web = TestSupport.startNext(settings.getActivity(), WebActivity.class);
        assertEquals("隐私政策", web.tvWebTitle.getText().toString());
        WebView view = web.agentWeb.getWebCreator().getWebView();
        assertEquals("http://www.videomaker.example/purePrivacyPolicy", shadowOf(view).getLastLoadedUrl());

        AccountTestSupport.tap(web.findViewById(R.id.tv_web_tips));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(web.getSupportFragmentManager().findFragmentByTag("tipsDialogFragment"));
        assertTrue(web.getSupportFragmentManager().findFragmentByTag("tipsDialogFragment") instanceof TipsDialogFragment);
    }

    @Test
    public void feedbackPageGetsTheBridgeWhoseCallsReachTheApp() throws Exception {
        // Signing in first gives the bridge's getUserInfo an account to report: its id as user_id
        // and "hana" as user_name.
        BackendStandIn.Account account = TestSupport.signInThroughApp("hana");
        SettingFragment settings = AccountTestSupport.openSettingsTab();
        AccountTestSupport.tap(settings.getView().findViewById(R.id.ll_feedback));
        WebViewActivity feedback = TestSupport.startNext(settings.getActivity(), WebViewActivity.class);
        assertTrue(shadowOf(feedback.webView).getLastLoadedUrl().endsWith("#/feedback/create"));

        // The bridge is registered on the WebView under "mxmSaas".
        WebJsBridge bridge = (WebJsBridge) shadowOf(feedback.webView).getJavascriptInterface("mxmSaas");
        JSONObject user = new JSONObject(bridge.getUserInfo());
        assertEquals(String.valueOf(account.id), user.getString("user_id"));
        assertEquals("hana", user.getString("user_name"));
        bridge.showTips();
        // Each idle lets work the bridge call posts to the main looper run before the check that
        // follows.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(feedback.getSupportFragmentManager().findFragmentByTag("tipsDialogFragment"));
        bridge.closePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void fileChosenForThePageIsHandedBack() {
        // Built with no intent; the callback field is set by hand and a result with request code
        // 12 is delivered, after which the callback gets an array whose first element is the
        // chosen URI.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        Uri[][] received = new Uri[1][];
        page.filePathCallback = value -> received[0] = value;
        page.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), received[0][0]);
    }

    @Test
    public void reportPageLoadsItsUrlWithTheBridge() {
        // The page loads the URL from the "web_view_url_key" extra unchanged, registers the same
        // bridge, and its left_iv view finishes the activity.
        Intent intent = new Intent().putExtra("web_view_url_key", "http://127.0.0.1:9/report.html");
        ReportWebViewActivity report = Robolectric.buildActivity(ReportWebViewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:9/report.html", shadowOf(report.webView).getLastLoadedUrl());
        assertTrue(shadowOf(report.webView).getJavascriptInterface("mxmSaas") instanceof WebJsBridge);
        AccountTestSupport.tap(report.findViewById(R.id.left_iv));
        assertTrue(report.isFinishing());
    }
}
