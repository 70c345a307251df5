// Stand-in for XPopup 2.x (com.lxj.xpopup.core.PopupInfo), which no registry serves: the options
// XPopup.Builder collects for one popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public Boolean hasShadowBg = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDarkTheme = false;
    public Boolean hasStatusBar = true;
    public Boolean hasNavigationBar = true;
    public Boolean autoOpenSoftInput = false;
    public Boolean isRequestFocus = true;
    public Boolean isMoveUpToKeyboard = true;
    public Boolean isDestroyOnDismiss = false;
    public PopupAnimation popupAnimation;
    public View atView;
    public int offsetY;
    public XPopupCallback xPopupCallback;
}
