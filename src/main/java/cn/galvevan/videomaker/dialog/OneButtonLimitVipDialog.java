/*
 * A centre popup offering up to three choices, reported through VipDialogListener. The main button
 * calls onConfirm, an optional second button calls onContinue, and an optional close button calls
 * close. setContent() or one of its shortcuts stores the texts and flags, and onCreate() applies
 * them, keeping the layout defaults where a value is empty. When requireVip is set, the second
 * button first goes through VipUtil and continues only once the user is reported as VIP.
 */
package cn.galvevan.videomaker.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvevan.videomaker.R;

import com.lxj.xpopup.core.CenterPopupView;

import app.util.StringUtils;
import app.util.VipUtil;

/**
 * Centre popup with a main button, an optional second button that may require VIP, and an optional
 * close button. Fields are read once in onCreate(), so set them before the popup builds its views.
 */
public class OneButtonLimitVipDialog extends CenterPopupView {

    // 标题前的图标
    public Drawable icon;
    /**
     * If null or empty, the title from the layout is left unchanged.
     */
    public String title;
    /**
     * Shown only when non-empty; otherwise the hint view is set to GONE.
     */
    public String hintText;
    /**
     * Text for the main button (R.id.btn_dialog_open_vip); if empty, the layout's text is kept.
     */
    public String message;

    /**
     * If null or empty, both the second button and its divider are hidden.
     */
    public String extraButtonText;
    // 点击第2个按钮时是否需判断VIP状态
    public boolean requireVip;
    /**
     * Controls both whether the close button is visible and whether it gets a click handler.
     */
    public boolean showCloseButton;

    public VipDialogListener listener;

    public OneButtonLimitVipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_limit_to_one_button_vip;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (icon != null) {
            ((ImageView) findViewById(R.id.iv_dialog_title_icon)).setImageDrawable(icon);
        }
        if (!StringUtils.isStringEmpty(title)) {
            ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        }
        // Although it shows message, this view is the main button, and its click leads to
        // onConfirm.
        TextView messageTextView = findViewById(R.id.btn_dialog_open_vip);
        if (!StringUtils.isStringEmpty(message)) {
            messageTextView.setText(message);
        }
        TextView hintTextView = findViewById(R.id.tv_dialog_hint);
        if (!StringUtils.isStringEmpty(hintText)) {
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(hintText);
        } else {
            hintTextView.setVisibility(View.GONE);
        }
        messageTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() is called before the listener, so onConfirm runs after it. The other buttons
                // keep the same order.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        TextView extraButton = findViewById(R.id.tv_dialog_cancel);
        View vipDivider = findViewById(R.id.v_dialog_vip_divider);
        if (StringUtils.isStringEmpty(extraButtonText)) {
            extraButton.setVisibility(GONE);
            vipDivider.setVisibility(GONE);
        } else {
            extraButton.setVisibility(VISIBLE);
            // The divider shows only when VIP is required and the user is not VIP. This is checked
            // once when onCreate() runs, not on each click.
            if (requireVip) {
                if (VipUtil.isVip()) {
                    vipDivider.setVisibility(GONE);
                } else {
                    vipDivider.setVisibility(VISIBLE);
                }
            } else {
                vipDivider.setVisibility(GONE);
            }
            extraButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(requireVip){
                        // getContext() is cast to Activity, so when requireVip is set the popup
                        // must be built with an Activity context; otherwise this click throws
                        // ClassCastException.
                        VipUtil.startVipOrCallback((Activity) getContext(), new VipUtil.VipCallback() {
                            @Override
                            public void onVip() {
                                dismiss();
                                if (listener != null) {
                                    listener.onContinue();
                                }
                            }

                            @Override
                            public void onNotVip() {

                            }
                        }, "vip_exportaudio");
                    }else{
                        // Without requireVip the click continues at once, with no VIP check.
                        dismiss();
                        if (listener != null) {
                            listener.onContinue();
                        }
                    }
                }
            });
        }
        View closeButton = findViewById(R.id.btn_dialog_close);
        if (showCloseButton) {
            closeButton.setVisibility(VISIBLE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.close();
                    }
                }
            });
        } else {
            closeButton.setVisibility(GONE);
        }
    }

    /**
     * Shortcut for a popup with only the main button: no second button, no VIP check and no close
     * button.
     */
    public void setSimpleContent(Drawable icon, String title, String hintText, String message) {
        setContentWithCloseButton(icon, title, hintText, message, false);
    }

    /**
     * Only stores the values; nothing on screen changes until onCreate() runs.
     */
    public void setContent(Drawable icon, String title, String hintText, String message, String extraButtonText, boolean requireVip, boolean needCloseButton) {
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.hintText = hintText;
        this.extraButtonText = extraButtonText;
        this.requireVip = requireVip;
        showCloseButton = needCloseButton;
    }

    /**
     * Passes null for extraButtonText and false for requireVip, so only the close button remains
     * optional.
     */
    public void setContentWithCloseButton(Drawable icon, String title, String hintText, String message, boolean needCloseButton) {
        setContent(icon, title, hintText, message, null, false, needCloseButton);
    }

    public void setListener(VipDialogListener listener) {
        this.listener = listener;
    }

    public interface VipDialogListener {
        void onConfirm();

        void onContinue();

        void close();
    }

    /**
     * Every method is a no-op, so a caller can subclass this and override only the events it
     * needs.
     */
    public static abstract class EmptyVipDialogListener implements VipDialogListener {

        @Override
        public void onConfirm() {

        }

        @Override
        public void onContinue() {

        }

        @Override
        public void close() {

        }
    }
}
