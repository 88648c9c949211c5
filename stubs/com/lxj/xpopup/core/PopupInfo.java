// Stand-in for XPopup 2 (com.lxj.xpopup): the options a popup is shown with, set through XPopup.Builder.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean autoDismiss = true;
    public boolean hasShadowBg = true;
    public View atView;
    public int offsetX;
    public int offsetY;
    public XPopupCallback xPopupCallback;
    // Kept as given; none of this app's popups has a text field, drag handle or themed list,
    // and they show without animation, so this stand-in does not act on them.
    public PopupAnimation popupAnimation;
    public int maxWidth;
    public int maxHeight;
    public boolean enableDrag = true;
    public boolean isCenterHorizontal = false;
    public boolean isRequestFocus = true;
    public boolean autoFocusEditText = true;
    public boolean autoOpenSoftInput = false;
    public boolean moveUpToKeyboard = true;
    public boolean hasStatusBarShadow = false;
    public boolean isDarkTheme = false;
}
