/*
 * Draws a vertical, centred overlay with a theme-coloured semitransparent background and an
 * optional label from the progress_overlay layout. Every constructor goes through initView, which
 * reads the label attribute, styles the view, inflates the content and then applies the label. The
 * label view is hidden whenever there is no text to show.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrevo.android.reddit.R;

public class ProgressOverlayView extends LinearLayout {

    private TextView labelView;

    private CharSequence labelText;

    public ProgressOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ProgressOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ProgressOverlayView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The text is held in labelText because labelView does not exist until the layout below is
        // inflated.
        if (attrs != null) {
            readLabelAttributes(context, attrs);
        }

        setBackgroundColor(resolveBackgroundColor(context));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable makes the overlay consume touches, so they do not reach views beneath
        // it.
        setClickable(true);

        LayoutInflater.from(context).inflate(R.layout.progress_overlay, this, true);
        labelView = findViewById(R.id.progress_overlay_label);

        setLabelText(labelText);
    }

    private void readLabelAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.ProgressOverlayView, 0, 0);

        try {
            // Index 0 is the first attribute of the ProgressOverlayView styleable. The array is
            // recycled even if reading throws.
            labelText = typedArray.getText(0);
        } finally {
            typedArray.recycle();
        }
    }

    private int resolveBackgroundColor(Context context) {
        TypedValue tv = new TypedValue();
        // With resolveRefs true, tv.resourceId names the colour resource that ContextCompat then
        // loads.
        context.getTheme().resolveAttribute(R.attr.progressOverlaySemitransparentBackgroundColor, tv, true);
        return ContextCompat.getColor(context, tv.resourceId);
    }

    public void setLabelText(CharSequence labelText) {
        labelView.setText(labelText);
        labelView.setVisibility(TextUtils.isEmpty(labelText) ? GONE : VISIBLE);
    }

    public void setLabelText(int stringResId) {
        labelView.setText(stringResId);
        // A resource id of 0 hides the label; any other id shows it, even if the string is empty.
        labelView.setVisibility(stringResId == 0 ? GONE : VISIBLE);
    }
}
