package dialog;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * Builds and shows the app's popups (the XPopup BasePopupView subclasses under dialog/ and
 * basics/dialog/): the content is shown over the activity in a Dialog window, with the options set
 * here.
 */
public class DialogBuilder {

    /**
     * Options for one popup, then show(). The setXxx forms are the same options under the names some
     * screens use (setCancelable = dismissOnBackPressed, setCanceledOnTouchOutside =
     * dismissOnTouchOutside, setShowShadow/setDimBehind = hasShadowBg, setTransparent = no shadow,
     * setContentView/setDialog/setContent = asCustom). The contents are complete popups that draw
     * their own title, close icon and buttons, so the show-title/close/cancel/confirm/loading/border
     * and full-screen/full-width flags are only kept and add nothing around them.
     */
    public static class PopupBuilder {
        private final XPopup.Builder builder;
        private BasePopupView content;

        public boolean autoDismiss = true;
        public boolean enableDrag = true;
        public boolean lightNavigationBar;
        public boolean showTitle = true;
        public boolean showClose = true;
        public boolean showCancel;
        public boolean showConfirm;
        public boolean showLoading;
        public boolean showBorder;
        public boolean fullScreen;
        public boolean fullWidth;
        public boolean keepOnRotate;

        public PopupBuilder(Context context) {
            builder = new XPopup.Builder(context);
        }

        public PopupBuilder dismissOnBackPressed(boolean dismiss) {
            builder.dismissOnBackPressed(dismiss);
            return this;
        }

        public PopupBuilder dismissOnTouchOutside(boolean dismiss) {
            builder.dismissOnTouchOutside(dismiss);
            return this;
        }

        public PopupBuilder hasShadowBg(boolean hasShadowBg) {
            builder.hasShadowBg(hasShadowBg);
            return this;
        }

        public PopupBuilder isDarkTheme(boolean isDarkTheme) {
            builder.isDarkTheme(isDarkTheme);
            return this;
        }

        public PopupBuilder hasStatusBar(boolean hasStatusBar) {
            builder.hasStatusBar(hasStatusBar);
            return this;
        }

        public PopupBuilder autoOpenSoftInput(boolean autoOpen) {
            builder.autoOpenSoftInput(autoOpen);
            return this;
        }

        public PopupBuilder moveUpToKeyboard(boolean moveUp) {
            builder.moveUpToKeyboard(moveUp);
            return this;
        }

        public PopupBuilder isDestroyOnDismiss(boolean destroy) {
            builder.isDestroyOnDismiss(destroy);
            return this;
        }

        public PopupBuilder destroyOnDismiss(boolean destroy) {
            return isDestroyOnDismiss(destroy);
        }

        public PopupBuilder popupAnimation(PopupAnimation animation) {
            builder.popupAnimation(animation);
            return this;
        }

        public PopupBuilder setPopupCallback(XPopupCallback callback) {
            builder.setPopupCallback(callback);
            return this;
        }

        /** Whether the popup may close itself after one of its actions. */
        public PopupBuilder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public PopupBuilder setDismissOnAction(boolean dismissOnAction) {
            return autoDismiss(dismissOnAction);
        }

        /** Whether the popup may be dragged away; these popups are fixed in place either way. */
        public PopupBuilder enableDrag(boolean enableDrag) {
            this.enableDrag = enableDrag;
            return this;
        }

        public PopupBuilder isLightNavigationBar(boolean light) {
            this.lightNavigationBar = light;
            return this;
        }

        public PopupBuilder setCancelable(boolean cancelable) {
            return dismissOnBackPressed(cancelable);
        }

        public PopupBuilder setCanceledOnTouchOutside(boolean cancel) {
            return dismissOnTouchOutside(cancel);
        }

        public PopupBuilder setShowShadow(boolean showShadow) {
            return hasShadowBg(showShadow);
        }

        public PopupBuilder setDimBehind(boolean dim) {
            return hasShadowBg(dim);
        }

        public PopupBuilder setTransparent(boolean transparent) {
            return hasShadowBg(!transparent);
        }

        /** false shows the popup at once, without its entrance animation. */
        public PopupBuilder setAnimated(boolean animated) {
            builder.popupAnimation(animated ? null : PopupAnimation.NoAnimation);
            return this;
        }

        public PopupBuilder setShowTitle(boolean show) {
            showTitle = show;
            return this;
        }

        public PopupBuilder setShowClose(boolean show) {
            showClose = show;
            return this;
        }

        public PopupBuilder setShowCloseButton(boolean show) {
            return setShowClose(show);
        }

        public PopupBuilder setShowCloseIcon(boolean show) {
            return setShowClose(show);
        }

        public PopupBuilder setShowCancel(boolean show) {
            showCancel = show;
            return this;
        }

        public PopupBuilder setShowConfirm(boolean show) {
            showConfirm = show;
            return this;
        }

        public PopupBuilder setShowLoading(boolean show) {
            showLoading = show;
            return this;
        }

        public PopupBuilder setShowBorder(boolean show) {
            showBorder = show;
            return this;
        }

        public PopupBuilder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public PopupBuilder setFullWidth(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        /** Whether the popup stays up when the screen turns; the screens here don't turn. */
        public PopupBuilder setKeepOnRotate(boolean keep) {
            keepOnRotate = keep;
            return this;
        }

        public PopupBuilder setContentView(BasePopupView popupView) {
            content = popupView;
            return this;
        }

        public PopupBuilder setDialog(BasePopupView popupView) {
            return setContentView(popupView);
        }

        public PopupBuilder setContent(BasePopupView popupView) {
            return setContentView(popupView);
        }

        /** Gives the options to the popup, which show() then puts on screen. */
        public BasePopupView asCustom(BasePopupView popupView) {
            content = popupView;
            return builder.asCustom(popupView);
        }

        public BasePopupView create(BasePopupView popupView) {
            return asCustom(popupView);
        }

        /** Shows the content set by setContentView (or its other names). */
        public BasePopupView show() {
            return asCustom(content).show();
        }
    }
}
