/*
 * Shows a watermark tip, inflated from a layout into this FrameLayout, and forwards taps on its
 * cancel icon to an optional CancelListener. Every constructor ends in initView, so the content
 * exists as soon as the view is created; the listener is read on each click, so it can be set at
 * any time.
 */
package cn.galvevan.videomaker.render.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;

import ui.DisplayUtils;

public class WatermarkView extends FrameLayout {

    /**
     * Pixel sizes converted from dp once, when the class is first loaded, using the application
     * context rather than the view's own context.
     */
    public static int largeSize = DisplayUtils.dpToPx(BaseApplication.appContext, 48.0);
    public static int smallSize = DisplayUtils.dpToPx(BaseApplication.appContext, 45.0);
    public static int marginStart = DisplayUtils.dpToPx(BaseApplication.appContext, 16.0);
    public static int marginEnd = DisplayUtils.dpToPx(BaseApplication.appContext, 16.0);

    public CancelListener cancelListener;

    public WatermarkView(Context context) {
        this(context, null);
    }

    public WatermarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflated with no parent, so the returned view is not yet attached, and addView then
        // places it inside this FrameLayout.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_water_mark_tip, null, true);
        addView(contentView);
        contentView.findViewById(R.id.iv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelListener {
        public void onCancel();
    }
}
