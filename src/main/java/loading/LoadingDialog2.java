package loading;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import cn.galvevan.videomaker.dialog.LoadingDialog;

/**
 * The app's loading dialog (cn.galvevan.videomaker.dialog.LoadingDialog) driven as a progress
 * box: show() puts it up, setMessage() writes the progress (e.g. "42%"), dismiss() takes it down.
 * All three may be called from any thread; they run on the main thread in call order.
 */
public class LoadingDialog2 {

    public static void show(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            LoadingDialog.showOnMainThread((Activity) context, "");
        }
    }

    public static void setMessage(final String message) {
        LoadingDialog.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog dialog = LoadingDialog.getInstance();
                if (dialog != null) {
                    dialog.setMessage(message);
                }
            }
        });
    }

    public static void dismiss() {
        LoadingDialog.dismissDialog();
    }
}
