package cn.galvevan.videomaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import agreement.AgreementHelper;
import app.core.ProjectStorage;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.bean.event.RefreshDraftEvent;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.fragment.DraftBoxFragment;

/** The drafts ProjectStorage saved are listed on the home page; a tap opens the editor on that draft, a swipe deletes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DraftBoxTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
        // The agreement is recorded before any HomeActivity is built in the tests.
        AgreementHelper.setAgreed();
        TestSupport.signIn("tester");
    }

    /** One draft of ratio 16:9 (type 2), saved as the editor leaves it. */
    static VideoElementEntity saveDraft(String name) {
        // The name goes in through setCreateTime, which the row shows as its title and the rename
        // and copy tests read back; 4242 is the id the editor intent must carry, and 2 is the
        // ratio type shown as 16:9.
        VideoElementEntity draft = new VideoElementEntity(4242L, 3000L, "", null, null, 2, "", null, null, 0L, 0L, 0);
        draft.setCreateTime(name);
        // notifyUpdateTime stamps the draft so sortAndSaveDraftInfo has an update time to order
        // by.
        draft.notifyUpdateTime();
        ArrayList<VideoElementEntity> drafts = new ArrayList<>();
        drafts.add(draft);
        ProjectStorage.getInstance().sortAndSaveDraftInfo(drafts, null);
        return draft;
    }

    /**
     * Waits until the list has at least one child row, since the rows may appear only after
     * further looper work, then returns the top row.
     */
    static View firstRow(HomeActivity home) {
        DraftBoxFragment box = home.homeFragment.getDraftBoxFragment();
        TestSupport.waitFor("draft row", () -> box.rcDraftBox.getChildCount() > 0);
        return box.rcDraftBox.getChildAt(0);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0 and event time 10 are used for every touch; the event is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent e = MotionEvent.obtain(0, 10, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void swipeDeleteAsksAndThenRemovesTheDraft() {
        saveDraft("要删的草稿");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View row = firstRow(home);
        DraftBoxFragment box = home.homeFragment.getDraftBoxFragment();
        // The swipe starts 10 pixels inside the row's right edge at its vertical middle and moves
        // 400 pixels left in two steps.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getRight() - 10;
        touch(box.rcDraftBox, MotionEvent.ACTION_DOWN, x, y);
        touch(box.rcDraftBox, MotionEvent.ACTION_MOVE, x - 100, y);
        touch(box.rcDraftBox, MotionEvent.ACTION_MOVE, x - 400, y);
        touch(box.rcDraftBox, MotionEvent.ACTION_UP, x - 400, y);
        // The row's delete button now shows at its right end.
        touch(box.rcDraftBox, MotionEvent.ACTION_DOWN, x, y);
        touch(box.rcDraftBox, MotionEvent.ACTION_UP, x, y);
        // Tapping the same point hits the revealed delete button; idling lets the confirm dialog
        // attach.
        shadowOf(Looper.getMainLooper()).idle();
        CommonDialogFragment confirm = null;
        // The confirm dialog is searched among all of the home activity's fragments, and the last
        // CommonDialogFragment found is used.
        for (Fragment f : TestSupport.fragments(home)) {
            if (f instanceof CommonDialogFragment) {
                confirm = (CommonDialogFragment) f;
            }
        }
        confirm.getDialog().findViewById(R.id.tv_dialog_selector_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming removes the draft from storage, and the box then shows its empty-state view.
        assertTrue(ProjectStorage.getInstance().loadDraftElements().isEmpty());
        assertEquals(View.VISIBLE, box.tvNoWorks.getVisibility());
    }

    @Test
    public void savedDraftIsListedAndOpensTheEditor() {
        saveDraft("我的草稿");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View row = firstRow(home);
        assertEquals("我的草稿", ((TextView) row.findViewById(R.id.tv_draft_name)).getText().toString());
        // Ratio type 2 shows as 16:9 in the tv_duration view.
        assertEquals("16:9", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals(View.GONE, home.homeFragment.getDraftBoxFragment().tvNoWorks.getVisibility());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(FreehandActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("isDraftBoxEntry", false));
        // The editor intent marks a draft-box entry and carries the draft's id and ratio type.
        assertEquals(4242L, editor.getLongExtra("draftBoxId", 0));
        assertEquals(2, editor.getIntExtra("freehandResolutionType", 0));
    }

    /** Two drafts of the same update time (neither touched since) keep their places in the list, save after save (each save sorts it by update time). */
    @Test
    public void draftsOfTheSameUpdateTimeKeepTheirOrderAcrossSaves() {
        ArrayList<VideoElementEntity> drafts = new ArrayList<>();
        for (String name : new String[]{"甲草稿", "乙草稿"}) {
            // Ids 4242 and 4243 come from adding the list size; neither draft gets
            // notifyUpdateTime, so both share the same update time.
            VideoElementEntity draft = new VideoElementEntity(4242L + drafts.size(), 3000L, "", null, null, 2, "", null, null, 0L, 0L, 0);
            draft.setCreateTime(name);
            drafts.add(draft);
        }
        ProjectStorage.getInstance().sortAndSaveDraftInfo(drafts, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DraftBoxFragment box = home.homeFragment.getDraftBoxFragment();
        // Waits on the adapter's data reaching two entries, rather than on the row count.
        TestSupport.waitFor("two draft rows", () -> box.adapter.getData().size() == 2);
        assertEquals("甲草稿", ((TextView) TestSupport.row(box.rcDraftBox, 0).findViewById(R.id.tv_draft_name)).getText().toString());
        assertEquals("乙草稿", ((TextView) TestSupport.row(box.rcDraftBox, 1).findViewById(R.id.tv_draft_name)).getText().toString());

        // the next change saves the list again, and the editor's save tells the box to reload it
        ProjectStorage.getInstance().sortAndSaveDraftInfo(ProjectStorage.getInstance().loadDraftElements(), null);
        // RefreshDraftEvent makes the box reload, so the rows checked below reflect the second
        // save.
        EventBus.getDefault().post(new RefreshDraftEvent());
        TestSupport.idle();
        assertEquals("甲草稿", ((TextView) TestSupport.row(box.rcDraftBox, 0).findViewById(R.id.tv_draft_name)).getText().toString());
        assertEquals("乙草稿", ((TextView) TestSupport.row(box.rcDraftBox, 1).findViewById(R.id.tv_draft_name)).getText().toString());
    }
}
