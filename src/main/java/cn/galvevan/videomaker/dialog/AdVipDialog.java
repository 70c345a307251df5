/*
 * Shows a centered popup whose title, body, optional notice and two buttons are filled from public
 * string fields when onCreate runs, keeping the layout's own text for any empty field. Each button
 * that has text passes the tap to an optional OnActionListener and then dismisses the popup.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.galvevan.videomaker.R;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * Popup whose text and buttons come from the public fields, so set them before onCreate() runs; empty
 * values keep the layout's defaults.
 */
public class AdVipDialog extends CenterPopupView {

    /**
     * These are read only in onCreate, so changing them after the view is built has no effect on
     * what is shown.
     */
    public String title;
    public String content;
    public String notice;
    public String positiveText;
    public String negativeText;


    public TextView titleView;
    public TextView contentView;
    public TextView positiveButton;
    public TextView negativeButton;
    public TextView noticeView;

    /**
     * May stay null; both button handlers check it before calling.
     */
    public OnActionListener listener;

    public AdVipDialog(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return 2131427431;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        noticeView = findViewById(2131231647);
        positiveButton = findViewById(2131230793);
        negativeButton = findViewById(2131231875);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        // Unlike the title and content, an empty notice hides its view entirely instead of keeping
        // a layout default.
        if (!TextUtils.isEmpty(notice)) {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(notice);
        } else {
            noticeView.setVisibility(View.GONE);
        }


        // A button gets a click handler only when its text is non-empty. Otherwise it keeps the
        // layout text, and this class attaches no action to it.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional and runs before dismiss().
                    if (listener != null) {
                        listener.onPositiveClick();
                    }
                    dismiss();
                }
            });
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNegativeClick();
                    }
                    dismiss();
                }
            });
        }
    }


    public interface OnActionListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
