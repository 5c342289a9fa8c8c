package org.cocos2dx.lua.dialog;

/**
 * Hears of a BaseDialog's dismissal and focus changes.
 */
public interface DialogChangedListener {

    void onDismiss(BaseDialog dialog);

    void onWindowFocusChanged(BaseDialog dialog, boolean hasFocus);
}
