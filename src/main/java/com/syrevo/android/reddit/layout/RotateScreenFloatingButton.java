package com.syrevo.android.reddit.layout;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.util.ContextUtils;

/**
 * Button that flips the activity between portrait and landscape on click and can hide itself after
 * a delay.
 */
public class RotateScreenFloatingButton extends AppCompatImageButton implements View.OnClickListener {

    private View.OnClickListener clickListener;

    private Activity activity;

    private final HideRunnable hideTask = new HideRunnable();

    public RotateScreenFloatingButton(Context context) {
        super(context, null, R.attr.rotateScreenFloatingButtonStyle);
        init();
    }

    public RotateScreenFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.rotateScreenFloatingButtonStyle);
        init();
    }

    public RotateScreenFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor no Activity is looked up, so activity stays null and the click
        // handler is not installed.
        if (isInEditMode()) {
            return;
        }

        this.activity = ContextUtils.findActivity(getContext());
        if (activity == null) {
            throw new IllegalArgumentException("Requires Activity context");
        }

        // This view handles its own clicks; outside listeners are stored separately.
        super.setOnClickListener(this);
    }

    /**
     * Show or hide this view, and automatically hide it after showing for <code>delayMillis</code>.
     * An update to the button's visibility will always cancel a previous auto-hide request, and
     * potentially set a new one.
     */
    public void showFor(boolean show, int delayMillis) {
        setVisibility(show ? View.VISIBLE : View.GONE);
        // Clearing first leaves at most one pending hide; hideTask is a single final instance, so
        // removeCallbacks always matches it.
        removeCallbacks(hideTask);

        if (show) {
            postDelayed(hideTask, delayMillis);
        }
    }

    /**
     * Toggle this view's visibility, and hide automatically after <code>delayMillis</code> if it
     * was toggled to VISIBLE.
     */
    public void toggleFor(int delayMillis) {
        showFor(getVisibility() != View.VISIBLE, delayMillis);
    }

    /**
     * Any orientation other than landscape, including undefined, leads to landscape. The rotation
     * runs before the outside listener, which may be null.
     */
    @Override
    public void onClick(View v) {
        // Switch to the opposite of the current orientation
        int orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // A fixed requested orientation holds until another is requested.
        activity.setRequestedOrientation(orientation);

        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Overridden so outside code cannot replace the rotation handler; the given listener runs
     * after it in onClick.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    private class HideRunnable implements Runnable {

        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    }
}
