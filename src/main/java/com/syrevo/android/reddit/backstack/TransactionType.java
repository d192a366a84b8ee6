package com.syrevo.android.reddit.backstack;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.util.DeviceUtils;

/**
 * The back-stack entries of the modmail screen. Each entry is named after its constant and tells
 * which frame is in front after it, on phones and on tablets. Top-level entries are where the
 * screen was opened, or a return to the section list.
 */
public enum TransactionType {
    FROM_INTENT_OPEN_THREADS(true, R.id.modmail_threads_frame, R.id.modmail_threads_frame),
    FROM_INTENT_OPEN_SINGLE_THREAD(true, R.id.modmail_single_thread_frame, R.id.modmail_single_thread_frame),
    FROM_NAV_OPEN_THREADS(false, R.id.modmail_threads_frame, R.id.modmail_threads_frame),
    FROM_THREADS_OPEN_SINGLE_THREAD(false, R.id.modmail_single_thread_frame, R.id.modmail_single_thread_frame),
    FROM_THREADS_GO_HOME(true, R.id.modmail_nav_frame, R.id.modmail_nav_frame),
    FROM_SINGLE_THREAD_GO_HOME(true, R.id.modmail_threads_frame, R.id.modmail_threads_frame);

    private final boolean topLevel;
    private final int phoneFrameId;
    private final int tabletFrameId;

    TransactionType(boolean topLevel, int phoneFrameId, int tabletFrameId) {
        this.topLevel = topLevel;
        this.phoneFrameId = phoneFrameId;
        this.tabletFrameId = tabletFrameId;
    }

    public boolean isTopLevel() {
        return topLevel;
    }

    public int getPhoneFrameId() {
        return phoneFrameId;
    }

    public int getTabletFrameId() {
        return tabletFrameId;
    }

    /**
     * The frame in front on this device.
     */
    public int getFrameId() {
        return DeviceUtils.isTablet() ? tabletFrameId : phoneFrameId;
    }
}
