/*
 * Base for the app's full-screen transparent dialogs: subclasses supply a layout id and an
 * initView hook, and onCreate inflates the layout, lets initView wire it, sets it as content and
 * stretches the window to match its parent. The dialog registers itself as its own dismiss
 * listener. It forwards dismissal and window-focus changes to a single DialogChangedListener,
 * which is how outside code observes these events.
 */
package org.cocos2dx.lua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import goodluck.lucky.money.scratch.win.real.cash.day.R;

public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {

    private DialogChangedListener mListener;

    BaseDialog(@NonNull Context context) {
        super(context, R.style.transparent_dialog);
        // Goes through super because this class's own setOnDismissListener ignores its argument,
        // which keeps the dialog itself as the one dismiss listener.
        super.setOnDismissListener(this);
    }

    @LayoutRes
    protected abstract int layout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(layout(), null);
        // initView runs before setContentView, so subclasses work on the inflated tree before it
        // is attached to the window.
        initView(view);
        this.setContentView(view);
        fullscreen();
    }

    protected abstract void initView(View view);

    /**
     * Builds a rounded top-to-bottom gradient; a width or height of zero or less, such as the -1
     * subclasses pass, skips setSize, so the drawable has no intrinsic size and takes the view's
     * bounds.
     */
    protected Drawable getBackground(int width, int height, int radius){
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setShape(GradientDrawable.RECTANGLE);
        colorDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        colorDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        colorDrawable.setCornerRadius(radius);
        if (width > 0 && height > 0) colorDrawable.setSize(width, height);
        colorDrawable.setColors(new int[]{0xff07ab86, 0xff07ab87});
        return colorDrawable;
    }

    private void fullscreen() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Ignores any listener passed in; callers observe dismissal through setListener instead.
     */
    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {}

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null) mListener.onDismiss(this);
    }

    /**
     * No-op hook for a string parameter; TimerDialog overrides it to read a countdown.
     */
    public void setLuaParams(String params) {

    }

    public DialogChangedListener getListener() {
        return mListener;
    }

    public void setListener(DialogChangedListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mListener != null) mListener.onWindowFocusChanged(this, hasFocus);
    }
}
