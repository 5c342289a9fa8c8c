package org.cocos2dx.lua.Tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.concurrent.Callable;

public class Tool {

    /**
     * The call's result, or fallback when it throws.
     */
    public static <T> T safetyCall(Callable<T> call, T fallback) {
        try {
            return call.call();
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        }
    }

    /**
     * Opens this app's notification settings: the app-notification page from Android 8 on, the app's details page
     * before.
     */
    public static void settingNotification(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
