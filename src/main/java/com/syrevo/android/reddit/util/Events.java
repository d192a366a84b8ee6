package com.syrevo.android.reddit.util;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts app events on the default EventBus.
 */
public final class Events {

    private Events() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
