/*
 * Shows a small loading indicator at given screen coordinates, using one static instance shared by
 * the helpers. create() dismisses any earlier indicator before building a new one. The constructor
 * stores the offsets and places the window there, and dismissImmediately() closes it. showAtView()
 * converts a view's screen position into those offsets.
 */
package cn.galvevan.videomaker.dialog;

import ui.DisplayUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import cn.galvevan.videomaker.R;


public class MiniLoadingDialog extends AppCompatDialog {

    public float offsetX;
    public float offsetY;

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MiniLoadingDialog instance;

    /**
     * The offsets must be stored before initWindow() runs, because it reads them to place the
     * window.
     */
    public MiniLoadingDialog(Context context, int theme, float x, float y) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
        offsetX = x;
        offsetY = y;
        initWindow();
    }

    public static AppCompatDialog create(Activity activity, float x, float y) {
        try {
            if (instance != null) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            instance = null;
        }

        instance = new MiniLoadingDialog(activity, R.style.PopupDialog, x, y);
        instance.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key, so back never cancels the indicator; together with the
                // disabled outside touch, the code has to close it.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return instance;
    }

    /**
     * Runs on the calling thread, unlike LoadingDialog.dismissDialog(), which posts to the main
     * thread.
     */
    public static void dismissImmediately() {
        Log.i("MiniLoadingDialog", "dismissDialogImmediately");
        try {
            if (instance != null) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            instance = null;
        }
    }

    public static void showAt(Activity activity, float x, float y) {
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            create(activity, x, y).show();
        }
    }

    public static void showAtView(Activity activity, View targetView) {
        Log.i("MiniLoadingDialog", "showDialogImmediately");
        if (targetView == null) {
            return;
        }
        int[] coordinate = new int[2];
        targetView.getLocationOnScreen(coordinate);
        float offsetX = coordinate[0];
        float offsetY = coordinate[1];
        float statusBarHeight = DisplayUtils.getStatusBarHeight();
        // Subtracts the status bar height from the screen y. For example, a view at (200, 400)
        // with a 72 px status bar places the indicator at (200, 328).
        float y = offsetY - statusBarHeight;
        showAt(activity, offsetX, y);
    }

    public final void initWindow() {
        setContentView(R.layout.load_dialog_mini);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = (int) (offsetX);
        lp.y = (int) (offsetY);
        getWindow().setAttributes(lp);
        // With TOP|LEFT gravity, lp.x and lp.y are offsets from the top-left corner rather than
        // from the centre.
        getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
    }
}
