/*
 * Asks for a new album's title and kind, then passes a fresh AlbumBean to a ConfirmListener.
 * onCreate() finds the title field, the kind toggle and both buttons, wires them, and sets the
 * toggle icon to match addMaterial. The toggle flips addMaterial, and confirm copies that value
 * into the bean together with the title and an empty picture list. Cancel only dismisses.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.AlbumBean;

import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;

import app.util.StringUtils;

public class NewAlbumDialog extends CenterPopupView {

    public EditText titleEditText;
    public ImageView materialToggle;
    public View confirmButton;
    public View cancelButton;

    public ConfirmListener confirmListener;

    /**
     * Starts as true, so the material-library icon shows first and a new album uses that kind
     * until the toggle is tapped.
     */
    public boolean addMaterial = true;

    public NewAlbumDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_new_album;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleEditText = findViewById(R.id.et_album_title);
        materialToggle = findViewById(R.id.iv_album_type_toggle);
        confirmButton = findViewById(R.id.btn_album_confirm);
        cancelButton = findViewById(R.id.btn_dialog_close);

        materialToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addMaterial = !addMaterial;
                updateToggleIcon();
            }
        });
        // Called once after wiring so the icon matches the starting value of addMaterial before
        // any tap.
        updateToggleIcon();
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, no bean is built and the button only calls dismiss().
                if (confirmListener != null) {
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.setAddMaterial(addMaterial);
                    // An empty field gets a fixed default title instead of an empty one, so the
                    // bean always carries a title.
                    if (!StringUtils.isStringEmpty(titleEditText.getText().toString())) {
                        albumBean.setAlbumTitle(titleEditText.getText().toString());
                    } else {
                        albumBean.setAlbumTitle("未命名图库");
                    }
                    // Each confirm builds a new bean with its own empty list, so beans never share
                    // a picture list.
                    albumBean.setPictureBeanList(new ArrayList<>());
                    // onConfirm runs before the popup is dismissed.
                    confirmListener.onConfirm(albumBean);
                }
                dismiss();
            }
        });
    }

    public final void updateToggleIcon() {
        // Guards against a call before onCreate() has found the toggle view.
        if (materialToggle != null) {
            if (addMaterial) {
                //素材库
                materialToggle.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_material_lib));
            } else {
                //背景库
                materialToggle.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_background_lib));
            }
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void onConfirm(AlbumBean albumBean);
    }
}
