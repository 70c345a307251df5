package cn.galvevan.videomaker.audiolib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.core.ProjectStorage;
import app.util.ClickUtil;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.AudioClippingActivity;
import cn.galvevan.videomaker.activity.CopywritingDubbingActivity;
import cn.galvevan.videomaker.fragment.LocalAudioFragment;
import prefs.PreferenceStore;

/** Jobs #52 / #56: a paid user's export of an own audio offers QQ; QQ gets the file as a content: URI it can read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ShareAudioTest {

    @Test
    public void qqGetsTheAudioThroughTheAppsFileProvider() throws Exception {
        TestSupport.startStandIns();
        TestSupport.signIn("sharer");
        // only test code makes a user paid
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("is_vip", "true");
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(qq);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        packages.addIntentFilterForActivity(qq, send);
        // an audio of the user's own folder (as extracted from a video), saved to My audio
        File audio = new File(ProjectStorage.getInstance().getLocalAudioFile("talk.aac", true));
        byte[] bytes = new byte[2048];
        bytes[7] = 42;
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(bytes);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopywritingDubbingActivity.class).putExtra("requestType", 7);
        ActivityController<CopywritingDubbingActivity> screen = Robolectric.buildActivity(CopywritingDubbingActivity.class, intent).setup();
        CopywritingDubbingActivity picker = screen.get();
        LocalAudioFragment myAudio = (LocalAudioFragment) picker.fragments.get(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ClickUtil.clickRecords = null;
        myAudio.getView().findViewById(R.id.tv_audio_clipping).performClick();
        Intent clipping = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(AudioClippingActivity.class.getName(), clipping.getComponent().getClassName());
        shadowOf(picker).receiveResult(clipping, Activity.RESULT_OK, new Intent().putExtra("AudioPath", audio.getPath()));
        TestSupport.waitFor("the saved audio", () -> row(myAudio) != null);

        row(myAudio).getView(R.id.btn_export).performClick();
        TestSupport.idle();
        Dialog exportDialog = ShadowDialog.getLatestDialog();
        exportDialog.findViewById(R.id.third_option).performClick();
        TestSupport.idle();

        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mobileqq", shared.getPackage());
        Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        screen.pause().stop().destroy();
    }

    static BaseViewHolder row(LocalAudioFragment myAudio) {
        RecyclerView list = myAudio.rcLocalAudio;
        return (BaseViewHolder) list.findViewHolderForAdapterPosition(0);
    }
}
