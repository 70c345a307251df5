/*
 * Builds one of several dialog kinds from a single fragment. dialogType picks the layout in
 * getLayoutId and the setup method in initViews, and each setup wraps the inflated root in a view
 * holder that binds its views and click handlers with ButterKnife. Callers fill public fields or
 * chained setters before showing, because setup reads them once when the views are created. Holder
 * click handlers dismiss the dialog, but a caller's listener set on confirm or cancel replaces
 * that handler. The editor holder is static, and onDismiss restores the host window's soft-input
 * mode that the numeric editor changed.
 */
package cn.galvevan.videomaker.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.base.BaseDialogFragment;

import app.util.FloatParser;
import app.util.ImageLoader;
import app.util.NoSurrogateInputFilter;
import app.util.StringUtils;
import app.util.ToastUtils;

public class CommonDialogFragment extends BaseDialogFragment {


    /**
     * 1 and 2 are tips with different icons, 3 is the editor, 4 the selector, 7 the selector with
     * a close image, 5 score subtitle and 6 identify subtitle; any other value gives layout id 0
     * and no setup.
     */
    public int dialogType = 1;
    /**
     * Read only by setupEditor: switches the editor to decimal numbers with a 4-character cap and
     * changes the host window's soft-input mode.
     */
    public boolean numericInput = false;
    /**
     * Caps editor input at 20 characters through a text watcher.
     */
    public boolean charLimited = false;
    public boolean autoShowKeyboard = false;//自动弹出键盘
    /**
     * Takes effect only together with numericInput; enables the range message under the editor.
     */
    public boolean timeLimited;

    public String timeLimitLabel;
    /**
     * Inclusive bounds, so a value equal to either bound shows no message.
     */
    public float maxTime = 30f;
    public float minTime = 0.1f;

    //editText
    public String editText;
    public String hintText;
    public String editConfirmText;
    /**
     * Installed on the confirm text only when non-null; otherwise confirm has no click handler,
     * since the editor holder binds only cancel.
     */
    public View.OnClickListener editConfirmListener;
    public String editTitle;

    //selector
    public String selectorTitle;
    public String selectorConfirmText;
    public String selectorCancelText;
    /**
     * 0 hides the selector icon; any other value is loaded as a drawable resource. Tips dialogs do
     * not read it.
     */
    public int iconRes;
    public View.OnClickListener selectorConfirmListener;
    public View.OnClickListener selectorCancelListener;
    public SelectorViewHolder selectorHolder;

    //subtitle
    public String subtitleTitle;
    public String subtitleConfirmText;
    public View.OnClickListener subtitleListener;
    /**
     * -1 leaves the subtitle icon's background as inflated; any other value is used as a
     * background resource id.
     */
    public int iconBackground = -1;


    //tip
    public String tipsConfirmText;
    public String tipsTitle;
    public View.OnClickListener tipsConfirmListener;


    /**
     * Set at the start of initViews; setupIdentifySubtitle reads this field instead of taking a
     * parameter.
     */
    public View rootView;
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * -1 means no mode is saved; otherwise holds the host window's soft-input mode from before the
     * numeric editor changed it.
     */
    private int savedSoftInputMode = -1;

    public CommonDialogFragment() {
        dialogType = 1;
    }

    /**
     * cancelable is a base-class field; it also drives showDialog's outside-touch setting and
     * isCancelableByDefault.
     */
    public CommonDialogFragment(int dialogType, boolean cancelable) {
        this.dialogType = dialogType;
        this.cancelable = cancelable;
    }
    public CommonDialogFragment(int dialogType) {
        this.dialogType = dialogType;
    }

    public static CommonDialogFragment newInstance(int type) {
        return new CommonDialogFragment(type);
    }

    /**
     * Gives the same result as newInstance.
     */
    public static CommonDialogFragment newInstance2(int type) {
        return newInstance(type);
    }

    public CommonDialogFragment setCancelText(String cancelText) {
        this.selectorCancelText = cancelText;
        return this;
    }

    /**
     * Chained setters return this; call them before the dialog shows, because setup reads the
     * values only once.
     */
    public CommonDialogFragment setConfirmText(String confirmText) {
        this.selectorConfirmText = confirmText;
        return this;
    }

