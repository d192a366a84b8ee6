package com.syrevo.android.reddit.tasks;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.reddits.rules.ReportReason;

import java.util.ArrayList;

/**
 * Reports a thing for a reason from the report dialog: a subreddit rule goes as reason and
 * rule_reason, a site-wide rule as reason and site_reason, the reporter's own words as reason
 * "other" with other_reason. The subreddit is named with sr_name.
 */
public class ReportRequest extends ApiTask {

    private static final Uri reportUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "report");

    private final String thingId;
    private final String reason;
    private final ReportReason reasonType;
    private final String subreddit;

    public ReportRequest(String thingId, String reason, ReportReason reasonType, String subreddit, Context context) {
        super(reportUri, context);
        this.thingId = thingId;
        this.reason = reason != null ? reason.trim() : null;
        this.reasonType = reasonType;
        this.subreddit = subreddit;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ArrayList<String> form = new ArrayList<>(8);
        form.add("thing_id"); form.add(thingId);
        if (!TextUtils.isEmpty(subreddit)) {
            form.add("sr_name"); form.add(subreddit);
        }
        if (reasonType == ReportReason.OTHER_REASON) {
            form.add("reason"); form.add("other");
            form.add("other_reason"); form.add(reason);
        } else {
            form.add("reason"); form.add(reason);
            form.add(reasonType == ReportReason.SUBREDDIT_REASON ? "rule_reason" : "site_reason");
            form.add(reason);
        }
        return super.doInBackground(form.toArray(new String[0]));
    }
}
