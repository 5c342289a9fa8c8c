package org.cocos2dx.lua.Tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import org.cocos2dx.lua.LuckyGoApp;

public class ClipboardUtil {

    private static ClipboardManager getClipboard() {
        return (ClipboardManager) LuckyGoApp.GetInstance().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * The text of the primary clip's first item, "" when there is none.
     */
    public static String getClipText() {
        ClipData clip = getClipboard().getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return "";
        CharSequence text = clip.getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }

    /**
     * Removes the primary clip, so that getClipText gives "" after it.
     */
    public static void deleteClipTop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getClipboard().clearPrimaryClip();
        } else {
            getClipboard().setPrimaryClip(ClipData.newPlainText(null, ""));
        }
    }
}
