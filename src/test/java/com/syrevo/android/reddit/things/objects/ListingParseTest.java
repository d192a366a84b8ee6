package com.syrevo.android.reddit.things.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bluelinelabs.logansquare.LoganSquare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Parses reddit listings the way the app does, with the converters its application class registers. */
@RunWith(RobolectricTestRunner.class)
public class ListingParseTest {

    private static String q(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void parsesThreadListingWithPreviewAndGildings() throws Exception {
        String json = q("{'kind':'Listing','data':{'after':'t3_b2','before':null,'modhash':'mh','children':["
                + "{'kind':'t3','data':{'id':'a1','name':'t3_a1','title':'First &amp; best','subreddit':'pics','author':'alice',"
                + "'score':42,'ups':50,'downs':8,'gilded':2,'likes':null,'is_self':false,'url':'https://i.example.com/x.jpg','over_18':true,"
                + "'preview':{'images':[{'source':{'url':'https://i.example.com/x.jpg','width':1200,'height':800},"
                + "'resolutions':[{'url':'https://i.example.com/x108.jpg','width':108,'height':72}]}]}}},"
                + "{'kind':'t3','data':{'id':'b2','name':'t3_b2','title':'Second','is_self':true,'selftext':'hi','likes':true,'score':3}}]}}");

        ListingWrapper wrapper = LoganSquare.parse(json, ListingWrapper.class);

        Listing listing = wrapper.getData();
        assertEquals("t3_b2", listing.getAfter());
        assertEquals(2, listing.getChildren().length);
        ThreadThing first = ((ThreadThingWrapper) listing.getChildren()[0]).getThread();
        assertEquals("t3_a1", first.getName2());
        assertEquals(42, first.getScore());
        assertEquals(2, first.getGilded());
        assertNull(first.getLikes());
        assertTrue(first.isOver18());
        ThreadMediaPreviewImage image = first.getMediaPreview().getImages().get(0);
        assertEquals(1200, image.getSource().getWidth());
        assertEquals(108, image.getResolutions().get(0).getWidth());
        ThreadThing second = ((ThreadThingWrapper) listing.getChildren()[1]).getThread();
        assertEquals(Boolean.TRUE, second.getLikes());
        assertTrue(second.isSelf());
    }

    @Test
    public void parsesCommentTreeWithNestedRepliesAndMore() throws Exception {
        String json = q("[{'kind':'Listing','data':{'children':[{'kind':'t3','data':{'id':'a1','name':'t3_a1','title':'T'}}]}},"
                + "{'kind':'Listing','data':{'children':["
                + "{'kind':'t1','data':{'id':'c1','name':'t1_c1','author':'bob','body':'top','parent_id':'t3_a1','gilded':1,"
                + "'replies':{'kind':'Listing','data':{'children':["
                + "{'kind':'t1','data':{'id':'c2','name':'t1_c2','author':'carol','body':'reply','parent_id':'t1_c1','replies':''}}]}}}},"
                + "{'kind':'more','data':{'id':'c9','name':'t1_c9','parent_id':'t3_a1','count':7,'children':['c9','ca']}}]}}]");

        List<ListingWrapper> listings = LoganSquare.parseList(json, ListingWrapper.class);

        assertEquals(2, listings.size());
        ThingWrapper[] comments = listings.get(1).getData().getChildren();
        CommentThing top = (CommentThing) comments[0].getThing();
        assertEquals("bob", top.getAuthor());
        assertEquals(1, top.getGilded());
        assertFalse(top.isLoadMore());
        CommentThing reply = top.getReplies().getData().getChildren()[0].getCommentThing();
        assertEquals("t1_c2", reply.getName2());
        assertEquals("t1_c1", reply.getParentId());
        assertNull(reply.getReplies());
        CommentThing more = (CommentThing) comments[1].getThing();
        assertTrue(more.isLoadMore());
        assertEquals(7, more.getCount());
        assertEquals(2, more.getChildren().length);
    }
}
