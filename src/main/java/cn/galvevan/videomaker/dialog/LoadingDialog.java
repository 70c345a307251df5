/*
 * Shows a single blocking loading dialog with optional text, and hides it again, through static
 * helpers that share one instance. create() dismisses any earlier dialog before building a new
 * one, so only one is tracked at a time. showDialog() and showOnMainThread() show it only while
 * the activity is still alive, and dismissDialog() closes and forgets it on the main thread.
 * Neither the back key nor a touch outside closes it, so each show must be paired with
 * dismissDialog().
 */
package cn.galvevan.videomaker.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import cn.galvevan.videomaker.R;

import app.util.StringUtils;

public class LoadingDialog extends AppCompatDialog {
    public TextView messageView;
    public String message;

    /**
     * The dialog most recently built by create(); it is replaced on every create() and cleared
     * after dismissal.
     */
    public static LoadingDialog instance;

    /**
     * A handler on the main looper. Posting through it lets background threads show or dismiss the
     * dialog, and posted shows and dismisses run in the order they were posted.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public static AppCompatDialog create(Activity activity, String message) {
        try {
            if (instance != null) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            instance = null;
        }

        instance = new LoadingDialog(activity, R.style.LoadingDialog);
        instance.setMessage(message);
        instance.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so back never cancels the dialog;
                // all other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return instance;
    }

    public static void showDialog(final Activity activity, final String message, boolean runOnUi) {
        if (runOnUi) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        create(activity, message).show();
                    }
                }
            });
        } else {
            // With runOnUi false, the caller must already be on the main thread.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                create(activity, message).show();
            }
        }
    }

    public final void initViews() {
        setContentView(R.layout.load_dialog);
        messageView = findViewById(R.id.dialog_message);
    }

    public void setMessage(String message) {
        this.message = message;

        // messageView is null only when the layout lacks R.id.dialog_message; in that case the
        // text is stored but not shown. An empty message hides the view instead of leaving a blank
        // line.
        if (messageView != null) {
            if (!StringUtils.isStringEmpty(message)) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }

    public static LoadingDialog getInstance() {
        return instance;
    }

    public static LoadingDialog setInstance(LoadingDialog instance) {
        LoadingDialog.instance = instance;

        return instance;
    }

    public static void dismissDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getInstance() != null) {
                        getInstance().dismiss();
                        setInstance(null);
                    }
                } catch (Exception e) {
                    setInstance(null);
                }
            }
        });
    }

    public static void showOnMainThread(final Activity activity, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    create(activity, text).show();
                }
            }
        });
    }
}
