package cn.galvevan.videomaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import agreement.AgreementHelper;
import anim.AnimConstants;
import app.core.ProjectStorage;
import app.core.UserSession;
import app.util.PrefsHelper;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.dialog.AdVipDialog;
import cn.galvevan.videomaker.dialog.CommonImageConfirmDialog;
import cn.galvevan.videomaker.dialog.TipsDialog;
import kv.KeyValueCache;
import prefs.PreferenceStore;

/** The rules of the shared helpers the home jobs rest on: where a user's drafts live, which stored values others read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SharedHelpersTest {

    @Test
    public void draftFoldersBelongToTheSignedInUserAndToNobodyWhenSignedOut() {
        TestSupport.mountStorage();
        PreferenceStore prefs = PreferenceStore.getInstance(BaseApplication.instance);
        prefs.putString("access_token", "t");
        prefs.putString("user_id", "42");
        prefs.putString("user_name", "n");
        UserSession.createUserDirs(42);
        String dir = ProjectStorage.getInstance().getDraftMaterialDir("g1");
        assertEquals(BaseApplication.instance.getExternalFilesDir(null).getAbsolutePath() + "/42/draft/g1/draft_material", dir);
        assertTrue(new java.io.File(dir).isDirectory());

        // A token alone is no session: every draft folder is "" then.
        prefs.remove("user_name");
        assertEquals("", ProjectStorage.getInstance().getDraftDir("g1"));
        assertEquals("", ProjectStorage.getInstance().getLocalAudioFile("a.mp3", true));
    }

    @Test
    public void storedValuesReadBackWhereOtherScreensLookForThem() {
        // Consent is the boolean the launch screen reads; the user's values are strings, "" when missing.
        AgreementHelper.setAgreed();
        assertTrue(PrefsHelper.getBoolean(BaseApplication.instance, "is_agree_agreement", false));
        assertEquals("", PreferenceStore.getInstance(BaseApplication.instance).getString("is_vip"));

        // The settings screen stores durations (int ms, float s) that the editor's defaults read back by type.
        KeyValueCache.put("SceneAnimDuration", 2500);
        KeyValueCache.put("videoAnimationEntranceDuration", 1.5f);
        AnimConstants.refresh();
        assertEquals(2500, AnimConstants.DEFAULT_DURATION);
        assertEquals(1500, AnimConstants.animDuration);
        assertEquals(1000, AnimConstants.outAnimDuration);
    }

    /** The shared popups are built on an activity and show the texts set on them; confirming reports the tick. */
    @Test
    public void sharedPopupsShowTheTextsSetOnThemAndReportTheTick() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TipsDialog tips = new TipsDialog(activity);
        tips.title = "提示";
        new XPopup.Builder(activity).asCustom(tips).show();
        AdVipDialog ad = new AdVipDialog(activity);
        ad.title = "会员";
        new XPopup.Builder(activity).asCustom(ad).show();
        CommonImageConfirmDialog confirm = new CommonImageConfirmDialog(activity);
        confirm.setTitle("标题");
        confirm.setMessage("内容");
        confirm.setConfirmText("知道了");
        confirm.setCheckText("不再提示");
        boolean[] ticked = new boolean[1];
        confirm.setOnConfirmListener(checked -> ticked[0] = checked);
        new XPopup.Builder(activity).asCustom(confirm).show();
        TestSupport.idle();

        assertEquals("提示", tips.titleView.getText().toString());
        assertEquals("会员", ad.titleView.getText().toString());
        assertEquals("标题", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        assertEquals("内容", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        assertEquals("知道了", ((TextView) confirm.findViewById(R.id.confirm)).getText().toString());
        confirm.findViewById(R.id.checkArea).performClick();
        confirm.findViewById(R.id.confirm).performClick();
        assertTrue(ticked[0]);
    }
}
