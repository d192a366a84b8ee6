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
    
    private static final String[] fragmentTags = {"threads", "comments", "profile", "inbox", "sidebar"};

    private int position;

    public RedditBodyLinkSpan(String url, int position) {
        super(resolveUrl(url));
        this.position = position;
    }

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

    @Override
    public void onClick(final View view) {
        final FragmentManager fm = findFragmentManager(view);
        ArrayList<String> names;
        ArrayList<String> urls;
        Runnable dismissAction = null;
        Object tag = view.getTag(R.id.TAG_VIEW_CLICK);
        if (tag instanceof ThreadThing) {
            names = ((ThreadThing) tag).getLinkNames();
            urls = ((ThreadThing) tag).getLinkUrls();
        } else if (tag instanceof CommentThing) {
            names = ((CommentThing) tag).getLinkNames();
            urls = ((CommentThing) tag).getLinkUrls();
        } else if (tag instanceof MessageThing) {
            names = ((MessageThing) tag).getLinkNames();
            urls = ((MessageThing) tag).getLinkUrls();
        } else {
            names = ((RedditThing) tag).getLinkNames();
            urls = ((RedditThing) tag).getLinkUrls();
            dismissAction = new Runnable() {
                @Override
                public void run() {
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
        return null;
    }
}
