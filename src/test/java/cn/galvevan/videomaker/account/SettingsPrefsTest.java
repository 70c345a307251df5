package cn.galvevan.videomaker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.CachePaths;
import app.core.ProjectStorage;
import app.util.MediaFileUtils;
import app.util.PrefsHelper;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.AutoSaveActivity;
import cn.galvevan.videomaker.activity.ClearCacheActivity;
import cn.galvevan.videomaker.activity.SafeLimitOpenActivity;
import cn.galvevan.videomaker.activity.SetBroadsideScaleTypeActivity;
import cn.galvevan.videomaker.activity.SetDefaultAnimActivity;
import cn.galvevan.videomaker.activity.SetHandGestureActivity;
import cn.galvevan.videomaker.activity.SetThumbTypeActivity;
import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;
import cn.galvevan.videomaker.fragment.SettingFragment;
import stubs.server.BackendStandIn;

/** The settings screens store what the editor reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SettingsPrefsTest {
    /**
     * Set by setUp before each test. The account id prefixes the per-user animation keys, and the
     * fragment's context is used for every PrefsHelper read.
     */
    private BackendStandIn.Account account;
    private SettingFragment settings;
    private Context context;

    @Before
    public void setUp() {
        TestSupport.startStandIns();
        account = TestSupport.signInThroughApp("dora");
        settings = AccountTestSupport.openSettingsTab();
        context = settings.getContext();
    }

    @Test
    public void defaultEnterAnimationWithGestureIsStoredPerUser() {
        AccountTestSupport.tap(settings.getView().findViewById(R.id.cl_enter_redact));
        SetDefaultAnimActivity anims = TestSupport.startNext(settings.getActivity(), SetDefaultAnimActivity.class);
        // The scan stops at the first row whose field type is 1, and clicking that row is expected
        // to lead to the gesture screen. The list must hold such a row.
        int row = 0;
        while (anims.animList.get(row).getFieldType() != 1) {
            row++;
        }
        String chosen = anims.animList.get(row).getMainText();
        TestSupport.clickRow(anims.animRv, row);

        SetHandGestureActivity gesture = TestSupport.startNext(anims, SetHandGestureActivity.class);
        // Confirming on the gesture screen is expected to store both animation keys and finish the
        // list screen. The looper is idled so any posted work runs first.
        AccountTestSupport.tap(gesture.findViewById(R.id.confirmView));
        shadowOf(Looper.getMainLooper()).idle();

        // Both keys carry the account id, so each user keeps their own default: the animation as
        // Gson JSON under id_in_anim and the gesture flag under id_in_anim_gesture. -5 is only a
        // default that cannot match 1.
        String json = PrefsHelper.getString(context, account.id + "_in_anim", "");
        assertEquals(chosen, new Gson().fromJson(json, FreehandAdmissionAnimEntity.class).getMainText());
        assertEquals(1, PrefsHelper.getInt(context, account.id + "_in_anim_gesture", -5));
        assertTrue(anims.isFinishing());
        settings.refreshAnimStates();
        // Once refreshed, the label is the chosen name, a spaced em dash, then the gesture suffix.
        assertEquals(chosen + " — 有手势", settings.tvEnterName.getText().toString());
    }

    @Test
    public void hubStoresTheDefaultAnimationsUnderTheKeysTheEditorReads() {
        // shown once with nothing chosen: the defaults are written where the editor looks
        String json = PrefsHelper.getString(context, account.id + "_in_anim", "");
        // Gson returns null for an empty string, and getMainText would then throw, so this also
        // proves that the key was written.
        assertEquals("手绘", new Gson().fromJson(json, FreehandAdmissionAnimEntity.class).getMainText());
    }

    @Test
    public void autoSaveIntervalIsStored() {
        AccountTestSupport.tap(settings.getView().findViewById(R.id.ll_auto_save));
        AutoSaveActivity autoSave = TestSupport.startNext(settings.getActivity(), AutoSaveActivity.class);
        // Clicking row index 3 stores 3 × 60 × 1000 = 180000 ms under auto_save_time. The
        // refreshed tab then shows the minutes label.
        TestSupport.clickRow(autoSave.autoSaveTimeRv, 3);
        assertEquals(3 * 60 * 1000, PrefsHelper.getInt(context, "auto_save_time", -1));
        settings.refreshAutoSaveTime();
        assertEquals("3分钟", settings.tvSaveTime.getText().toString());
    }

    @Test
    public void thumbnailSideScaleAndSafeAreaTogglesAreStored() {
        // Each toggle screen is opened from its own row. Every getBoolean default is the opposite
        // of the expected value, so an assertion fails if nothing was written.
        AccountTestSupport.tap(settings.getView().findViewById(R.id.cl_thumb_type));
        SetThumbTypeActivity thumb = TestSupport.startNext(settings.getActivity(), SetThumbTypeActivity.class);
        AccountTestSupport.tap(thumb.findViewById(R.id.setCloseView));
        assertFalse(PrefsHelper.getBoolean(context, "thumb_enable", true));

        AccountTestSupport.tap(settings.getView().findViewById(R.id.cl_broadside_scale_type));
        SetBroadsideScaleTypeActivity side = TestSupport.startNext(settings.getActivity(), SetBroadsideScaleTypeActivity.class);
        AccountTestSupport.tap(side.findViewById(R.id.open_select_02));
        assertTrue(PrefsHelper.getBoolean(context, "broadside_scale_enable", false));
        // Choosing open_select_02 also makes the openSelect marker visible on the side-scale
        // screen.
        assertEquals(View.VISIBLE, side.openSelect.getVisibility());

        AccountTestSupport.tap(settings.getView().findViewById(R.id.cl_safe_limit));
        SafeLimitOpenActivity safe = TestSupport.startNext(settings.getActivity(), SafeLimitOpenActivity.class);
        AccountTestSupport.tap(safe.findViewById(R.id.enable));
        assertTrue(PrefsHelper.getBoolean(context, "safe_limit_enable", false));

        // Calling onResume directly makes the tab reread all three toggles before their labels are
        // compared.
        settings.onResume();
        assertEquals("关闭", settings.tvThumbType.getText().toString());
        assertEquals("开启", settings.tvBroadsideScaleOpenType.getText().toString());
        assertEquals("开启", settings.safeLimitOpenType.getText().toString());
    }

    @Test
    public void clearCacheDeletesTheMediaFolders() throws Exception {
        // what earlier tests of the run left in the counted folders is not this test's; the cache folder is emptied,
        // not removed: the app keeps it (a fresh process makes it with its HTTP cache) and writes there directly
        MediaFileUtils.clearDirectory(CachePaths.CACHE_DIR);
        // Each project media folder is deleted first, so the size shown counts only the file
        // written below. Null or empty folder paths are skipped.
        ProjectStorage storage = ProjectStorage.getInstance();
        for (String dir : new String[]{storage.getDubbingAudioDir(), storage.getDubbingAudioWaveformDir(),
                storage.getBackgroundDir(), storage.getMaterialDir(), storage.getSceneBackgroundDir(), storage.getExternalLocalDir()}) {
            if (dir != null && !dir.isEmpty()) MediaFileUtils.deleteDirectory(new File(dir));
        }
        // One 2048-byte file goes in the material folder: 2048 / 1024 = 2.0, so the shown size
        // must start with "2.0" and end with "KB".
        File material = new File(ProjectStorage.getInstance().getMaterialDir());
        material.mkdirs();
        java.nio.file.Files.write(new File(material, "m.png").toPath(), new byte[2048]);
        AccountTestSupport.tap(settings.getView().findViewById(R.id.tv_automatic_cleaning_button));
        ClearCacheActivity clear = TestSupport.startNext(settings.getActivity(), ClearCacheActivity.class);
        String size = clear.tvCacheSize.getText().toString();
        assertTrue(size, size.startsWith("2.0") && size.endsWith("KB"));

        // The clear screen finishes once clearing is done, so isFinishing is polled. The material
        // folder itself must then be gone, not just emptied.
        AccountTestSupport.tap(clear.findViewById(R.id.clear_cache_button));
        TestSupport.waitFor("the condition", clear::isFinishing);
        assertFalse(material.exists());
    }
}
