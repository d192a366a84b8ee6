/*
 * Reports an item by sending its thing id and, when one is given, a reason. The reason is trimmed
 * at construction. sendRequest then checks it against a string-array resource and sends it either
 * as a listed reason or as free text under "other".
 */
package com.syrevo.android.reddit.actions;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

import java.util.ArrayList;

public class ReportTask extends ApiTask {

    private String thingId;

    private String reason;

    private static final Uri reportUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "report");

    @Override
    protected Object doInBackground(Object[] params) {
        String[] strParams = (String[]) params;
        return sendRequest(strParams);
    }

    public ReportTask(String thingId, String reason, Activity activity) {
        super(reportUri, activity);
        this.thingId = thingId;
        // Commons Lang trim leaves null as null and turns "  spam  " into "spam"; all-space input
        // becomes "", and then no reason is sent.
        this.reason = reason != null ? org.apache.commons.lang3.StringUtils.trim(reason) : null;
    }

    protected Void sendRequest(String... params) {
        ArrayList<String> formParams = new ArrayList<>(6);
        formParams.add("thing_id"); formParams.add(thingId);
        if (!TextUtils.isEmpty(reason)) {
            // An exact, case-sensitive match in the resource array sends the text as reason;
            // anything else is sent as reason "other" with the text in other_reason.
            if (isKnownReason(reason)) {
                formParams.add("reason"); formParams.add(reason);
            } else {
                formParams.add("reason"); formParams.add("other");
                formParams.add("other_reason"); formParams.add(reason);
            }
        }

        return (Void) super.doInBackground(formParams.toArray(new String[formParams.size()]));
    }

    private boolean isKnownReason(String reason) {
        boolean result = false;
        // The array is read through the inherited context on every call.
        String[] knownReasons = context.getResources().getStringArray(R.array.report_known_reasons);
        for (String knownReason : knownReasons) {
            if (knownReason.equals(reason)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
