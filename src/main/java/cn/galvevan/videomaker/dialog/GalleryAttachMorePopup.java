/*
 * Shows a popup anchored to a gallery item with two actions and reports clicks to an
 * OnMoreActionListener. onCreate() finds both rows in the popup layout before setupListeners()
 * attaches their handlers, so the views exist when the handlers are set.
 */
package cn.galvevan.videomaker.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.galvevan.videomaker.R;

import com.lxj.xpopup.core.AttachPopupView;

public class GalleryAttachMorePopup extends AttachPopupView {
    public GalleryAttachMorePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_gallery_item_more;
    }

    /**
     * Read at click time, so it can be set or replaced after the popup is shown; while it is null,
     * clicks do nothing.
     */
    public OnMoreActionListener listener;

    public View editButton;
    public View moreButton;

    @Override
    public void onCreate() {
        super.onCreate();

        editButton = findViewById(R.id.ll_gallery_item_edit);
        // The ll_gallery_item_share row is the one that reports onMoreClicked().
        moreButton = findViewById(R.id.ll_gallery_item_share);

        setupListeners();
    }

    public final void setupListeners() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.edit();
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMoreClicked();
                }
            }
        });
    }

    public void setListener(OnMoreActionListener listener) {
        this.listener = listener;
    }

    public interface OnMoreActionListener {
        void edit();

        void onMoreClicked();
    }
}
