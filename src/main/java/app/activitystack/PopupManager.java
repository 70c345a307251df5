/*
 * Holds one popup view reference for the whole app, so callers can ask hasPopupView whether one is
 * set; passing null to setPopupView clears it.
 */
package app.activitystack;

import com.lxj.xpopup.core.BasePopupView;

public class PopupManager {
    public BasePopupView popupView;

    public PopupManager() {
    }

    public static PopupManager getInstance() {
        return PopupViewHolder.getInstance();
    }

    public boolean hasPopupView(){
        return popupView != null;
    }

    public void setPopupView(BasePopupView popupView) {
        this.popupView = popupView;
    }

    public static class PopupViewHolder {
        public static final PopupManager instance = new PopupManager();

        public static PopupManager getInstance() {
            return instance;
        }
    }
}
