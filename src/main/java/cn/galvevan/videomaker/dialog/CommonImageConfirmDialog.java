/*
 * Shows a centred confirmation with an optional icon, title, message, check box row and close
 * button, each set up through setters before the popup is created. onCreate reads the stored
 * values once, hides each part whose value is missing or empty, and wires the confirm, close and
 * check row clicks. Both buttons close through the overridden dismiss(), which calls
 * DismissListener first. Confirm then passes the check box state to ConfirmListener.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.R;

import com.lxj.xpopup.core.CenterPopupView;

public class CommonImageConfirmDialog extends CenterPopupView {

    private String titleText;
    private String messageText;
    private String confirmText;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private ConfirmListener confirmListener;
    private boolean closeVisible;
    private Drawable iconDrawable;
    private ImageView iconView;
    /**
     * Starts false and is flipped only by taps on the check row. Its value is passed to onConfirm.
     */
    private boolean checked;
    private String checkText;
    private View checkArea;
    private ImageView checkIcon;
    private TextView checkLabelView;
    private DismissListener dismissListener;

    /**
     * Reachable only from subclasses or the same package. It gives the base class a null context.
     */
    protected CommonImageConfirmDialog( ) {
        super(null);
    }

    public CommonImageConfirmDialog(Context context) {
        super(context);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        confirmButton = findViewById(R.id.confirm);
        checkArea = findViewById(R.id.checkArea);
        checkIcon = findViewById(R.id.check);
        checkLabelView = findViewById(R.id.checkText);


        // A missing icon, or an empty title or message, hides that view instead of leaving blank
        // space.
        if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable);
        } else {
            iconView.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(titleText);
        }
        if (TextUtils.isEmpty(messageText)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setText(messageText);
        }
        // An empty confirm text keeps the label that comes from the layout.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        // The check row appears only when it has a label. Without one, checked stays false and
        // onConfirm always receives false.
        if (TextUtils.isEmpty(checkText)) {
            checkArea.setVisibility(GONE);
        } else {
            checkArea.setVisibility(VISIBLE);
            checkLabelView.setText(checkText);
            updateCheckIcon();
            checkArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the state and redraws the icon.
                    CommonImageConfirmDialog.this.checked = !CommonImageConfirmDialog.this.checked;
                    CommonImageConfirmDialog.this.updateCheckIcon();
                }
            });
        }
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() runs first, so dismissListener fires before confirmListener.
                CommonImageConfirmDialog.this.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(checked);
                }

            }
        });

        // closeVisible starts false, so the close button is hidden unless setCloseVisibility(true)
        // was called.
        if (closeVisible) {
            findViewById(R.id.close).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.close).setVisibility(GONE);
        }

        // The close button goes through dismiss() as well, so dismissListener fires here too.
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonImageConfirmDialog.this.dismiss();

            }
        });
    }

    /**
     * 更新check状态
     */
    private void updateCheckIcon() {

        // Runs when the row is first shown and after every toggle, so the icon always matches
        // checked.
        if (checked) {

            checkIcon.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.mipmap.check));
        } else {

            checkIcon.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.mipmap.uncheck));
        }
    }

    /**
     * dismissListener is called on every dismiss() call, confirm included, before super.dismiss().
     */
    @Override
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }


    @Override
    public int getImplLayoutId() {

        return R.layout.common_confirm_dialog;
    }


    /**
     * Like the other setters, this only stores a value that onCreate reads, so a call after the
     * dialog is created has no effect on it.
     */
    public void setCloseVisibility(boolean visible) {
        this.closeVisible = visible;

    }

    public void setIcon(Drawable drawable) {
        this.iconDrawable = drawable;

    }

    public void setTitle(String title) {
        this.titleText = title;
    }

    public void setMessage(String message) {
        this.messageText = message;
    }

    public void setConfirmText(String text) {
        this.confirmText = text;
    }

    public void setCheckText(String text) {
        this.checkText = text;
    }

    public interface ConfirmListener {
        /**
         * Receives the check box state as it was when confirm was tapped, after dismiss() has
         * already started.
         */
        void onConfirm(boolean checked);

    }

    /**
     * 对话框被close
     */
    public interface DismissListener {
        void onDismiss();
    }


    public void setOnConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    /**
     * 设置dismiss 监听函数
     */
    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}
