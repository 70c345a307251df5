/*
 * Shows a bottom popup of three export choices plus cancel. onCreate looks up the four buttons and
 * then attaches their handlers. Each choice calls the matching ExportListener method when a
 * listener is set, then closes the popup. Cancel only closes it.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.galvevan.videomaker.R;

import com.lxj.xpopup.core.BottomPopupView;

/**
 * Desc   : 导出窗口
 */
public class ExportBottomDialog extends BottomPopupView {
    /**
     * Each option notifies the listener if one is set and then calls dismiss(). Cancel only calls dismiss().
     */
    public ExportBottomDialog.ExportListener listener;
    public View firstButton;
    public View secondButton;
    public View thirdButton;
    public View cancelButton;

    public ExportBottomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_layout_export_option;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        firstButton = findViewById(R.id.export_first_option);
        secondButton = findViewById(R.id.export_second_option);
        thirdButton = findViewById(R.id.third_option);
        cancelButton = findViewById(R.id.export_cancel);
        setupClickListeners();
    }

    public final void setupClickListeners() {
        // The first button, export_first_option, calls onSecondAction.
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSecondAction();
                }
                dismiss();
            }
        });
        // The second button, export_second_option, calls onFirstAction.
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFirstAction();
                }
                dismiss();
            }
        });
        // The listener runs before dismiss(), so it sees the popup still showing.
        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onThirdAction();
                }
                dismiss();
            }
        });
        // No callback fires on cancel, so the listener cannot tell a cancel apart from an outside
        // dismissal.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setListener(ExportBottomDialog.ExportListener listener) {
        this.listener = listener;
    }

    public interface ExportListener {
        void onFirstAction();

        void onSecondAction();

        void onThirdAction();
    }
}