    public CommonDialogFragment setEditText(String editText) {
        this.editText = editText;
        return this;
    }

    public CommonDialogFragment setEditConfirmText(String editConfirmText) {
        this.editConfirmText = editConfirmText;
        return this;
    }

    public CommonDialogFragment setEditConfirmListener(View.OnClickListener listener) {
        this.editConfirmListener = listener;
        return this;
    }

    public CommonDialogFragment setEditTitle(String editTitle) {
        this.editTitle = editTitle;
        return this;
    }

    public CommonDialogFragment enableNumericInput() {
        this.numericInput = true;
        return this;
    }

    public void setAutoShowKeyboard(boolean autoShowKeyboard) {
        this.autoShowKeyboard = autoShowKeyboard;
    }

    public CommonDialogFragment enableCharLimit() {
        this.charLimited = true;
        return this;
    }

    /**
     * The label is put in front of the range message; it has an effect only with numericInput set.
     */
    public void setTimeLimit(boolean timeLimited, String timeLimitLabel) {
        this.timeLimited = timeLimited;
        this.timeLimitLabel = timeLimitLabel;
    }

    /**
     * Arguments are in max, min order.
     */
    public void setTimeLimitRange(float maxTime, float minTime){
        this.maxTime = maxTime;
        this.minTime = minTime;
    }

    /**
     * Needs an editor to have been set up, since editHolder is static and null before the first
     * setupEditor. Moves the label 30 px each way over 200 ms.
     */
    public void shakeTimeLimitLabel() {
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(editHolder.tvDialogEditorTimeLimit, "translationX", 0.0f, 30.0f, -30.0f, 0f);
        shakeAnimator.setDuration(200);
        shakeAnimator.start();
    }

