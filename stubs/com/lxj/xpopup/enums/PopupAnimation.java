// Stand-in for XPopup 2 (com.lxj.xpopup): the popup animation choice; this stand-in shows and hides popups without animation.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation
}
