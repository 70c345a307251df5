package cn.galvevan.videomaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import agreement.AgreementHelper;
import anim.AnimConstants;
import app.core.ProjectStorage;
import app.core.UserSession;
import app.util.PrefsHelper;
import cn.galvevan.videomaker.BaseApplication;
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
}
