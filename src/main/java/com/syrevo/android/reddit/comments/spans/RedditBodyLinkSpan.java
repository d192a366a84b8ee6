/*
 * A link span for rendered body text that, when tapped, opens a dialog listing names and URLs
 * taken from the thing attached to the tapped view, instead of opening the URL directly. The
 * constructor makes protocol-relative and site-relative URLs absolute. Each tap records its time
 * in a static field, so other click handlers can ask isLinkClickInProgress whether a link tap just
 * happened. The dialog is shown through the fragment manager of the first fragment found under a
 * fixed list of tags, or the activity's own manager when none is found.
 */
package com.syrevo.android.reddit.comments.spans;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.style.URLSpan;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.intentfilter.LinksDialogFragment;
import com.syrevo.android.reddit.sidebar.SidebarDialogFragment;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.util.ArrayList;

public class RedditBodyLinkSpan extends URLSpan {
    
    /**
     * Searched in this order, and the first tag with an attached fragment wins.
     */
    private static final String[] fragmentTags = {"threads", "comments", "profile", "inbox", "sidebar"};

    /**
     * Handed to the links dialog together with the name and URL lists.
     */
    private int position;

    /**
     * When a link was last followed, in uptime milliseconds.
     */
    private static long lastLinkClickTime;

    public RedditBodyLinkSpan(String url, int position) {
        super(resolveUrl(url));
        this.position = position;
    }

    /**
     * A value like "//host/path" gets an https scheme, "/r/x" has its path placed on the site's
     * base URI, and anything else, including null, is returned unchanged; "//" is tested first
     * because it also starts with "/".
     */
    private static String resolveUrl(String url) {
        if (url != null) {
            if (url.startsWith("//")) {
                url = "https:" + url;
            } else if (url.startsWith("/")) {
                url = RedditUris.WWW_URI.buildUpon().encodedPath(url).build().toString();
            }
        }
        return url;
    }

    /**
     * True for half a second after a link was followed, so the tap that followed it does not also
     * act on the list row the link is in.
     */
    public static boolean isLinkClickInProgress() {
        // Uses the monotonic uptime clock, so changes to the wall clock don't shift the 500 ms
        // window.
        return android.os.SystemClock.uptimeMillis() - lastLinkClickTime < 500;
    }

    @Override
    public void onClick(final View view) {
        // Recorded before the dialog is built, so the window starts even if the rest of the
        // handler throws.
        lastLinkClickTime = android.os.SystemClock.uptimeMillis();
        final FragmentManager fm = findFragmentManager(view);
        ArrayList<String> names;
        ArrayList<String> urls;
        Runnable dismissAction = null;
        // The view is expected to carry a thing under this tag, and any tag not matched by the
        // first three checks is cast to RedditThing.
        Object tag = view.getTag(R.id.TAG_VIEW_CLICK);
        if (tag instanceof ThreadThing) {
            names = ((ThreadThing) tag).getFlairTags();
            urls = ((ThreadThing) tag).getTags();
        } else if (tag instanceof CommentThing) {
            names = ((CommentThing) tag).getExtraLabels();
            urls = ((CommentThing) tag).getExtraTags();
        } else if (tag instanceof MessageThing) {
            names = ((MessageThing) tag).getAncestorIds();
            urls = ((MessageThing) tag).getChildIds();
        } else {
            names = ((RedditThing) tag).getLabels();
            urls = ((RedditThing) tag).getTags();
            // Only this last case gives the dialog a dismiss action, and that action closes the
            // sidebar dialog if one is showing.
            dismissAction = new Runnable() {
                @Override
                public void run() {
                    // The sidebar is looked up when the action runs, not when the link is tapped.
                    SidebarDialogFragment sidebar = (SidebarDialogFragment) fm.findFragmentByTag("sidebar");
                    if (sidebar != null) {
                        sidebar.dismissAllowingStateLoss();
                    }
                }
            };
        }

        LinksDialogFragment links = LinksDialogFragment.newInstance(names, urls, position);
        links.setDismissAction(dismissAction);
        links.show(fm, "links");
    }

    private FragmentManager findFragmentManager(View v) {
        FragmentManager fm = ((FragmentActivity) v.getContext()).getSupportFragmentManager();
        // Use the fragment manager of the first known fragment that is found
        for (String t: fragmentTags) {
            Fragment f = fm.findFragmentByTag(t);
            if (f != null && f.getFragmentManager() != null) {
                fm = f.getFragmentManager();
                return fm;
            }
        }
        // No tagged fragment was found, so the activity's own manager is used.
        return ((FragmentActivity) v.getContext()).getSupportFragmentManager();
    }
}
