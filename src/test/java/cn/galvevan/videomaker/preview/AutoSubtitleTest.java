/*
 * Exercises subtitle recognition started from PreviewActivity. identify() opens the subtitle
 * bottom view and confirms the dialog, after which the backend config property
 * words_interface_switching (1, 2 or 3) selects the path. Each path must produce the same two
 * timed sentences. One test calls SpeechToTextManager directly with an unreachable transcription
 * address and expects only onError. Another charges the account's seconds usage so the limit
 * dialog leads to VipActivity. Before each test, setUp signs in as "preview", writes a 96000-byte
 * MP3 with a 6000 argument and opens a stopped preview built from PreviewTestSupport.scenes(8000,
 * 720, 1280).
 */
package cn.galvevan.videomaker.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.util.SpeechToTextManager;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.PreviewActivity;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.bean.SubtitleEntity1;
import cn.galvevan.videomaker.bean.YiTuResultBean;
import cn.galvevan.videomaker.bean.YiTuTransResult;
import cn.galvevan.videomaker.dialog.CommonOneButtonSubDialogFragment;
import cn.galvevan.videomaker.materials.ShadowInetAddresses;
import listener.RecognitionCallback;
import stubs.server.BackendStandIn;
import stubs.server.StandIns;

/**
 * "identify subtitles" sends the project's audio to the recognition service the config picks (backend task
 * polled at the transcription service, the transcription service through OSS, or the backend's long-speech API), and
 * the recognised text comes back as timed subtitles; past the free quota the unpaid user is sent to VipActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = ShadowInetAddresses.class)
public class AutoSubtitleTest {

    /**
     * A fresh stopped preview for each test; its subtitleList is where recognised sentences
     * arrive.
     */
    private PreviewActivity activity;
    /**
     * Kept so the quota test can charge and later refund usage under this account's id.
     */
    private BackendStandIn.Account account;
    /**
     * The same path is used twice: it goes into the preview intent and is also passed straight to
     * startRecognition.
     */
    private String audio;

    @Before
    public void setUp() throws Exception {
        account = TestSupport.signIn("preview");
        // 96000 bytes: the services hear 6 s of speech, two sentences of 3 s
        audio = PreviewTestSupport.mp3(RuntimeEnvironment.getApplication().getFilesDir(), "voice.mp3", 96000, 6000);
        activity = PreviewTestSupport.openStopped(PreviewTestSupport.intent(PreviewTestSupport.scenes(8000, 720, 1280),
                new ArrayList<>(), audio, 1, 4L));
    }

    /**
     * The order matters. The add click shows viewBottom, which holds the identify button. The idle
     * then lets the confirm dialog attach before it is looked up, and the test fails if no dialog
     * appears.
     */
    private void identify() {
        activity.findViewById(R.id.ll_drag_subtitle_add).performClick();
        activity.viewBottom.findViewById(R.id.preview_bottom_identify).performClick();
        TestSupport.idle();
        CommonDialogFragment confirm = PreviewTestSupport.fragment(activity, CommonDialogFragment.class);
        assertNotNull(confirm);
        confirm.subtitleHolder.tvDialogSubtitleConfirm.performClick();
    }

    /**
     * Waits for exactly two subtitles. The expected times are 0 to 3000 and 3010 to 6000, which
     * fill the 6000 given when the MP3 was written.
     */
    private void assertTwoTimedSentences(String first, String second) {
        assertTrue(TestSupport.idleUntil(() -> activity.subtitleList.size() == 2, 60));
        assertEquals(first, activity.subtitleList.get(0).getEntity().getContent());
        assertEquals(0, activity.subtitleList.get(0).getStartTime());
        assertEquals(3000, activity.subtitleList.get(0).getEndTime());
        assertEquals(second, activity.subtitleList.get(1).getEntity().getContent());
        // the second starts 10 ms after the first ends
        assertEquals(3010, activity.subtitleList.get(1).getStartTime());
        assertEquals(6000, activity.subtitleList.get(1).getEndTime());
    }

    @Test
    public void backendTaskWordsBecomeTimedSubtitles() {
        // Added to the config before identify(), so path 1 is what the recognition start sees; 530
        // and 537 do the same with 2 and 3.
        StandIns.backend.config.addProperty("words_interface_switching", "1");
        identify();
        assertTwoTimedSentences("第1句", "第2句");
    }

    @Test
    public void transcriptionServiceSentencesBecomeTimedSubtitles() {
        StandIns.backend.config.addProperty("words_interface_switching", "2");
        identify();
        assertTwoTimedSentences("第1句", "第2句");
    }

    @Test
    public void longSpeechResultBecomesTimedSubtitles() {
        StandIns.backend.config.addProperty("words_interface_switching", "3");
        identify();
        assertTwoTimedSentences("第1句", "第2句");
    }

    /** With the long-speech API picked, a failed start call at the transcription service ends the recognition: no result follows the error. */
    @Test
    public void aFailedTranscriptionStartEndsTheLongSpeechRecognition() {
        StandIns.backend.config.addProperty("words_interface_switching", "3");
        // The list is synchronized because the callbacks may arrive on other threads while the
        // test thread reads its size.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        // Saved so the finally block can put back the property once the test is done.
        String transcribe = System.getProperty("videomaker.transcribe.url");
        System.setProperty("videomaker.transcribe.url", "http://127.0.0.1:1"); // nothing listens there
        try {
            // Called directly, with no dialog. The callback only records which of its four methods
            // ran.
            SpeechToTextManager.startRecognition(activity, 6, audio, new RecognitionCallback() {
                public void onResult(List<YiTuResultBean.SpeechResultBean.DetailBean> details, String text, String taskId) { heard.add("result"); }
                public void onTextResult(List<YiTuTransResult.ResultBean.ContentBean> contents, String md5, int seconds) { heard.add("text"); }
                public void onSubtitles(List<SubtitleEntity1> subtitles, String taskId) { heard.add("subtitles"); }
                public void onError() { heard.add("error"); }
            }, "vip_subtitlerecognition");
            // The backend seeing a longresult request shows that the long-speech path was taken
            // before the failure.
            TestSupport.waitFor("the long-speech result request",
                    () -> StandIns.backend.requests.stream().anyMatch(r -> r.endsWith("v1.yitutech/longresult")));
            // Gives any second callback a short chance to arrive. The return value is ignored
            // because the assertion below expects exactly one "error".
            TestSupport.idleUntil(() -> heard.size() > 1, 3);
        } finally {
            System.setProperty("videomaker.transcribe.url", transcribe);
        }
        assertEquals(Collections.singletonList("error"), heard);
    }

    @Test
    public void pastTheFreeQuotaTheUnpaidUserGoesToVip() {
        String uid = String.valueOf(account.id);
        // Records 600 "seconds" of usage for this user, undone with -600 in finally, so the user
        // is past the free quota while identify() runs.
        StandIns.backend.use(uid, "seconds", 600, Integer.MAX_VALUE);
        try {
            identify();
            assertTrue(TestSupport.idleUntil(
                    () -> PreviewTestSupport.fragment(activity, CommonOneButtonSubDialogFragment.class) != null, 30));
        } finally {
            // the stand-in lives for the whole run: the other tests get today's quota back
            StandIns.backend.use(uid, "seconds", -600, Integer.MAX_VALUE);
        }
        // The limit dialog's button must start VipActivity with event_id vip_subtitlerecognition,
        // and no subtitle may have been added.
        CommonOneButtonSubDialogFragment limit = PreviewTestSupport.fragment(activity, CommonOneButtonSubDialogFragment.class);
        TestSupport.idle();
        limit.buttonView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vip_subtitlerecognition", next.getStringExtra("event_id"));
        assertEquals(0, activity.subtitleList.size());
    }
}
