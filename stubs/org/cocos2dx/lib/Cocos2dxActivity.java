package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt: it loads the game's native library named by the
 * manifest meta-data android.app.lib_name, shows a plain game view, runs "GL thread" work on the main looper, and
 * prints and keeps, in arrival order, every event that the game's SendEvent receives.
 */
public class Cocos2dxActivity extends Activity {

    /** "name: info" of each event that reached the engine, in arrival order. */
    public static final List<String> EVENTS = new ArrayList<>();

    protected FrameLayout mFrameLayout;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle metaData = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            System.loadLibrary(metaData.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    /** Called by the game library's SendEvent. */
    public static void onEvent(String name, String info) {
        String event = name + ": " + info;
        System.out.println("engine received " + event);
        EVENTS.add(event);
    }
}
