/*
 * Holds the things array of the reply; each wrapper yields one comment or "more" entry, in server
 * order.
 */
package com.syrevo.android.reddit.comments.more;

import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MoreCommentsResponseJsonData {
    @JsonField
    private CommentThingWrapper[] things;

    public CommentThingWrapper[] getThings() {
        return things;
    }

    public void setThings(CommentThingWrapper[] things) {
        this.things = things;
    }
}
