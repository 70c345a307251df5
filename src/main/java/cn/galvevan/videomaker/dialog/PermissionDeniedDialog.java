/*
 * Tells the user a permission is turned off and offers to open this app's settings page. The
 * setters store the title and permission name, and onCreate() writes them into the layout. One
 * button dismisses the popup; the other launches the app details screen.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvevan.videomaker.R;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * 请授权
 */
public class PermissionDeniedDialog extends CenterPopupView {

    /**
     * If empty, the layout's body text is kept; otherwise the name appears twice in the composed
     * body.
     */
    public String permission;
    public String title;

    public PermissionDeniedDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_permission_denied;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If the title is null or empty, the layout's title text is kept.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
        if (!TextUtils.isEmpty(permission)) {
            String content = "未开启" + permission + "：在设置应用授权中允许使用" + permission;
            ((TextView) findViewById(R.id.content)).setText(content);
        }
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.btn_dialog_open_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the popup's context is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // A package: URI carrying this app's package name makes the settings screen open
                // this app's own details page.
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                getContext().startActivity(intent);
                // dismiss() runs only after the settings screen has been started.
                dismiss();
            }
        });
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
