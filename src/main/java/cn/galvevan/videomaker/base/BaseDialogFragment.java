/*
 * Builds a plain untitled dialog with a transparent background and 0.4 dim, puts the subclass
 * layout straight into it, and handles cancelling itself. The platform dialog is made
 * non-cancelable in onCreateDialog and onActivityCreated. The cancelable field then drives the
 * back and escape keys, touches above or below the content, and the values onStart pushes back to
 * the dialog. showPending is set when a show is committed and cleared on dismiss, so
 * show(FragmentManager, String) calls made while one is pending are ignored.
 */
package cn.galvevan.videomaker.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galvevan.videomaker.R;

import java.lang.reflect.Field;

/**
 * BaseDialogFragment DialogFragment基类
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnTouchListener {

    public abstract boolean shouldBindButterKnife();

    public abstract int getLayoutId();

    /**
     * 初始化view
     *
     * @param root
     */
    public abstract void initViews(View root);

    /**
     * 是否可以点击空白处取消
     */
    public abstract boolean isCancelableByDefault();

    /**
     * Decides cancellation by key and touch; setCancelable stores it here without passing it to
     * the superclass.
     */
    public boolean cancelable = true;
    public Unbinder unbinder;
    public boolean showPending = false;

    /**
     * isCancelableByDefault runs during construction, before a subclass's own fields are
     * initialised, so its result must not depend on them.
     */
    public BaseDialogFragment() {
        this.setCancelable(this.isCancelableByDefault());
    }

    @Override
    public void dismiss() {
        showPending = false;
        // A fragment with no manager has nothing to dismiss; dismissAllowingStateLoss keeps a
        // dismiss after state is saved from throwing.
        if (this.getFragmentManager() == null) {
            return;
        }
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        showPending = false;
        super.onDismiss(dialog);
    }

    public void matchParentWidth() {
        if (this.getDialog() != null) {
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // showsDialog is switched off around the superclass call and restored afterwards, so the
        // dialog content, owner and listeners are wired by the code below.
        boolean showsDialogPrevious = this.getShowsDialog();
        this.setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
        this.setShowsDialog(showsDialogPrevious);

        // onCreateView returns null, so this branch is skipped and the content it already set on
        // the dialog is kept.
        View root = this.getView();
        if (root != null) {
            if (root.getParent() != null) {
                throw new IllegalStateException("DialogFragment can not be attached to a container view");
            }
            this.getDialog().setContentView(root);
        }
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            this.getDialog().setOwnerActivity(activity);
        }
        // onStart runs after this and reapplies cancelable to the dialog. Until then only the key
        // listener below and the decor touch listener can cancel.
        this.getDialog().setCancelable(false);
        this.getDialog().getWindow().getDecorView().setOnTouchListener(this);
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                if (cancelable && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                    BaseDialogFragment.this.dismiss();
                    return true;
                }
                return false;
            }
        });

        if (savedInstanceState != null) {
            Bundle dialogState = savedInstanceState.getBundle("android:savedDialogState");
            if (dialogState != null) {
                this.getDialog().onRestoreInstanceState(dialogState);
            }
        }


    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setDimAmount(0.4f);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        // A layout id of 0 leaves the dialog without content. Otherwise the view is inflated
        // without attaching, bound if requested, set directly as the dialog's content and passed
        // to initViews.
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return null;
        }
        View root = inflater.inflate(layoutId, container, false);
        if (shouldBindButterKnife()) {
            unbinder = ButterKnife.bind(this, root);
        }
        getDialog().setContentView(root);
        initViews(root);
        // Returning null leaves the fragment without a view of its own; the layout lives only in
        // the dialog.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.getDialog() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.getDialog().setCanceledOnTouchOutside(this.cancelable);
            this.getDialog().setCancelable(this.cancelable);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.cancelable && this.getDialog().isShowing()) {
            // y is relative to the touched decor view. With a decor bottom of 800, a touch at y =
            // 900 or y = -5 dismisses, while y = 400 does nothing. A bottom of 0 lets only
            // negative y dismiss.
            float y = motionEvent.getY();
            // Touches above or below the dialog content dismiss it
            if (y < 0 || (view.getBottom() != 0 && y > view.getBottom())) {
                this.dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        fixDialogFragmentBug(false);

        // Adds the fragment only when it is not added, the manager exists, no fragment holds the
        // tag and no show is pending. showPending is set first, so a second quick call is ignored.
        // commitAllowingStateLoss lets the show go through after state is saved.
        if (!isAdded() && null != manager && null == manager.findFragmentByTag(tag) && !showPending) {
            showPending = true;
            FragmentTransaction ft = manager.beginTransaction();
            // Runs transactions already queued on the manager before this one is committed.
            manager.executePendingTransactions();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Unlike the other overload this one applies no guards; it always sets showPending and
        // returns the identifier from commit.
        showPending = true;

        // If already added, this fragment is removed in the same transaction before being added again.
        if (isAdded() && null != transaction) {
            transaction.remove(this);
        }
        transaction.add(this, tag);
        int commit = transaction.commit();
        fixDialogFragmentBug(true);
        return commit;
    }

    private void fixDialogFragmentBug(boolean resetViewDestroyed) {
        // Reflection failures are ignored
        try {
            // Loads the class by name, creates a fresh instance and clears the named flags on that
            // instance; any exception, including the class being absent, is swallowed.
            Class<?> clazz = Class.forName("android.support.v4.app.DialogFragment");
            Object target = clazz.getConstructor().newInstance();

            Field dismissedField = clazz.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(target, false);

            Field shownByMeField = clazz.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(target, false);

            if (resetViewDestroyed) {
                Field viewDestroyedField = clazz.getDeclaredField("mViewDestroyed");
                viewDestroyedField.setAccessible(true);
                viewDestroyedField.set(target, false);
            }
        } catch (Exception ignore) {

        }
    }

    public boolean isShowPending() {
        return showPending;
    }

}
