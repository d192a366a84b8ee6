/*
 * Requests a listing and reduces the response to the single thing it names, marking a thread as
 * clicked when history already contains it.
 */
package com.syrevo.android.reddit.comments;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.history.HistoryManager;
import com.syrevo.android.reddit.things.ThingListingRequest;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CommentsListingLoader extends ThingListingRequest {

    private String requestUrl;
    private String thingKind;

    public CommentsListingLoader(Activity parentActivity, Uri normalizedUri, String requestUrl, String thingKind) {
        super(parentActivity, normalizedUri);
        this.requestUrl = requestUrl;
        this.thingKind = thingKind;
    }

    /**
     * The response is a JSON array of listings; when thingKind is "t1" the second listing is used,
     * otherwise the first. Only the first child is kept, so an empty children array throws. The
     * one-item list is stored in the inherited result field as well as returned.
     */
    @Override
    protected List<Thing> parseListing(InputStream in) throws IOException {
        List<ListingWrapper> listings = LoganSquare.parseList(in, ListingWrapper.class);
        ListingWrapper wrapper;
        if ("t1".equals(thingKind)) {
            wrapper = listings.get(1);
        } else {
            wrapper = listings.get(0);
        }
        Thing thing = wrapper.getData().getChildren()[0].getThing();
        thing.prepare();
        if (thing instanceof ThreadThing) {
            ThreadThing thread = (ThreadThing) thing;
            if(HistoryManager.isInHistory(thread.getUrl(), thread.getId())) {
                thread.setClicked(true);
            }
        }
        result = new ArrayList<>();
        ((List) result).add(thing);
        return (List) result;
    }

    public String getRequestUrl() { return requestUrl; }

    /**
     * Delegates to parseListing, so the response object is that one-item list.
     */
    @Override
    protected Object parseResponse(InputStream responseStream) throws IOException {
        return parseListing(responseStream);
    }
}
