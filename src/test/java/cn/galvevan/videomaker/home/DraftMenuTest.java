/*
 * Opens the draft menu from a row's more button on the home page and picks its items. first_option
 * copies the draft, second_option renames it, fourth_option deletes it after a confirm, and
 * draft_size, shown locked for an unpaid user, starts VipActivity instead. setUp saves one draft
 * through DraftBoxTest.saveDraft. The helpers find the showing dialog of a given DialogFragment
 * type among the home activity's fragments.
 */
package cn.galvevan.videomaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import agreement.AgreementHelper;
import app.core.ProjectStorage;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.EditItemDialogFragment;

/** The draft menu copies, renames and deletes a draft; its ratio item is for paid users and sends others to VipActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DraftMenuTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
        AgreementHelper.setAgreed();
        TestSupport.signIn("tester");
        // Each test starts with this single draft; the copy test saves its own one-draft list
        // instead, and only two rows follow its copy, so that save replaces this one.
        DraftBoxTest.saveDraft("旧名字");
    }

    /**
     * Opens the menu on the first row, clicks the given item in the EditItemDialogFragment's
     * dialog, and returns the CommonDialogFragment dialog that follows, or null if none is
     * showing. The looper idles after each click so each dialog is attached before it is looked
     * up.
     */
    private static Dialog openMenuItem(HomeActivity home, int item) {
        DraftBoxTest.firstRow(home).findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogOf(home, EditItemDialogFragment.class).findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialogOf(home, CommonDialogFragment.class);
    }

    /**
     * Returns the first fragment of the given type whose dialog exists and is showing, so
     * dismissed dialogs of that type still in the fragment list are passed over.
     */
    private static Dialog dialogOf(HomeActivity home, Class<? extends DialogFragment> type) {
        for (Fragment f : TestSupport.fragments(home)) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    @Test
    public void renameStoresTheNewNameAndShowsIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // For rename, the returned dialog holds a text field prefilled with the current name.
        Dialog editor = openMenuItem(home, R.id.second_option);
        EditText name = editor.findViewById(R.id.et_dialog_editor_edit);
        assertEquals("旧名字", name.getText().toString());
        name.setText("新名字");
        editor.findViewById(R.id.tv_dialog_editor_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The new name is stored as the draft's createTime; the row follows only once the list
        // refreshes, hence the wait.
        assertEquals("新名字", ProjectStorage.getInstance().loadDraftElements().get(0).getCreateTime());
        TestSupport.waitFor("renamed row", () -> "新名字".equals(
                ((TextView) DraftBoxTest.firstRow(home).findViewById(R.id.tv_draft_name)).getText().toString()));
    }

    @Test
    public void copyAddsADraftOfTheSameRatioNamedAsACopy() {
        ArrayList<ScenesEntity> scenes = new ArrayList<>();
        scenes.add(new ScenesEntity());
        // This draft has one scene and ratio type 4, unlike the one from setUp.
        VideoElementEntity draft = new VideoElementEntity(4343L, 3000L, "", scenes, null, 4, "", null, null, 0L, 0L, 0);
        draft.setCreateTime("有场景的");
        ArrayList<VideoElementEntity> drafts = new ArrayList<>();
        drafts.add(draft);
        ProjectStorage.getInstance().sortAndSaveDraftInfo(drafts, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openMenuItem(home, R.id.first_option);
        TestSupport.waitFor("copied draft listed", () -> home.homeFragment.getDraftBoxFragment().adapter.getData().size() == 2);

        // The copy comes first in the loaded list, named with the copy suffix; it keeps ratio 4
        // and gets a new id.
        VideoElementEntity copy = ProjectStorage.getInstance().loadDraftElements().get(0);
        assertEquals("有场景的 副本", copy.getCreateTime());
        assertEquals(4, copy.getFreehandResolution());
        assertTrue(copy.getVideoId() != 4343L);
    }

    @Test
    public void deleteAfterConfirmRemovesTheDraft() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog confirm = openMenuItem(home, R.id.fourth_option);
        confirm.findViewById(R.id.tv_dialog_selector_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ProjectStorage.getInstance().loadDraftElements().isEmpty());
        // The adapter's data is emptied as well, not only the storage.
        assertEquals(0, home.homeFragment.getDraftBoxFragment().adapter.getData().size());
    }

    @Test
    public void ratioItemSendsAnUnpaidUserToVip() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View row = DraftBoxTest.firstRow(home);
        row.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lock icon is visible for the unpaid user before the ratio item is tapped.
        assertEquals(View.VISIBLE, dialogOf(home, EditItemDialogFragment.class).findViewById(R.id.resize_lock).getVisibility());
        dialogOf(home, EditItemDialogFragment.class).findViewById(R.id.draft_size).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent vip = shadowOf(home).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("vip_draftsize", vip.getStringExtra("event_id"));
        // The tap only leads to VipActivity, so the one stored draft remains.
        assertEquals(1, ProjectStorage.getInstance().loadDraftElements().size());
    }
}
