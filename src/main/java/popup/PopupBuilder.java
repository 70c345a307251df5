/*
 * Builds XPopup popups entirely in code: PopupDialogBuilder hands a ListPopup or ConfirmPopup to
 * its XPopup.Builder through asCustom. Both popup classes assemble their view in onCreate from the
 * shared helpers dp, panel and text, then add the panel to popupContentView. ListPopup extends the
 * bottom popup type for both placements; for the centre placement it re-centres its content view
 * and fades in instead of sliding. Every entry or button dismisses the popup before calling its
 * listener, and a null listener is skipped.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;

import listener.ConfirmListener;
import listener.ItemClickListener;

/**
 * The ready-made popups: a list in the middle or at the bottom of the screen, and a confirm box
 * with a message and one or two buttons. They are built in code and shown like every other
 * BasePopupView.
 */
public class PopupBuilder {

    /**
     * Each as* method passes its popup to the one XPopup.Builder created in the constructor.
     */
    public static class PopupDialogBuilder {
        private final XPopup.Builder builder;
        private final Context context;

        public PopupDialogBuilder(Context context) {
            this.context = context;
            this.builder = new XPopup.Builder(context);
        }

        /** A list in the middle of the screen; a tap reports the entry and closes the popup. */
        public BasePopupView asCenterList(String title, String[] items, ItemClickListener listener) {
            // false selects the centred layout and fade animation in ListPopup.
            return builder.asCustom(new ListPopup(context, false, title, items, listener));
        }

        /** A list at the bottom of the screen; a tap reports the entry and closes the popup. */
        public BasePopupView asBottomList(String title, String[] items, ItemClickListener listener) {
            return builder.asCustom(new ListPopup(context, true, title, items, listener));
        }

        /**
         * A message with a confirm button and, unless hideCancel, a cancel button. Either button
         * closes the popup; a null text keeps the default word ("取消" / "确定").
         */
        public BasePopupView asConfirm(String title, String content, String cancelText, String confirmText,
                                       ConfirmListener confirmListener, Runnable cancelListener, boolean hideCancel) {
            return builder.asCustom(new ConfirmPopup(context, title, content, cancelText, confirmText,
                    confirmListener, cancelListener, hideCancel));
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current display, truncating toward
     * zero; e.g. 12 dp at density 2.0 gives 24.
     */
    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Builds the white vertical container. The first four radii are the top-left and top-right
     * corners, so a bottom panel is rounded only at the top and sits flush with the screen edge. A
     * centred panel is rounded on all corners and is at least three quarters of the screen width,
     * e.g. 810 px on a 1080 px wide display.
     */
    static LinearLayout panel(Context context, boolean bottom) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        float radius = dp(context, 12);
        background.setCornerRadii(bottom ? new float[]{radius, radius, radius, radius, 0, 0, 0, 0}
                : new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        panel.setBackground(background);
        if (!bottom) {
            panel.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 4);
        }
        return panel;
    }

    /**
     * Used for titles, list rows and buttons alike: centred text sized in sp, with 14 dp padding
     * on every side that also sets the height of a row or button.
     */
    static TextView text(Context context, String text, float sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int padding = dp(context, 14);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /**
     * Extends BottomPopupView even when centred; the constructor and animateDefault adapt it for
     * the centre case.
     */
    static class ListPopup extends BottomPopupView {
        private final boolean bottom;
        private final String title;
        private final String[] items;
        private final ItemClickListener listener;

        ListPopup(Context context, boolean bottom, String title, String[] items, ItemClickListener listener) {
            super(context);
            this.bottom = bottom;
            this.title = title;
            this.items = items;
            this.listener = listener;
            if (!bottom) {
                // The content view gets wrap-content size and centre gravity, so it sits in the
                // middle of the popup container instead of at the bottom.
                popupContentView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }

        @Override
        protected void onCreate() {
            LinearLayout panel = panel(getContext(), bottom);
            // A null or empty title adds no header row.
            if (!TextUtils.isEmpty(title)) {
                panel.addView(text(getContext(), title, 17, Color.BLACK));
            }
            for (int i = 0; i < items.length; i++) {
                // Copied into a final local so that each click listener reports its own index and
                // text.
                final int position = i;
                TextView item = text(getContext(), items[i], 15, 0xFF333333);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss runs first, so the popup is already closing when the listener is
                        // called.
                        dismiss();
                        if (listener != null) {
                            listener.onItemClick(position, items[position]);
                        }
                    }
                });
                panel.addView(item);
            }
            popupContentView.addView(panel);
        }

        @Override
        protected void animateDefault(View content) {
            // Bottom lists keep the parent's slide animation; centred lists fade from alpha 0 to 1
            // over XPopup's animation duration.
            if (bottom) {
                super.animateDefault(content);
            } else {
                content.setAlpha(0f);
                content.animate().alpha(1f).setDuration(XPopup.getAnimationDuration()).start();
            }
        }
    }

    static class ConfirmPopup extends CenterPopupView {
        private final String title;
        private final String content;
        private final String cancelText;
        private final String confirmText;
        private final ConfirmListener confirmListener;
        private final Runnable cancelListener;
        private final boolean hideCancel;

        ConfirmPopup(Context context, String title, String content, String cancelText, String confirmText,
                     ConfirmListener confirmListener, Runnable cancelListener, boolean hideCancel) {
            super(context);
            this.title = title;
            this.content = content;
            this.cancelText = cancelText;
            this.confirmText = confirmText;
            this.confirmListener = confirmListener;
            this.cancelListener = cancelListener;
            this.hideCancel = hideCancel;
        }

        @Override
        protected void onCreate() {
            LinearLayout panel = panel(getContext(), false);
            if (!TextUtils.isEmpty(title)) {
                panel.addView(text(getContext(), title, 17, Color.BLACK));
            }
            // The content row is added with no emptiness check, unlike the title.
            panel.addView(text(getContext(), content, 15, 0xFF333333));
            // Each button gets zero width and weight 1, so two buttons split the row evenly and a
            // lone confirm button takes all of it.
            LinearLayout buttons = new LinearLayout(getContext());
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (!hideCancel) {
                // A null cancelText falls back to the default word; an empty string is shown as it
                // is.
                TextView cancel = text(getContext(), cancelText == null ? "取消" : cancelText, 15, 0xFF999999);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (cancelListener != null) {
                            cancelListener.run();
                        }
                    }
                });
                buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            // The confirm button is always added, in orange, whether or not cancel is hidden.
            TextView confirm = text(getContext(), confirmText == null ? "确定" : confirmText, 15, 0xFFFF6A00);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            });
            buttons.addView(confirm, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            panel.addView(buttons);
            popupContentView.addView(panel);
        }
    }
}
