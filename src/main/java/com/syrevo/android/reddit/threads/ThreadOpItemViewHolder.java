/*
 * Manages a thread's self text block: it binds the text and its button containers, and sends
 * touches on the text to link handling. It toggles between a collapsed view of five lines and the
 * full text. Each toggle runs a two-phase scale animation that hides one button container and
 * shows the other. The animation duration is read once from system resources into a static field
 * that all instances share, as they share the two interpolators.
 */
package com.syrevo.android.reddit.threads;

import android.animation.TimeInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.LinkTouchListener;

public class ThreadOpItemViewHolder {
    /**
     * The interpolators are static, so every instance shares these two stateless objects.
     * Accelerate is used for the shrinking phase, and decelerate for the growing phase.
     */
    private static final TimeInterpolator accelerateInterpolator = new AccelerateInterpolator();
    static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * A value of 0 means the duration has not been read yet. The first constructed holder loads
     * it, and later holders reuse it.
     */
    static int shortAnimTime = 0;
    
    @BindView(R.id.selftext_container) View selftextContainer;
    @BindView(R.id.selftext) public TextView selftext;
    @BindView(R.id.selftext_spoiler_overlay) View selftextSpoilerOverlay;
    @BindView(R.id.reply_dummy) View replyDummy;
    @BindView(R.id.collapse_selftext_button_container) public ViewGroup collapseSelftextButtonContainer;
    @BindView(R.id.expand_selftext_button_container) public ViewGroup expandSelftextButtonContainer;

    /**
     * The final field keeps one ThreadLongClickListener per holder, and onLongClickSelftext passes
     * long presses to it.
     */
    final public ThreadLongClickListener expandState = new ThreadLongClickListener();

    private final LinkTouchListener linkTouchListener = new LinkTouchListener();

    public ThreadOpItemViewHolder(View v) {
        // Binding must come first, because the next line uses selftext.
        ButterKnife.bind(this, v);
        // The text view gets its own new LinkTouchListener, separate from the linkTouchListener
        // field used by onTouchSelftext.
        selftext.setOnTouchListener(new LinkTouchListener());

        if (shortAnimTime == 0) {
            // This needs a Context, so it waits for the first view and is not done in a static
            // initializer.
            shortAnimTime = v.getContext()
                    .getResources().getInteger(android.R.integer.config_shortAnimTime);
        }
    }

    /**
     * Long-pressing the self text opens the context menu through expandState.
     */
    boolean onLongClickSelftext(View v) {
        return expandState.onLongClick(v);
    }

    /**
     * Touches on the self text go to the link handling, so links in it can be tapped.
     */
    boolean onTouchSelftext(View v, MotionEvent event) {
        return linkTouchListener.onTouch(v, event);
    }

    public void collapseSelftext() {
        // Limits the text to five lines, then swaps from the collapse button container to the
        // expand one.
        selftext.setMaxLines(5);
        animateButtonSwap(collapseSelftextButtonContainer, expandSelftextButtonContainer);
    }
    
    public void expandSelftext() {
        // Integer.MAX_VALUE lifts the line limit. scrollTo(0, 0) resets any scroll offset left
        // from the collapsed state, so the text starts at its top.
        selftext.setMaxLines(Integer.MAX_VALUE);
        selftext.scrollTo(0, 0);
        animateButtonSwap(expandSelftextButtonContainer, collapseSelftextButtonContainer);
    }

    // Shrinks the first view out of sight, then grows the second one in its place.
    private void animateButtonSwap(final View animatedView, final View revealedView) {
        // The revealed view starts invisible and at zero scale, so it cannot flash at full size
        // before the first phase ends.
        revealedView.setVisibility(View.INVISIBLE);
        revealedView.setScaleX(0f);
        revealedView.setScaleY(0f);

        // The first phase shrinks animatedView. The second phase starts only in its end action, so
        // a swap takes twice shortAnimTime; for example, 200 ms per phase gives 400 ms.
        animatedView.animate()
                .setDuration(shortAnimTime).setInterpolator(accelerateInterpolator)
                .scaleX(0f).scaleY(0f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the end scale again pins the final state in case the animation
                        // stopped short of it.
                        animatedView.setScaleX(0f);
                        animatedView.setScaleY(0f);
                        // GONE removes the shrunk view from layout, so the revealed view can take
                        // its place.
                        animatedView.setVisibility(View.GONE);

                        revealedView.setVisibility(View.VISIBLE);
                        // The second phase grows the revealed view from zero back to full size.
                        revealedView.animate()
                                .setDuration(shortAnimTime).setInterpolator(decelerateInterpolator)
                                .scaleX(1f).scaleY(1f)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Pins the full scale at the end, for the same reason as
                                        // in the first phase.
                                        revealedView.setScaleX(1f);
                                        revealedView.setScaleY(1f);
                                    }
                                });
                    }
                });
    }

    /**
     * Placeholder padding view, filled by the same ButterKnife binding as the other fields.
     */
    @BindView(R.id.selftext_placeholder_padding) View selftextPlaceholderPadding;
}
