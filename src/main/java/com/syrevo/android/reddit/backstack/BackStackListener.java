package com.syrevo.android.reddit.backstack;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.databinding.ActivityModmailBinding;
import com.syrevo.android.reddit.mail.newmodmail.ModmailActivity;
import com.syrevo.android.reddit.mail.newmodmail.ModmailNavCallbacks;
import com.syrevo.android.reddit.util.DeviceUtils;

/**
 * Keeps the modmail screen in step with its back stack. Every entry must be named after a
 * TransactionType constant; an empty stack stands for the base transaction. After each change the
 * frame of the top entry is shown, and its fragment gives the app bar title and subtitle.
 */
public class BackStackListener implements FragmentManager.OnBackStackChangedListener {

    private final ModmailActivity activity;
    private final ActivityModmailBinding binding;
    private final TransactionType baseTransaction;

    public BackStackListener(ModmailActivity activity, ActivityModmailBinding binding, TransactionType baseTransaction) {
        this.activity = activity;
        this.binding = binding;
        this.baseTransaction = baseTransaction;
    }

    public TransactionType getBaseTransaction() {
        return baseTransaction;
    }

    /**
     * The top entry's type, or the base transaction when the stack is empty.
     */
    public TransactionType getTopTransaction() {
        FragmentManager fm = activity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            return baseTransaction;
        }
        return TransactionType.valueOf(fm.getBackStackEntryAt(count - 1).getName());
    }

    /**
     * The transaction whose frame is in front; the same as the top one.
     */
    public TransactionType getCurrentTransaction() {
        return getTopTransaction();
    }

    @Override
    public void onBackStackChanged() {
        TransactionType current = getCurrentTransaction();
        int frameId = current.getFrameId();
        boolean tablet = DeviceUtils.isTablet();

        // On tablets the section list stays beside the content; its overlay dims it while it is
        // not in front. On phones only the front frame shows.
        boolean navInFront = frameId == R.id.modmail_nav_frame;
        binding.navContainer.setVisibility(tablet || navInFront ? View.VISIBLE : View.GONE);
        binding.navOverlay.setVisibility(tablet && !navInFront ? View.VISIBLE : View.GONE);
        View threadsFrame = activity.findViewById(R.id.modmail_threads_frame);
        View singleThreadFrame = activity.findViewById(R.id.modmail_single_thread_frame);
        threadsFrame.setVisibility(frameId == R.id.modmail_threads_frame
                || (tablet && frameId == R.id.modmail_nav_frame) ? View.VISIBLE : View.GONE);
        singleThreadFrame.setVisibility(frameId == R.id.modmail_single_thread_frame ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.modmail_content_container).setVisibility(
                threadsFrame.getVisibility() == View.VISIBLE || singleThreadFrame.getVisibility() == View.VISIBLE
                        ? View.VISIBLE : View.GONE);

        // The drawer's icon shows at the top levels, the up arrow deeper in.
        activity.setDrawerIndicatorEnabled(current.isTopLevel() || current == TransactionType.FROM_NAV_OPEN_THREADS);

        // A fragment still being created has no title yet; it asks again once it has one.
        Fragment front = activity.getSupportFragmentManager().findFragmentById(frameId);
        if (front instanceof ModmailNavCallbacks && front.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            ModmailNavCallbacks callbacks = (ModmailNavCallbacks) front;
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(callbacks.getTitle());
                actionBar.setSubtitle(callbacks.getSubtitle());
            }
            callbacks.hideSpinner(activity.getSubredditSpinner());
        }
        activity.invalidateOptionsMenu();
    }
}
