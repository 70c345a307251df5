// Stand-in for XPopup 2.x (com.lxj.xpopup.enums.PopupAnimation), which no registry serves: how a popup's
// content enters.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation,
    TranslateFromRight
}
