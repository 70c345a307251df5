package cn.galvevan.videomaker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.UserSession;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.activity.WebActivity;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.fragment.SettingFragment;
import kv.KeyValueCache;
import prefs.PreferenceStore;
import stubs.server.BackendStandIn;

/** The profile hub (new avatar) and the animation durations, from Home's settings tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SettingsHubTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
    }

    @Test
    public void hubShowsTheUserCopiesTheIdOpensVipAndLogsOut() {
        BackendStandIn.Account account = TestSupport.signInThroughApp("alice");
        SettingFragment settings = AccountTestSupport.openSettingsTab();
        // The name label is polled instead of read at once. Once it shows the signed-in name, the
        // ID label and the VIP row are read.
        TestSupport.waitFor("the condition", () -> "alice".equals(settings.tvName.getText().toString()));
        // The label puts "ID:" before the account's uuid, while the clipboard check below expects
        // the bare uuid.
        assertEquals("ID:" + account.uuid, settings.userUUIDTv.getText().toString());
        assertEquals(View.VISIBLE, settings.openVipLayout.getVisibility());

        // Tapping the ID label copies only the uuid, without its prefix, and the first item of the
        // primary clip is compared with it.
        AccountTestSupport.tap(settings.userUUIDTv);
        ClipboardManager clipboard = (ClipboardManager) settings.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(account.uuid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AccountTestSupport.tap(settings.openVipLayout);
        // getNextStartedActivity takes the oldest started intent off the shadow's queue, so each
        // tap's intent is taken before the next tap.
        Intent vip = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("vip_directentry", vip.getStringExtra("event_id"));

        // The privacy row has no field on the fragment, so it is looked up by id in the fragment's
        // view. It must open WebActivity with a title extra.
        AccountTestSupport.tap(settings.getView().findViewById(R.id.ll_privacy));
        Intent web = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("webViewTitle"));

        AccountTestSupport.tap(settings.tvLogon);
        // Logout asks for confirmation, so the latest AlertDialog's positive button is tapped. The
        // main looper is then idled so posted work runs before the session and the not-logged-in
        // layout are checked.
        AccountTestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSession.isLoggedIn());
        assertEquals(View.VISIBLE, settings.llNoLogin.getVisibility());
    }

    @Test
    public void aSignedInTapOnTheAvatarPicksACroppedPictureAndUploadsIt() throws Exception {
        BackendStandIn.Account account = TestSupport.signInThroughApp("dora");
        SettingFragment settings = AccountTestSupport.openSettingsTab();
        // The image read and write permissions are granted on the application first; the avatar
        // tap is then expected to start PictureSelectorActivity for a result.
        shadowOf(settings.getActivity().getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountTestSupport.tap(settings.getView().findViewById(R.id.rl_user_head));
        ShadowActivity.IntentForResult picker = shadowOf(settings.getActivity()).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());

        // the picker answers with the cropped picture, as it does for the cover and background
        File cropped = new File(settings.getContext().getCacheDir(), "avatar_crop.png");
        // A few bytes starting with the PNG signature are written to the cache file that the
        // picker's answer will name.
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // Path and cut path both name the same file and the media is marked as cut, the shape of a
        // cropped pick. putIntentResult wraps the one-item list in the result intent the picker
        // would send.
        LocalMedia media = new LocalMedia();
        media.setPath(cropped.getPath());
        media.setCutPath(cropped.getPath());
        media.setCut(true);
        shadowOf(settings.getActivity()).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        TestSupport.waitFor("the uploaded avatar", () -> account.headPic.contains("avatar-" + account.id));
        TestSupport.waitFor("the stored avatar", () -> account.headPic.equals(PreferenceStore.get(settings.getContext()).getString("head_pic")));
    }

    @Test
    public void sceneDurationIsStoredForTheEditorWithinItsRange() {
        TestSupport.signInThroughApp("bob");
        SettingFragment settings = AccountTestSupport.openSettingsTab();
        // Idling the looper shows the dialog fragment, so editHolder refers to this dialog when it
        // is read.
        AccountTestSupport.tap(settings.getView().findViewById(R.id.tv_scene_animation_button));
        shadowOf(Looper.getMainLooper()).idle();
        CommonDialogFragment.EditViewHolder editor = CommonDialogFragment.editHolder;

        // 12 is refused: the dialog stays added and the time-limit hint is shown.
        editor.etDialogEditorEdit.setText("12");
        AccountTestSupport.tap(editor.tvDialogEditorConfirm);
        assertTrue(editor.dialog.isAdded());
        assertEquals(View.VISIBLE, editor.tvDialogEditorTimeLimit.getVisibility());

        // 2.5 is accepted and stored in milliseconds: 2.5 × 1000 = 2500 under SceneAnimDuration.
        // The label reads "2.5s" and the dialog is removed.
        editor.etDialogEditorEdit.setText("2.5");
        AccountTestSupport.tap(editor.tvDialogEditorConfirm);
        shadowOf(Looper.getMainLooper()).idle();
        // 1000 is only the value get returns when nothing is stored, so the check passes only if
        // 2500 was written.
        assertEquals(Integer.valueOf(2500), KeyValueCache.get("SceneAnimDuration", 1000));
        assertEquals("2.5s", settings.sceneAnimTimeTv.getText().toString());
        assertFalse(editor.dialog.isAdded());
    }

    /** A lone "." confirmed as the scene duration is refused like "12": the dialog stays, the stored duration too. */
    @Test
    public void sceneDurationThatIsNoNumberIsRefused() {
        TestSupport.signInThroughApp("dan");
        SettingFragment settings = AccountTestSupport.openSettingsTab();
        // The stored value and the label are captured before the tap, so the test can show that
        // the refusal changes neither.
        Integer stored = KeyValueCache.get("SceneAnimDuration", 1000);
        String shown = settings.sceneAnimTimeTv.getText().toString();
        AccountTestSupport.tap(settings.getView().findViewById(R.id.tv_scene_animation_button));
        CommonDialogFragment.EditViewHolder editor = CommonDialogFragment.editHolder;

        editor.etDialogEditorEdit.setText(".");
        AccountTestSupport.tap(editor.tvDialogEditorConfirm);
        assertTrue(editor.dialog.isAdded());
        assertEquals(stored, KeyValueCache.get("SceneAnimDuration", 1000));
        assertEquals(shown, settings.sceneAnimTimeTv.getText().toString());
    }

    @Test
    public void entranceDurationTakesUpToThirtySeconds() {
        TestSupport.signInThroughApp("carol");
        SettingFragment settings = AccountTestSupport.openSettingsTab();
        AccountTestSupport.tap(settings.getView().findViewById(R.id.cl_enter_anim_time));
        shadowOf(Looper.getMainLooper()).idle();
        CommonDialogFragment.EditViewHolder editor = CommonDialogFragment.editHolder;
        // The entrance limit includes 30 itself: 31 keeps the dialog open, while 30 is accepted.
        editor.etDialogEditorEdit.setText("31");
        AccountTestSupport.tap(editor.tvDialogEditorConfirm);
        assertTrue(editor.dialog.isAdded());

        editor.etDialogEditorEdit.setText("30");
        AccountTestSupport.tap(editor.tvDialogEditorConfirm);
        // The entrance duration is stored as a Float of seconds, unlike the scene duration's
        // milliseconds, and the label shows "30s".
        assertEquals(30f, (Float) KeyValueCache.get("videoAnimationEntranceDuration"), 0f);
        assertEquals("30s", settings.tvEntryAnimationTime.getText().toString());
    }

    @Test
    public void durationsNeedLoginFirst() {
        // There is no sign-in here. After the tap and an idle, the next started activity is
        // expected to be LoginActivity, compared by class name.
        SettingFragment settings = AccountTestSupport.openSettingsTab();
        AccountTestSupport.tap(settings.getView().findViewById(R.id.tv_scene_animation_button));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals("cn.galvevan.videomaker.activity.LoginActivity", next.getComponent().getClassName());
    }
}
