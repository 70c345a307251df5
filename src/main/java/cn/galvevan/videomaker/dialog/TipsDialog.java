/*
 * Shows a centred prompt whose title, content, optional subtitle and two button labels are read
 * from public fields once in onCreate(). Each button reports the tap to a TipsClickListener and
 * then dismisses the dialog.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.galvevan.videomaker.R;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centred popup with confirm and cancel buttons. Set its text fields before onCreate() runs, because onCreate()
 * reads them once.
 */
public class TipsDialog extends CenterPopupView {
    /**
     * Read only in onCreate(), so setting these afterwards does not change the views.
     */
    public String title;
    public String content;
    public String subtitle;
    public String cancelText;
    public String confirmText;
    public TipsClickListener listener;

    public TextView titleView;
    public TextView contentView;
    public TextView subtitleView;
    public TextView cancelButton;
    public TextView confirmButton;

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_tip_info;
    }

    public TipsDialog(Context context) {
        super(context);
    }

    /**
     * Each tap on a wired button calls exactly one of these, just before the dialog dismisses.
     */
    public interface TipsClickListener {
        void onConfirm();

        void cancel();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        subtitleView = findViewById(R.id.subtitle);
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        // An empty title or content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        // The subtitle view is shown only for non-empty text and is collapsed otherwise.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(GONE);
        }
        // A button with empty text gets no click listener here. The listener may be null, and dismiss()
        // still runs after the callback.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.cancel();
                    }
                    // TipsDialog.this is needed because a bare this here would refer to the click
                    // listener.
                    TipsDialog.this.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    TipsDialog.this.dismiss();
                }
            });
        }
    }
}
