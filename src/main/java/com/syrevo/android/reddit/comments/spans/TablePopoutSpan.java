/*
 * When its link is tapped, opens one table from a thing's rendered HTML in a web dialog. The
 * table's index comes from the number at the end of a popout path in the link URI, and that number
 * is parsed once at construction. On a tap, the HTML is read from the thing tagged on the view,
 * the table at that index is cut out and prefixed with a theme-dependent style header, and the
 * result is shown in a web dialog. The dialog uses the fragment manager of the first tagged
 * fragment found; if there is none, nothing happens.
 */
package com.syrevo.android.reddit.comments.spans;

import android.net.Uri;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.style.URLSpan;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.WebDialogFragment;
import com.syrevo.android.reddit.intentfilter.RedditUrlMatcher;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

public class TablePopoutSpan extends URLSpan {

    private static final String[] fragmentTags = {"threads", "comments", "profile", "inbox", "sidebar"};

    private int popoutId;

    public TablePopoutSpan(String url, Uri tableUri) {
        super(url);
        this.popoutId = parsePopoutId(tableUri);
    }

    @CheckResult
    public static int parsePopoutId(Uri tableUri) {
        // -1 means there is no popout id and is returned for a null URI, a missing path, a host
        // that isn't a Reddit host, a path without the popout prefix, or a suffix that isn't an
        // integer.
        int popoutId = -1;
        if (tableUri != null) {
            String path = tableUri.getPath();
            // A URI with no host, such as a bare path, is accepted as well as one on a Reddit
            // host.
            if (path != null && (tableUri.getHost() == null || RedditUrlMatcher.isRedditHost(tableUri.getHost())) && path.startsWith("/redditisfun-popout-")) {
                String popoutIdString = path.substring("/redditisfun-popout-".length());
                try {
                    popoutId = Integer.parseInt(popoutIdString);
                } catch (NumberFormatException ignored) {}
            }
        }
        return popoutId;
    }

    @Override
    public void onClick(final View view) {
        FragmentManager fm = findFragmentManager(view);
        if (fm != null) {
            String html = null;
            Object tag = view.getTag(R.id.TAG_VIEW_CLICK);
            if (tag instanceof ThreadThing) {
                html = ((ThreadThing) tag).getSelftextHtml();
            } else if (tag instanceof CommentThing) {
                html = ((CommentThing) tag).getBodyHtml();
            } else if (tag instanceof MessageThing) {
                html = ((MessageThing) tag).getBodyHtml();
            } else {
                // Tags other than the three thing types are cast to RedditThing, and its
                // description HTML is used.
                html = ((RedditThing) tag).getDescriptionHtml();
            }

            // The table markers are entity-escaped, so the HTML is searched as escaped text.
            final String table = extractTable(html, popoutId);
            html = buildStyleHeader() + table;

            // Marks the activity's fragment state as not saved before the dialog's fragment
            // transaction is made.
            if (view.getContext() instanceof FragmentActivity) {
                ((FragmentActivity) view.getContext()).onStateNotSaved();
            }
            WebDialogFragment web = WebDialogFragment.newInstance(html, true);
            web.show(fm, "popout_webview");
        }
    }

    @CheckResult
    private static String extractTable(String html, int popoutId) {
        String startTag = "&lt;table";
        String endTag = "&lt;/table&gt;";

        String table = "";
        int searchFrom = 0;
        int index = 0;
        int len = startTag.length();
        // The loop runs popoutId + 1 times, and each search starts just past the previous start
        // tag; for popoutId 1, the first pass finds table 0 and the second keeps the text from
        // table 1 onward.
        for (int i = 0; i <= popoutId; i++) {
            index = html.indexOf(startTag, searchFrom);
            table = html.substring(index);
            searchFrom = index + len;
        }
        // Cuts at the first closing tag after the chosen start and keeps that closing tag.
        int end = table.indexOf(endTag);
        table = table.substring(0, end + endTag.length());

        return table;
    }

    @CheckResult
    private static String buildStyleHeader() {
        // Dark themes get light body and link colors; table borders are black on a light theme and
        // gray on a dark one.
        boolean isLightTheme = AppSettings.getInstance().isLightTheme();
        String header = "<head><style>\n";
        if (!isLightTheme) {
            header += "body {color:#dddddd;} a {color:#66ccdd;}";
        }
        header += "table {\n" +
                "    border-collapse: collapse;\n" +
                "}\n" +
                "table, td, th {\n" +
                "    border: 1px solid ";
        if (isLightTheme) {
            header += "black";
        } else {
            header += "gray";
        }
        header += ";\n" +
                "}\n" +
                "</style></head>";
        // The header is entity-escaped so that it matches the escaped table text it is joined to.
        return org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(header);
    }

    // Use the fragment manager of the first known fragment that is found
    @Nullable
    private FragmentManager findFragmentManager(@NonNull View v) {
        // Returns null when no tagged fragment exists, and onClick then shows nothing.
        FragmentManager fm = ((FragmentActivity) v.getContext()).getSupportFragmentManager();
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
