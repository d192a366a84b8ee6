package com.syrevo.android.reddit.things;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.SortType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Fetches listings through the app's HTTP layer from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ThingListingRequestTest {

    private StubRedditServer server;
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private List<Thing> load(Uri uri) {
        return (List<Thing>) new ThingListingRequest(activity, uri).loadInBackground();
    }

    @Test
    public void newSortListsNewestFirstAndPagesWithAfter() {
        Uri uri = SortType.NEW.buildListingUri(RedditUrls.subredditUri("programming"), null)
                .buildUpon().appendQueryParameter("limit", "4").build();

        List<Thing> first = load(uri);

        assertEquals(4, first.size());
        long previous = Long.MAX_VALUE;
        for (Thing thing : first) {
            ThreadThing thread = (ThreadThing) thing;
            assertEquals("programming", thread.getSubreddit());
            assertTrue(thread.getCreatedUtc() <= previous);
            previous = thread.getCreatedUtc();
        }
        String after = first.get(3).getName2();
        List<Thing> second = load(uri.buildUpon().appendQueryParameter("after", after).build());
        assertTrue(((ThreadThing) second.get(0)).getCreatedUtc() <= previous);
        for (Thing thing : second) {
            for (Thing seen : first) {
                assertTrue(!thing.getName2().equals(seen.getName2()));
            }
        }
    }

    @Test
    public void topSortOrdersByScore() {
        List<Thing> top = load(SortType.TOP.buildListingUri(RedditUrls.subredditUri("pics"), "all"));

        for (int i = 1; i < top.size(); i++) {
            assertTrue(((ThreadThing) top.get(i - 1)).getScore() >= ((ThreadThing) top.get(i)).getScore());
        }
    }

    @Test
    public void unknownSubredditFailsWithoutThings() {
        assertNull(load(SortType.HOT.buildListingUri(RedditUrls.subredditUri("nosuchplace"), null)));
    }
}