    public void showDialog(FragmentManager manager) {
        if (manager != null) {
            // The tag comes from the current time in milliseconds, so repeated shows use distinct
            // tags.
            show(manager, "" + System.currentTimeMillis());
            // Guarded because the dialog object may not exist yet right after show.
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(cancelable);
            }
        }
    }


    public CommonDialogFragment setSelectorCancelListener(View.OnClickListener selectorCancelListener) {
        this.selectorCancelListener = selectorCancelListener;
        return this;
    }


    public CommonDialogFragment setSelectorConfirmListener(View.OnClickListener selectorConfirmListener) {
        this.selectorConfirmListener = selectorConfirmListener;
        return this;
    }

    public CommonDialogFragment setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        return this;
    }

    public CommonDialogFragment setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public CommonDialogFragment setHintText(String hintText) {
        this.hintText = hintText;
        return this;
    }

    public CommonDialogFragment setSelectorTitle(String selectorTitle) {
        this.selectorTitle = selectorTitle;
        return this;
    }

    public CommonDialogFragment setSubtitleListener(View.OnClickListener subtitleListener) {
        this.subtitleListener = subtitleListener;
        return this;
    }

    @Override
    public boolean isCancelableByDefault() {
        return cancelable;
    }

    @Override
    public int getLayoutId() {
        switch (dialogType) {
            case 1:
            case 2:
                return R.layout.layout_dialog_tips;
            case 3:
                return R.layout.layout_dialog_editor;
            case 4:
            case 7:
                return R.layout.layout_dialog_selector;
            case 5:
                return R.layout.layout_dialog_score_subtitle;
            case 6:
                return R.layout.layout_dialog_identify_subtitle;
        }
        return 0;
    }

    @Override
    public boolean shouldBindButterKnife() {
        // Returns false; each holder instead calls ButterKnife.bind on itself in its constructor,
        // against the same root view.
        return false;
    }

    @Override
    public void initViews(View rootView) {
        // Stored before the switch because setupIdentifySubtitle reads this field.
        this.rootView = rootView;
        // There is no default branch, so an unknown type sets up no views.
        switch (dialogType) {
            case 1:
                setupTips(rootView, R.drawable.ic_setmealend);
                break;
            case 2:
                setupTips(rootView, R.drawable.ic_islowtexture);
                break;
            case 3:
                setupEditor(rootView);
                break;
            case 4:
                setupSelector(rootView, false);
                break;
            case 5:
                setupSubtitle(rootView, true);
                break;
            case 6:
                setupIdentifySubtitle();
                break;
            case 7:
                setupSelector(rootView, true);
                break;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Restores the host window's mode only if the numeric editor saved one, then resets the
        // marker so a later dismiss does not restore it again.
        super.onDismiss(dialog);
        if (savedSoftInputMode != -1 && getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
            savedSoftInputMode = -1;
        }
        // The caller's listener runs after the base dismissal and the mode restore.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

    }


    /**
     * Static, so every instance shares it; each setupEditor overwrites it, and nothing here clears
     * it on dismiss.
     */
    public static EditViewHolder editHolder;

    public void setupEditor(View rootView) {
        // Building the holder binds its views and throws if the editor layout lacks any bound id.
        editHolder = new EditViewHolder(rootView, this);
        StringUtils.setTextIfNotEmpty(editHolder.tvDialogEditorConfirm, editConfirmText);
        StringUtils.setTextIfNotEmpty(editHolder.tvDialogEditorTitle, editTitle);
        editHolder.etDialogEditorEdit.setText(editText);
        editHolder.etDialogEditorEdit.requestFocus();
        // Posted so the cursor moves to the end after the current work; it reads the static
        // holder, which a newer editor may have replaced by then.
        editHolder.etDialogEditorEdit.post(new Runnable() {
            @Override
            public void run() {
                CommonDialogFragment.getEditHolder().etDialogEditorEdit.setSelection(CommonDialogFragment.getEditHolder().etDialogEditorEdit.getText().length());
            }
        });
        if (editConfirmListener != null) {
            editHolder.tvDialogEditorConfirm.setOnClickListener(editConfirmListener);
        }

        if (numericInput) {
            // Sets the mode on the host activity's window, not the dialog's, and onDismiss puts
            // the earlier mode back. getActivity() must be non-null at this point.
            if (savedSoftInputMode == -1) {
                // Saved only once, so a repeat setup does not store ADJUST_NOTHING as the mode to
                // restore.
                savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
            }
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            editHolder.etDialogEditorEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // setFilters replaces the whole filter array, so a charLimited setup later in this
            // method drops this 4-character cap.
            editHolder.etDialogEditorEdit.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(4)
            });
            if(timeLimited){
                editHolder.etDialogEditorEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Unparsable or empty text counts as 0, so clearing the field shows the
                        // minimum message when minTime is above 0. Example: with maxTime 30,
                        // typing 45 shows the maximum message, and 15 hides the label.
                        float time = FloatParser.parseFloatOr(s.toString(),0f);
                        if (time > maxTime) {
                            // Whole bounds print without a decimal: 30f shows as 30 and 2.5f as
                            // 2.5.
                            if(maxTime == (int) maxTime){
                                editHolder.tvDialogEditorTimeLimit.setText(timeLimitLabel + "时间最大为" + (int) maxTime + "s");
                            } else {
                                editHolder.tvDialogEditorTimeLimit.setText(timeLimitLabel + "时间最大为" + maxTime + "s");
                            }
                            editHolder.tvDialogEditorTimeLimit.setVisibility(View.VISIBLE);
                        } else if (time < minTime) {
                            if(minTime == (int) minTime){
                                editHolder.tvDialogEditorTimeLimit.setText(timeLimitLabel + "时间最小为" + (int) minTime + "s");
                            } else {
                                editHolder.tvDialogEditorTimeLimit.setText(timeLimitLabel + "时间最小为" + minTime + "s");
                            }
                            editHolder.tvDialogEditorTimeLimit.setVisibility(View.VISIBLE);
                        } else {
                            editHolder.tvDialogEditorTimeLimit.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }

        if (autoShowKeyboard) {
            // After 20 ms, shows the keyboard, refocuses and moves the cursor to the end, by which
            // point the dialog's views are attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)editHolder.etDialogEditorEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE );
                    imm.showSoftInput(editHolder.etDialogEditorEdit, 0);
                    editHolder.etDialogEditorEdit.requestFocus();
                    editHolder.etDialogEditorEdit.setSelection(editHolder.etDialogEditorEdit.getText().length());
                }
            }, 20);
        }
        if (charLimited) {
            // Replaces all earlier filters, including the numeric length cap.
            editHolder.etDialogEditorEdit.setFilters(new InputFilter[]{
                new NoSurrogateInputFilter()
            });
            editHolder.etDialogEditorEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Over 20, for example 23 characters after a paste, keeps the first 20.
                    // setText fires this watcher again with length 20, which stops the repeat.
                    int MAX_LIMIT = 20;
                    if (s.length() > MAX_LIMIT) {
                        editHolder.etDialogEditorEdit.setText(s.subSequence(0, MAX_LIMIT));
                        editHolder.etDialogEditorEdit.setSelection(MAX_LIMIT);
                        ToastUtils.showSimpleToast("最多输入20个字");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * isShowClose is true only for type 7, as initViews calls it.
     */
    public final void setupSelector(View rootView, boolean isShowClose) {
        selectorHolder = new SelectorViewHolder(rootView, this);
        StringUtils.setTextIfNotEmpty(selectorHolder.tvDialogSelectorTitle, selectorTitle);
        StringUtils.setTextIfNotEmpty(selectorHolder.tvDialogSelectorConfirm, selectorConfirmText);
        StringUtils.setTextIfNotEmpty(selectorHolder.tvDialogSelectorCancel, selectorCancelText);

        if (!StringUtils.isStringEmpty(hintText)) {
            StringUtils.setTextIfNotEmpty(selectorHolder.tvHint, hintText);
            selectorHolder.tvHint.setVisibility(View.VISIBLE);
        } else {
            selectorHolder.tvHint.setVisibility(View.GONE);
        }

        // getContext is needed, so this must run while the fragment is attached.
        if (iconRes != 0) {
            selectorHolder.ivDialogIcon.setVisibility(View.VISIBLE);
            selectorHolder.ivDialogIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconRes));
        } else {
            selectorHolder.ivDialogIcon.setVisibility(View.GONE);
        }
        if (isShowClose) {
            selectorHolder.close.setVisibility(View.VISIBLE);
        } else {
            selectorHolder.close.setVisibility(View.GONE);
        }
        // A caller's listener replaces the holder's dismiss handler on that button, so the
        // listener must dismiss itself if that is wanted; the same holds for cancel below.
        if (selectorConfirmListener != null) {
            selectorHolder.tvDialogSelectorConfirm.setOnClickListener(selectorConfirmListener);
        }
        if (selectorCancelListener != null) {
            selectorHolder.tvDialogSelectorCancel.setOnClickListener(selectorCancelListener);
        }
    }

    public SubtitleViewHolder subtitleHolder;
    /**
     * initViews calls this only for type 5, with isScore true.
     */
    public void setupSubtitle(View rootView, boolean isScore) {
        subtitleHolder = new SubtitleViewHolder(rootView, this);
        updateSubtitle(isScore);
    }

    public IdentifySubtitleViewHolder identifyHolder;
    public void setupIdentifySubtitle() {
        // Uses the rootView field, not a parameter, so initViews must set it first.
        identifyHolder = new IdentifySubtitleViewHolder(rootView, this);
    }

    public TipsHolder tipsHolder;
    /**
     * The iconRes parameter, chosen per type in initViews, shadows the field, so setIconRes has no
     * effect on tips dialogs.
     */
    public final void setupTips(View rootView, int iconRes) {
        tipsHolder = new TipsHolder(rootView, this);
        ImageLoader.setImageResourceSafe(tipsHolder.ivDialogTipsIcon, iconRes);
        StringUtils.setTextIfNotEmpty(tipsHolder.tvDialogTipsTitle, tipsTitle);
        StringUtils.setTextIfNotEmpty(tipsHolder.tvDialogTipsConfirm, tipsConfirmText);

        // Replaces the holder's dismiss handler on confirm; cancel still dismisses.
        if (tipsConfirmListener != null) {
            tipsHolder.tvDialogTipsConfirm.setOnClickListener(tipsConfirmListener);
        }
    }

    /**
     * Can be called again to switch mode; it does nothing before setupSubtitle has created the
     * holder.
     */
    public void updateSubtitle(boolean isScore) {
        if (subtitleHolder != null) {
            // With no subtitleTitle, isScore picks one of two default titles.
            if (!StringUtils.isStringEmpty(subtitleTitle)) {
                StringUtils.setTextIfNotEmpty(subtitleHolder.tvDialogSubtitleTitle, subtitleTitle);
            } else {
                StringUtils.setTextIfNotEmpty(subtitleHolder.tvDialogSubtitleTitle, isScore? "自动识别字幕" :"字幕识别中...");
            }
            if (!StringUtils.isStringEmpty(subtitleConfirmText)) {
                StringUtils.setTextIfNotEmpty(subtitleHolder.tvDialogSubtitleConfirm, subtitleConfirmText);
            }
            // Score mode shows the checkbox and confirm and hides the placeholder; the other mode
            // swaps all three.
            subtitleHolder.llDialogSubtitleCheckbox.setVisibility(isScore? View.VISIBLE : View.GONE);
            subtitleHolder.tvDialogSubtitleConfirm.setVisibility(isScore? View.VISIBLE : View.GONE);
            subtitleHolder.view_placeholder.setVisibility(isScore? View.GONE : View.VISIBLE);
            if (subtitleListener != null) {
                subtitleHolder.tvDialogSubtitleConfirm.setOnClickListener(subtitleListener);
            }

            // Skipped at -1, so a background applied earlier stays when the caller resets the
            // field.
            if (iconBackground != -1) {
                subtitleHolder.ivDialogSubtitleIcon.setBackgroundResource(iconBackground);
            }
        }
    }

    /**
     * checked starts false and is mirrored onto the checkbox image's selected state.
     */
    public static class SubtitleViewHolder {
        @BindView(R.id.fl_dialog_subtitle_cancel)
        public FrameLayout flDialogSubtitleCancel;
        @BindView(R.id.iv_dialog_subtitle_icon)
        public ImageView ivDialogSubtitleIcon;
        @BindView(R.id.tv_dialog_subtitle_title)
        public TextView tvDialogSubtitleTitle;
        @BindView(R.id.ll_dialog_subtitle_checkbox)
        public LinearLayout llDialogSubtitleCheckbox;
        @BindView(R.id.iv_dialog_subtitle_checkbox)
        public ImageView ivDialogSubtitleCheckbox;
        @BindView(R.id.tv_dialog_subtitle_confirm)
        public TextView tvDialogSubtitleConfirm;
        @BindView(R.id.view_placeholder)
        public View view_placeholder;
        public CommonDialogFragment dialog;
        public boolean checked = false;

        public SubtitleViewHolder(View rootView, CommonDialogFragment dialog) {
            ButterKnife.bind(this, rootView);
            this.dialog = dialog;
            ivDialogSubtitleCheckbox.setSelected(checked);
        }

        /**
         * Cancel and confirm dismiss and return early, so checked flips only on a checkbox click.
         * Unknown ids also return early.
         */
        @OnClick({R.id.fl_dialog_subtitle_cancel, R.id.ll_dialog_subtitle_checkbox, R.id.tv_dialog_subtitle_confirm})
        public void onViewSubtitleClicked(View view) {
            switch (view.getId()) {
                case R.id.fl_dialog_subtitle_cancel:
                    dialog.dismiss();
                    return;
                case R.id.ll_dialog_subtitle_checkbox:
                    break;
                case R.id.tv_dialog_subtitle_confirm:
                    dialog.dismiss();
                    return;
                default:
                    return;
            }
            checked = !checked;
            ivDialogSubtitleCheckbox.setSelected(checked);
        }
    }

    /**
     * Binds no fields; only the cancel frame gets a handler.
     */
    public static class IdentifySubtitleViewHolder {

        public CommonDialogFragment dialog;

        public IdentifySubtitleViewHolder(View rootView, CommonDialogFragment dialog) {
            ButterKnife.bind(this, rootView);
            this.dialog = dialog;
        }

        @OnClick(R.id.fl_dialog_subtitle_cancel)
        public void onViewSubtitleClicked() {
            dialog.dismiss();
        }
    }

    /**
     * Both cancel and confirm dismiss, unless setupTips has replaced confirm's handler.
     */
    public static class TipsHolder {
        @BindView(R.id.fl_dialog_tips_cancel)
        public FrameLayout flDialogTipsCancel;
        @BindView(R.id.iv_dialog_tips_icon)
        public ImageView ivDialogTipsIcon;
        @BindView(R.id.tv_dialog_tips_title)
        public TextView tvDialogTipsTitle;
        @BindView(R.id.tv_dialog_tips_confirm)
        public TextView tvDialogTipsConfirm;
        public CommonDialogFragment dialog;
        public TipsHolder(View rootView, CommonDialogFragment dialog) {
            ButterKnife.bind(this, rootView);
            this.dialog = dialog;
        }

        @OnClick({R.id.fl_dialog_tips_cancel, R.id.tv_dialog_tips_confirm})
        public void onViewTipsClicked(View view) {
            dialog.dismiss();
        }
    }


    public static class EditViewHolder {
        @BindView(R.id.fl_dialog_editor_cancel)
        public FrameLayout flDialogEditorCancel;
        @BindView(R.id.tv_dialog_editor_title)
        public TextView tvDialogEditorTitle;
        @BindView(R.id.et_dialog_editor_edit)
        public EditText etDialogEditorEdit;
        @BindView(R.id.tv_dialog_editor_confirm)
        public TextView tvDialogEditorConfirm;
        @BindView(R.id.tv_dialog_editor_time_limit)
        public TextView tvDialogEditorTimeLimit;
        public CommonDialogFragment dialog;
        public EditViewHolder(View rootView, CommonDialogFragment dialog) {
            ButterKnife.bind(this, rootView);
            this.dialog = dialog;
        }

        @OnClick(R.id.fl_dialog_editor_cancel)
        public void onViewEditorClicked(View view) {
            // Only the cancel id is bound, so other ids fall through with no effect.
            switch (view.getId()) {
                case R.id.fl_dialog_editor_cancel:
                    dialog.dismiss();
                    break;
            }
        }
    }

    public static class SelectorViewHolder {
        @BindView(R.id.iv_dialog_icon)
        public ImageView ivDialogIcon;
        @BindView(R.id.tv_dialog_selector_title)
        public TextView tvDialogSelectorTitle;
        @BindView(R.id.tv_dialog_selector_confirm)
        public TextView tvDialogSelectorConfirm;
        @BindView(R.id.tv_dialog_selector_cancel)
        public TextView tvDialogSelectorCancel;
        @BindView(R.id.iv_close)
        public ImageView close;

        @BindView(R.id.tv_dialog_hint)
        public TextView tvHint;
        public CommonDialogFragment dialog;

        /**
         * The close listener captures the dialog parameter, the same object as the dialog field.
         */
        public SelectorViewHolder(View rootView, CommonDialogFragment dialog) {
            ButterKnife.bind(this, rootView);
            this.dialog = dialog;
            // Added after binding and outside the binding class, so that class's unbind leaves
            // this listener in place.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        @OnClick({R.id.tv_dialog_selector_confirm, R.id.tv_dialog_selector_cancel})
        public void onViewSelectorClicked(View view) {
            // Ignores which button was pressed; a caller's listener set by setupSelector takes
            // over that button instead.
            dialog.dismiss();
        }
    }

    public static EditViewHolder getEditHolder(){
        return editHolder;
    }
    /**
     * Returns the text of the editor set up last across all instances, or null if none has been
     * set up.
     */
    public static String getEditText() {
        return editHolder != null ? editHolder.etDialogEditorEdit.getText().toString() : null;
    }

    /**
     * Static accessors; dialog must be non-null.
     */
    public static float getMaxTime(CommonDialogFragment dialog) {
        return dialog.maxTime;
    }

    public static float getMinTime(CommonDialogFragment dialog) {
        return dialog.minTime;
    }

}
