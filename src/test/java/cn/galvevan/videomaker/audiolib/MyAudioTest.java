/*
 * Drives the My audio list inside CopywritingDubbingActivity opened with requestType 7. setUp
 * writes a 2048-byte file, hands its path back as AudioClippingActivity's result, and waits until
 * the list shows exactly one row for it. The first three tests act on that row through row(0),
 * which looks the holder up anew on each call. They check what follows in the activity's result,
 * the intents started, PlayerController, and the entries ProjectStorage reports through
 * savedNames. The last test calls LocalAudioUtils.uniqueName directly, although setUp still runs
 * for it.
 */
package cn.galvevan.videomaker.audiolib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.audio.PlayerController;
import app.core.ProjectStorage;
import app.util.ClickUtil;
import app.util.LocalAudioUtils;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.AudioClippingActivity;
import cn.galvevan.videomaker.activity.CopywritingDubbingActivity;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.bean.LocalAudioEntity;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.fragment.LocalAudioFragment;
import prefs.PreferenceStore;

/**
 * My audio lists the user's saved audio; a row plays, exports (VIP: unpaid), renames, deletes and is used.
 * A paid user's export offers QQ, which gets the file as a content: URI it can read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MyAudioTest {

    /**
     * Built and set up in setUp and destroyed in tearDown, so each test gets a fresh picker.
     */
    ActivityController<CopywritingDubbingActivity> screen;
    CopywritingDubbingActivity picker;
    LocalAudioFragment myAudio;
    File audio;
    /**
     * Contents of the audio file; the share test compares the bytes read back through the content
     * URI with this array.
     */
    byte[] bytes = new byte[2048];
    String name;

    @Before
    public void setUp() throws IOException {
        TestSupport.startStandIns();
        TestSupport.signIn("tester");
        audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "narration.wav");
        // A single non-zero byte, so the share test's byte comparison checks the file's real
        // content and not merely its length.
        bytes[7] = 42;
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(bytes);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopywritingDubbingActivity.class).putExtra("requestType", 7);
        screen = Robolectric.buildActivity(CopywritingDubbingActivity.class, intent).setup();
        picker = screen.get();
        // The first page of the picker is the My audio list that every test acts on.
        myAudio = (LocalAudioFragment) picker.fragments.get(0);
        // audio extracted from a video comes back to My audio as the result of AudioClippingActivity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ClickUtil.clickRecords = null; // the previous test's click on this view is not a double click
        // Tapping the clipping entry must start AudioClippingActivity for a result; the next two
        // lines capture that request and answer it.
        myAudio.getView().findViewById(R.id.tv_audio_clipping).performClick();
        Intent clipping = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(AudioClippingActivity.class.getName(), clipping.getComponent().getClassName());
        // The AudioPath extra of the result is what adds the file as a new entry in My audio.
        shadowOf(picker).receiveResult(clipping, Activity.RESULT_OK, new Intent().putExtra("AudioPath", audio.getPath()));
        // row(0) is null until RecyclerView has laid out the new row, so waiting on the data size
        // alone would leave the holder missing.
        TestSupport.waitFor("the saved audio", () -> myAudio.adapter.getData().size() == 1 && row(0) != null);
        // The expected display name is this prefix plus today's date as yyyy.MM.dd, for example
        // 2024.03.05.
        name = "提取" + new SimpleDateFormat("yyyy.MM.dd").format(new Date());
    }

    @After
    public void tearDown() {
        // Runs the activity through its remaining lifecycle after each test.
        screen.pause().stop().destroy();
    }

    @Test
    public void savedAudioPlaysAsksForVipToExportAndIsReturnedOnUse() {
        assertEquals(name, ((TextView) row(0).getView(R.id.text_audioname)).getText().toString());
        // Clicking this view by its raw resource id must, as the next two asserts require, mark
        // the first entry as playing and set its file as the player's data source.
        row(0).getView(2131231526).performClick();
        assertTrue(myAudio.adapter.getData().get(0).isPlaying());
        assertEquals(audio.getPath(), PlayerController.getInstance().getDataSource());

        ShadowActivity shadow = shadowOf(picker);
        // The holder is fetched again and not kept, because row(0) may be null until the list is
        // laid out again.
        TestSupport.waitFor("the row", () -> row(0) != null);
        // No is_vip is set in this test, so exporting sends the user to VipActivity and not to a
        // share dialog.
        row(0).getView(R.id.btn_export).performClick();
        Intent vip = shadow.getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("vip_exportaudio", vip.getStringExtra("event_id"));

        // Use ends the picker with RESULT_OK, carrying the entry's name and path as audioName and
        // audioPath.
        row(0).getView(R.id.btn_use).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(name, shadow.getResultIntent().getStringExtra("audioName"));
        assertEquals(audio.getPath(), shadow.getResultIntent().getStringExtra("audioPath"));
    }

    @Test
    public void qqGetsTheAudioThroughTheAppsFileProvider() throws Exception {
        // only test code makes a user paid
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("is_vip", "true");
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(qq);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        packages.addIntentFilterForActivity(qq, send);

        row(0).getView(R.id.btn_export).performClick();
        TestSupport.idle();
        // The dialog's third option is the one that shares to QQ, as the package assert below
        // shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.third_option).performClick();
        TestSupport.idle();

        // The share is recorded on the application's shadow, not the picker's.
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mobileqq", shared.getPackage());
        Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Without the read grant flag, QQ could not open the content URI.
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver must give back exactly the 2048 bytes written in
        // setUp.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void renameIsSavedAndDeleteRemovesTheEntryButKeepsAnExtractedFile() {
        // the edit dialog's holder is static and outlives its dialog: an earlier test's must not pass for this one's
        CommonDialogFragment.editHolder = null;
        // ll_del opens the rename dialog, filled in with the current name.
        row(0).getView(R.id.ll_del).performClick();
        TestSupport.waitFor("the rename dialog", () -> CommonDialogFragment.editHolder != null);
        assertEquals(name, CommonDialogFragment.getEditText());
        CommonDialogFragment.editHolder.etDialogEditorEdit.setText("开场白");
        CommonDialogFragment.editHolder.tvDialogEditorConfirm.performClick();
        // Polls storage until the only saved name is the new one.
        TestSupport.waitFor("the saved rename", () -> Arrays.asList("开场白").equals(savedNames()));

        TestSupport.waitFor("the row", () -> row(0) != null);
        row(0).getView(R.id.delete).performClick();
        // Deleting empties both the stored entries and the adapter; with no rows the empty-state
        // view llNoAudio is shown.
        TestSupport.waitFor("the saved delete", () -> savedNames().isEmpty());
        assertTrue(myAudio.adapter.getData().isEmpty());
        assertEquals(View.VISIBLE, myAudio.llNoAudio.getVisibility());
        // an extracted audio may not be deleted with its entry (canDelete is unset)
        assertTrue(audio.exists());
    }

    @Test
    public void aSecondAudioUnderATakenNameGetsTheNextFreeSuffix() {
        List<LocalAudioEntity> taken = new ArrayList<>();
        // The base name and suffixes 1 and 3 are taken, so suffix 2 is the lowest free one.
        for (String name : new String[]{"旁白", "旁白-1", "旁白-3"}) {
            LocalAudioEntity e = new LocalAudioEntity();
            e.setName(name);
            taken.add(e);
        }
        assertEquals("旁白-2", LocalAudioUtils.uniqueName(taken, "旁白", 0, "旁白"));
        // A name not among the taken ones comes back unchanged.
        assertEquals("片头", LocalAudioUtils.uniqueName(taken, "片头", 0, "片头"));
    }

    /**
     * Returns null while the position has no laid-out holder; the waitFor calls rely on that.
     */
    BaseViewHolder row(int position) {
        RecyclerView list = myAudio.rcLocalAudio;
        return (BaseViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Collects whatever names loadLocalAudioInfo has passed to onSuccess by the time the call
     * returns; a null list or onFailure leaves the list empty.
     */
    static List<String> savedNames() {
        List<String> names = new ArrayList<>();
        ProjectStorage.getInstance().loadLocalAudioInfo(new ProjectStorage.LoadCallback<ArrayList<LocalAudioEntity>>() {
            @Override
            public void onSuccess(ArrayList<LocalAudioEntity> entities) {
                if (entities != null) {
                    for (LocalAudioEntity e : entities) {
                        names.add(e.getName());
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
        return names;
    }
}
