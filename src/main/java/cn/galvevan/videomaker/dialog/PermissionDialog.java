package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvevan.videomaker.R;

import com.lxj.xpopup.impl.FullScreenPopupView;

/**
 * Full-screen popup with a title and body text. Call setTitleAndContent before the views are
 * built, because onCreate() copies the values once.
 */
public class PermissionDialog extends FullScreenPopupView {
    public String title;
    public String content;

    public TextView titleView;
    public TextView contentView;

    public PermissionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_permission;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.tv_permission_title);
        contentView = findViewById(R.id.tv_permission_content);
        // A null title or content shows as empty text.
        titleView.setText(title);
        contentView.setText(content);
    }

    public void setTitleAndContent(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
