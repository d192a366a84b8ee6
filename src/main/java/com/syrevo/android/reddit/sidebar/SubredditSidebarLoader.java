/*
 * Fetches a subreddit's about.json over HTTP and turns it into a RedditThing whose text is already
 * a rendered spannable of the description. The URL is built once in the constructor, and
 * parseResponse hands the stream to parseThing. parseThing parses the JSON with LoganSquare,
 * renders the description HTML with spoilers and extracts links. Download progress is forwarded to
 * the sidebar fragment found under the "sidebar" tag, if there is one.
 */
package com.syrevo.android.reddit.sidebar;

import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import android.text.Spannable;
import android.text.Spanned;

import com.syrevo.android.reddit.comments.CommentRenderTask;
import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.links.HtmlFormatter;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.RedditThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

public class SubredditSidebarLoader extends HttpListingRequest {
    private FragmentActivity activity;

    public SubredditSidebarLoader(FragmentActivity activity, String subreddit) {
        super(activity, aboutUri(subreddit), null);
        this.activity = activity;
    }

    private static Uri aboutUri(String subreddit) {
        Uri subredditUri = RedditUrls.subredditUri(subreddit);
        // Adds about.json as a trailing path segment to the subreddit URI.
        return subredditUri.buildUpon().appendPath("about.json").build();
    }

    @Override
    protected Object parseResponse(InputStream in) throws IOException {
        return parseThing(in);
    }

    @Override
    protected void setProgress(int progress) {
        if (activity != null) {
            // The fragment is looked up by the "sidebar" tag; if it is gone or was added under
            // another tag, the progress is dropped.
            final SidebarDialogFragment f = (SidebarDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sidebar");
            if (f != null) {
                f.updateProgress(progress);
            }
        }
    }

    protected RedditThing parseThing(InputStream in) throws IOException {
        // The JSON is a wrapper object whose inner thing holds the sidebar fields.
        RedditThing redditThing = LoganSquare.parse(in, RedditThingWrapper.class).getRedditThing();
        Spanned s = HtmlFormatter.fromHtmlWithSpoilers(redditThing.getDescriptionHtml());
        Spannable sSpannable = Spannable.Factory.getInstance().newSpannable(s);
        CommentRenderTask.extractLinks(redditThing.getTags(), redditThing.getLabels(), sSpannable);
        // Storing the rendering on the thing lets updateContent show it without further work;
        // SidebarBodyTask later replaces it with the spoiler-free version.
        redditThing.setText(sSpannable);

        return redditThing;
    }

}
