/*
 * Requests one subreddit's rules and parses the reply into a SubredditRuleWrapper. The constructor
 * builds the rules URI from the name and keeps the name for error text. parseResponse reads the
 * whole stream, parses it as JSON, and collects the "rules" objects and "site_rules" strings. Any
 * JSON error becomes an IOException.
 */
package com.syrevo.android.reddit.reddits.rules;

import android.content.Context;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the rules of one subreddit from /r/NAME/about/rules.json. The result is null when the
 * request fails.
 */
public class RulesLoadTask extends ApiRequest<SubredditRuleWrapper> {

    protected final String subreddit;

    public RulesLoadTask(String subreddit, Context context) {
        // appendPath percent-encodes each segment, so "pics" gives r/pics/about/rules.json, and a
        // name holding "/" stays inside one segment.
        super(RedditUris.WWW_URI.buildUpon()
                .appendPath("r")
                .appendPath(subreddit)
                .appendPath("about")
                .appendPath("rules.json")
                .build(), context);
        this.subreddit = subreddit;
    }

    @Override
    protected SubredditRuleWrapper parseResponse(InputStream in) throws IOException {
        // The full body is buffered first because JSONObject parses from a complete string, not
        // from a stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        try {
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            List<SubredditRule> rules = new ArrayList<>();
            JSONArray rulesJson = json.optJSONArray("rules");
            // A missing "rules" array yields an empty list, not null. Absent fields fall back:
            // kind to "all", short_name to an empty string, and priority to the index, so an
            // unnumbered third rule gets 2. A non-object entry throws and fails the whole parse.
            for (int i = 0; rulesJson != null && i < rulesJson.length(); i++) {
                JSONObject rule = rulesJson.getJSONObject(i);
                rules.add(new SubredditRule(
                        rule.optString("kind", "all"),
                        rule.optString("short_name"),
                        rule.optString("description", null),
                        rule.optString("violation_reason", null),
                        rule.optString("description_html", null),
                        rule.optDouble("created_utc", 0),
                        rule.optInt("priority", i)));
            }
            List<String> siteRules = new ArrayList<>();
            JSONArray siteRulesJson = json.optJSONArray("site_rules");
            for (int i = 0; siteRulesJson != null && i < siteRulesJson.length(); i++) {
                siteRules.add(siteRulesJson.getString(i));
            }
            return new SubredditRuleWrapper(rules, siteRules);
        } catch (JSONException e) {
            throw new IOException("Could not parse rules of " + subreddit, e);
        }
    }
}
