/*
 * Shows a modal one-button message dialog built on a DialogFragment. The static factories pack
 * content, title, button text and a close flag into the arguments. onCreateDialog then inflates
 * the layout, sizes the window to the screen and calls setupViews, which reads those arguments
 * back and wires the clicks. show wraps the normal show and, when that throws
 * IllegalStateException, retries through showWithFallback with a state-loss commit. The host
 * activity captured in onAttach must be set before onCreateDialog, which builds the Dialog and
 * inflater from it.
 */
package cn.galvevan.videomaker.dialog;

import ui.DisplayUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

import cn.galvevan.videomaker.R;

public class CommonOneButtonSubDialogFragment extends DialogFragment {
    public View rootView;
    /**
     * Bundle keys written by the factories and read back by setupViews under the same names.
     */
    public static String contentKey = "content";
    public static String titleKey = "title";
    public static String buttonKey = "button";
    public static String showCloseKey = "show_close";
    public TextView contentView;
    public TextView titleView;
    public TextView buttonView;
    public View closeView;
    public Activity activity;
    /**
     * Called only by the main button, before it dismisses; the close view dismisses without
     * notifying it.
     */
    public DismissListener listener;

    /**
     * No title or button text is stored, so setupViews reads empty strings and leaves the layout's
     * own texts; showClose defaults to false, so the close view is hidden.
     */
    public static CommonOneButtonSubDialogFragment newInstanceWithContent(String content) {
        CommonOneButtonSubDialogFragment f = new CommonOneButtonSubDialogFragment();
        Bundle b = new Bundle();
        b.putString(contentKey, content);
        f.setArguments(b);
        return f;
    }

    public static CommonOneButtonSubDialogFragment newInstanceWithTitleAndButton(String title, String content, String button) {
        CommonOneButtonSubDialogFragment f = new CommonOneButtonSubDialogFragment();
        Bundle b = new Bundle();
        b.putString(contentKey, content);
        b.putString(titleKey, title);
        b.putString(buttonKey, button);
        f.setArguments(b);
        return f;
    }

    public static CommonOneButtonSubDialogFragment newInstanceWithCloseOption(String title, String content, String button, boolean showClose) {
        CommonOneButtonSubDialogFragment f = new CommonOneButtonSubDialogFragment();
        Bundle b = new Bundle();
        b.putString(contentKey, content);
        b.putString(titleKey, title);
        b.putString(buttonKey, button);
        b.putBoolean(showCloseKey, showClose);
        f.setArguments(b);
        return f;
    }

    /**
     * rootView must already be inflated, which onCreateDialog does first. Missing arguments become
     * empty strings, and an empty string leaves the layout's text in place. Example:
     * newInstanceWithContent("Saved") gives title "" and button "", so only the content TextView
     * changes.
     */
    public final void setupViews() {
        String content = "";
        Bundle arguments = getArguments();
        String title = "";
        String button = "";
        boolean showClose = false;
        if (arguments != null) {
            content = arguments.getString(contentKey, "");
            title = arguments.getString(titleKey, "");
            button = arguments.getString(buttonKey, "");
            showClose = arguments.getBoolean(showCloseKey, false);
        }

        contentView = rootView.findViewById(R.id.content);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        titleView = rootView.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        buttonView = rootView.findViewById(R.id.button);
        if (!TextUtils.isEmpty(button)) {
            buttonView.setText(button);
        }
        // The listener runs first, then dismissAllowingStateLoss, so a click still closes the
        // dialog after the host has saved its state.
        rootView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.dismiss();
                }
                dismissAllowingStateLoss();
            }
        });
        closeView = rootView.findViewById(R.id.close);
        // The close view gets a click handler only when shown; when hidden it is GONE and takes no
        // layout space.
        if (showClose) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Casts the host context to Activity; onCreateDialog depends on this field being non-null.
        activity = (Activity) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the activity saved in onAttach, so this only works once the fragment is attached.
        Dialog dialog = new Dialog(activity, R.style.CommonDialogSubFragment);
        rootView = LayoutInflater.from(activity).inflate(R.layout.common_subdialog_fragment, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // The window is stretched to the full screen width and height from DisplayUtils and
            // centred.
            params.width = DisplayUtils.getScreenWidth(activity);
            params.height = DisplayUtils.getScreenHeight(activity);
            window.setAttributes(params);
        }
        // Runs after setContentView so that rootView holds the inflated views that setupViews
        // looks up.
        setupViews();
        // Consume the back key so the dialog can only be closed by its buttons
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for both the down and up events of the back key; every other key
                // returns false and keeps its default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    /**
     * The tag includes the current time in milliseconds, so repeated shows get distinct tags. The
     * listener is assigned right after the transaction is queued, before the button can be
     * clicked.
     */
    public void showWithListener(FragmentManager manager, DismissListener listener) {
        show(manager, "common" + System.currentTimeMillis());
        this.listener = listener;
    }

    /**
     * Sets the private mDismissed and mShownByMe fields by reflection to the values a normal show
     * would set, then adds the fragment with commitAllowingStateLoss so the commit does not throw
     * once state is saved. A reflection failure is only printed, and the transaction is still
     * committed.
     */
    public void showWithFallback(FragmentManager manager, String tag) {
        // Set DialogFragment's internal state flags so it can be added with state loss allowed
        try {
            Field field = DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field field = DialogFragment.class.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, @Nullable String tag) {
        // An IllegalStateException from the normal show, such as one raised after state is saved,
        // is redirected to showWithFallback with the same tag.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            showWithFallback(manager, tag);
        }
    }

    public interface DismissListener {
        void dismiss();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // Also records the host activity, like the Context overload, so activity holds the host
        // activity whichever overload runs.
        super.onAttach(activity);
        this.activity = activity;
    }
    /**
     * No listener is set, so the main button only dismisses.
     */
    public void showSimple(FragmentManager manager) {
        show(manager, "common" + System.currentTimeMillis());
    }
}
