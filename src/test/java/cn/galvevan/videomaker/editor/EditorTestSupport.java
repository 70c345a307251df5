package cn.galvevan.videomaker.editor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.activitystack.ObjectCache;
import app.core.ProjectStorage;
import app.core.UserSession;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.FreehandActivity;
import cn.galvevan.videomaker.bean.UserInfoEntity;
import cn.galvevan.videomaker.bean.VideoElementEntity;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;

/** What the editor tests share: a signed-in (unpaid) user, the editor opened as Home opens it, waiting for saves. */
final class EditorTestSupport {

    /** Drafts are kept per user, so the editor tests sign a plain user in (no VIP). */
    static void signIn() {
        System.setProperty("videomaker.analytics.url", System.getProperty("videomaker.analytics.url", "http://127.0.0.1:9"));
        System.setProperty("videomaker.nettime.url", System.getProperty("videomaker.nettime.url", "http://127.0.0.1:9"));
        try {
            Class.forName("stubs.server.StandIns").getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            System.setProperty("videomaker.api.url", System.getProperty("videomaker.api.url", "http://127.0.0.1:9"));
        }
        UserInfoEntity user = new UserInfoEntity();
        user.setId(7);
        user.setName("editor");
        user.setAccess_token("token-7");
        UserSession.saveUserInfo(user);
        UserSession.createUserDirs(7);
        // the one-popup-at-a-time registry is static: a popup left by an earlier test's activity must not block this one
        app.activitystack.PopupManager.getInstance().setPopupView(null);
        // the toolbar's double-tap guard keeps real clock times per view id; the last test's taps must not swallow this test's
        app.util.ClickUtil.clickRecords = null;
        app.util.ClickUtil.lastFastClickTime = 0;
    }

    private static final java.util.List<ActivityController<FreehandActivity>> opened = new ArrayList<>();

    /**
     * Closes the editors a test opened (without their leave-time save): their scenes stay registered on the
     * app-wide event bus otherwise, and would answer the next test's toolbar events too.
     */
    static void closeAll() {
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
    }

    /** The editor as the ratio dialog opens it (resolution type 1, no audio). */
    static ActivityController<FreehandActivity> openNew() {
        Intent intent = new Intent(BaseApplication.instance, FreehandActivity.class);
        intent.putExtra("freehandResolutionType", 1);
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

    /** A small picture file, as the material library hands back (type 10086: a path only). */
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

    /** Picks a picture through the toolbar: the material library is started for result, and answers with the file. */
    static org.robolectric.shadows.ShadowActivity.IntentForResult addPicture(FreehandActivity activity, String path) {
        activity.findViewById(cn.galvevan.videomaker.R.id.actionmenu_item_freehand_photo).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent().putExtra("type", 10086).putExtra("materialPicStr", path);
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, data);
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background saves post back to it). */
    static boolean waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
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
