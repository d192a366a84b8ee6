package com.syrevo.android.reddit.links;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.syrevo.android.reddit.R;

public class ToastHelper {

    /**
     * Shows a toast near the given view. The toast is shifted up by the space above
     * the activity's content view (such as an action bar) plus the larger of the
     * view's height and a minimum offset.
     */
    public static void showToastNearView(final CharSequence text, final View view,
                                         final int duration, final Activity activity) {
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();
        final int viewScreenPosition[] = new int[2];
        view.getLocationOnScreen(viewScreenPosition);
        
        // Determine the height of the action bar, if there is one.
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final View contentView = activity.findViewById(android.R.id.content);
        // The screen height minus the content view's measured height. This is only correct once
        // the content view has been measured; before that the measured height is 0.
        final int actionBarHeight = dm.heightPixels - contentView.getMeasuredHeight();
        final int yOffset = Math.max(viewHeight,
                activity.getResources().getDimensionPixelOffset(R.dimen.toast_min_y_offset)) + actionBarHeight;
        
        final Toast toast = Toast.makeText(activity, 
                                           text, duration);
        // With TOP|LEFT gravity the offsets are screen coordinates. The toast is centred on the
        // view's left edge and placed yOffset above the view's top.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, 
                         viewScreenPosition[0] - (viewWidth / 2), 
                         viewScreenPosition[1] - yOffset);
        toast.show();
    }

}
