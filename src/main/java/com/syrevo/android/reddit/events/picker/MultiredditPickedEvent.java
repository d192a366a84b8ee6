package com.syrevo.android.reddit.events.picker;

import com.syrevo.android.reddit.things.objects.LabeledMulti;

/**
 * Posted when a multireddit is picked.
 */
public class MultiredditPickedEvent {
    public final LabeledMulti multi;

    public MultiredditPickedEvent(LabeledMulti multi) {
        this.multi = multi;
    }
}
