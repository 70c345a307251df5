package cn.galvevan.videomaker.audiolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.HostMedia;
import cn.galvevan.videomaker.TestSupport;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.CopywritingDubbingActivity;
import cn.galvevan.videomaker.activity.LoginActivity;
import cn.galvevan.videomaker.adapter.DubbingItemViewHolder;
import cn.galvevan.videomaker.bean.DubbingEntity;
import cn.galvevan.videomaker.fragment.DubbingFragment;

/**
 * An online audio of the picker is listed, downloaded from the backend, and used (after login) as the result.
 * The host's extractor reads the downloaded WAV, as a device's does: its row makes the waveform and plays it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = HostMedia.FileExtractor.class)
public class OnlineAudioTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
        TestSupport.serveFileDownloaderInProcess();
    }

    @Test
    public void downloadedAudioIsUsedAfterLoginAndReturnedToTheCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopywritingDubbingActivity.class)
                .putExtra("requestType", 100).putExtra("id", "2");
        CopywritingDubbingActivity picker = Robolectric.buildActivity(CopywritingDubbingActivity.class, intent).setup().get();
        // The tabs come from the backend asynchronously, so the fragment list fills in after
        // setup.
        TestSupport.waitFor("the category tabs", () -> picker.fragments.size() == 4);
        DubbingFragment list = (DubbingFragment) picker.fragments.get(0);
        TestSupport.waitFor("the first category's audio", () -> list.adapter != null && list.adapter.getData().size() == 2);
        DubbingEntity.ListBean first = list.adapter.getData().get(0);
        assertEquals("清晨", first.name);
        // The entry starts out not downloaded, so the download below is what sets localPath.
        assertTrue(!first.isDownloaded());

        RecyclerView rows = list.rcDubbing;
        TestSupport.waitFor("the rows", () -> rows.findViewHolderForAdapterPosition(0) != null);
        DubbingItemViewHolder row = (DubbingItemViewHolder) rows.findViewHolderForAdapterPosition(0);
        assertEquals("清晨", ((TextView) row.getView(R.id.dubbingName)).getText().toString());
        // Tapping rightMaskRl starts the download for this row.
        row.getView(R.id.rightMaskRl).performClick();
        TestSupport.waitFor("the download", first::isDownloaded);
        File file = new File(first.localPath);
        assertEquals(12044, file.length());
        // The use button appears only after the download is done.
        TestSupport.waitFor("the use button", () -> row.getView(R.id.useRl).getVisibility() == View.VISIBLE);

        ShadowActivity shadow = shadowOf(picker);
        row.getView(R.id.useRl).performClick();
        // Signed out, use starts LoginActivity and leaves the picker open.
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(!picker.isFinishing());

        TestSupport.signIn("tester");
        // Signed in, the same button returns the downloaded file's name and local path and starts
        // nothing else.
        row.getView(R.id.useRl).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("清晨", result.getStringExtra("audioName"));
        assertEquals(first.localPath, result.getStringExtra("audioPath"));
        assertNull(shadow.getNextStartedActivity());
    }
}
