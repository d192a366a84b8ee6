package com.syrevo.android.reddit.reddits.rules;

import java.util.List;

/**
 * The rules of a subreddit together with the site-wide rules, as /r/NAME/about/rules returns
 * them.
 */
public class SubredditRuleWrapper {
    private final List<SubredditRule> rules;
    private final List<String> siteRules;

    public SubredditRuleWrapper(List<SubredditRule> rules, List<String> siteRules) {
        this.rules = rules;
        this.siteRules = siteRules;
    }

    public List<SubredditRule> getRules() {
        return rules;
    }

    public List<String> getSiteRules() {
        return siteRules;
    }
}
