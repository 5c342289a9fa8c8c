/*
 * Text view that shows a time source's seconds as hours, minutes and seconds through a
 * three-argument format. start runs a 60 s CountDownTimer with 1 s ticks, and each tick pulls
 * acquireTime. Each finish restarts the timer and calls sync, so it keeps running until destroy or
 * detaching cancels it.
 */
package org.cocos2dx.lua.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TimerView extends AppCompatTextView {

    /**
     * The format receives the hour, minute and second strings in that order.
     */
    private String formatString = "%s:%s:%s";
    private CountDownTimer timer;
    /**
     * Set by destroy so that a finish callback can no longer restart the timer.
     */
    private boolean destroyed;
    private TimeAcquirer acquirer;

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFormatString(String formatString) {
        this.formatString = formatString;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void start(TimeAcquirer acquirer) {
        // Cancels any earlier timer so repeated start calls do not leave two running.
        if (timer != null) timer.cancel();
        this.acquirer = acquirer;
        timer = new CountDownTimer(60 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                TimerView.this.onTick();
            }

            @Override
            public void onFinish() {
                TimerView.this.onFinish();
            }
        };
        timer.start();
    }

    private void onTick() {
        if (acquirer != null) {
            setTextByTime(acquirer.acquireTime());
        } else if (timer != null) {
            timer.cancel();
        }
    }

    private void onFinish() {
        if (destroyed) return;
        if (timer != null) timer.start();
        if (acquirer != null) acquirer.sync();
    }

    private void setTextByTime(int time) {
        // For example, 3725 seconds gives hour 1, minute 2 and second 5, shown as 01:02:05 with
        // the default format; hours are not capped at 24.
        int hour = time / 3600;
        int minute = (time % 3600) / 60;
        int second = time % 60;
        setText(String.format(formatString, wrapInt(hour), wrapInt(minute), wrapInt(second)));
    }

    private String wrapInt(int n) {
        return n > 9 ? String.valueOf(n) : "0" + n;
    }

    public void destroy() {
        destroyed = true;
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels the timer without setting destroyed, so a later start call can still
        // run it again.
        if (timer != null) timer.cancel();
    }

    public interface TimeAcquirer {

        int acquireTime();

        void sync();
    }
}
