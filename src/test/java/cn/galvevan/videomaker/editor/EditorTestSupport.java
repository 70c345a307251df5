package cn.galvevan.videomaker.editor;

import static cn.galvevan.videomaker.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import app.activitystack.ObjectCache;
import app.core.ProjectStorage;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.activity.MaterialActivity;
import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;

/** What the editor tests share besides TestSupport: the editor opened as Home opens it, drafts, taps. */
final class EditorTestSupport {

    private static final java.util.List<ActivityController<FreehandActivity>> opened = new ArrayList<>();

    /**
     * Closes the editors a test opened (without their leave-time save): their scenes stay registered on the
     * app-wide event bus otherwise, and would answer the next test's toolbar events too.
     */
    static void closeAll() {
        // No frames while closing: an editor's dialog keeps its window after the editor is destroyed, and a layout it
        // still asks for (its picture list's late answer, say) would bind into the dead activity.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        for (ActivityController<FreehandActivity> controller : opened) {
            controller.get().isExiting = true;
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        opened.clear();
        idle();
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
    }

    /** The editor as the ratio dialog opens it (resolution type 1, no audio). */
    static ActivityController<FreehandActivity> openNew() {
        return openNew(1);
    }

    /** The editor as the ratio dialog opens it for this resolution type (1 9:16, 2 16:9, 3 1:1, 4 4:3, 5 3:4, 6 6:7). */
    static ActivityController<FreehandActivity> openNew(int resolutionType) {
        Intent intent = new Intent(BaseApplication.instance, FreehandActivity.class);
        intent.putExtra("freehandResolutionType", resolutionType);
        ActivityController<FreehandActivity> controller = Robolectric.buildActivity(FreehandActivity.class, intent).setup();
        opened.add(controller);
        idle();
        return controller;
    }

    /** The editor as the draft list opens a draft (its scenes through ObjectCache). */
    static ActivityController<FreehandActivity> openDraft(VideoElementEntity draft) {
        Intent intent = new Intent(BaseApplication.instance, FreehandActivity.class);
        ObjectCache.getInstance().put(draft.getScenesEntities().hashCode(), draft.getScenesEntities());
        intent.putExtra("videoElementEntityList", draft.getScenesEntities().hashCode());
        intent.putExtra("freehandResolutionType", draft.getFreehandResolution());
        intent.putExtra("isDraftBoxEntry", true);
        intent.putExtra("draftBoxId", draft.getVideoId());
        ActivityController<FreehandActivity> controller = Robolectric.buildActivity(FreehandActivity.class, intent).setup();
        opened.add(controller);
        idle();
        return controller;
    }

    /** A small picture file. */
    static String writePicture(String name) {
        java.io.File file = new java.io.File(BaseApplication.instance.getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    /**
     * Picks a picture as a user does: the toolbar's picture button starts the material library, whose own-photo
     * button opens the picture picker; the picked file comes back as the library's result ("materialPic"), which
     * goes back to the editor. What the editor started.
     */
    static org.robolectric.shadows.ShadowActivity.IntentForResult addPicture(FreehandActivity activity, String path) {
        activity.findViewById(cn.galvevan.videomaker.R.id.actionmenu_item_freehand_photo).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MaterialActivity> controller = Robolectric.buildActivity(MaterialActivity.class, started.intent).setup();
        MaterialActivity library = controller.get();
        library.findViewById(cn.galvevan.videomaker.R.id.action).performClick();
        idle();
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setCompressPath(path);
        media.setCompressed(true);
        media.setMimeType("image/png");
        PictureSelectionConfig.listener.onResult(java.util.Collections.singletonList(media));
        idle();
        Intent result = shadowOf(library).getResultIntent();
        controller.pause().stop().destroy();
        shadowOf(activity).receiveResult(started.intent, shadowOf(library).getResultCode(), result);
        idle();
        return started;
    }

    /** Two taps in quick succession on a view (what a GestureDetector reads as a double tap). */
    static void doubleTap(android.view.View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = 5f, y = 5f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 150, t + 150, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 150, t + 200, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static ArrayList<VideoElementEntity> drafts() {
        return ProjectStorage.getInstance().loadDraftElements();
    }

    static CommonDialogFragment commonDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialogFragment) return (CommonDialogFragment) f;
        }
        return null;
    }
}
