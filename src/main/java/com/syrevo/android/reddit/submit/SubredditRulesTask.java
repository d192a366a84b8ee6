package com.syrevo.android.reddit.submit;

import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.reddits.rules.RulesLoadTask;
import com.syrevo.android.reddit.reddits.rules.SubredditRule;
import com.syrevo.android.reddit.reddits.rules.SubredditRuleWrapper;

import java.lang.ref.WeakReference;

/**
 * Shows the rules of the chosen subreddit under the form, one bulleted short name a line; a
 * subreddit without rules hides them.
 */
class SubredditRulesTask extends RulesLoadTask {
    private final WeakReference<SubmitFragment> fragmentRef;

    SubredditRulesTask(SubmitFragment fragment, String subreddit) {
        super(subreddit, fragment.getActivity());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    protected void onPostExecute(SubredditRuleWrapper result) {
        super.onPostExecute(result);
        SubmitFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        if (result != null && result.getRules() != null && !result.getRules().isEmpty()) {
            StringBuilder rules = new StringBuilder();
            for (SubredditRule rule : result.getRules()) {
                if (rules.length() > 0) {
                    rules.append('\n');
                }
                rules.append(fragment.getString(R.string.bullet_unicode)).append(' ').append(rule.getShortName());
            }
            fragment.subredditRules = rules;
        } else {
            fragment.subredditRules = null;
        }
        if (fragment.mSubredditRulesTextView != null) {
            fragment.mSubredditRulesTextView.setVisibility(fragment.subredditRules != null ? View.VISIBLE : View.GONE);
            fragment.mSubredditRulesTextView.setText(fragment.subredditRules);
        }
    }
}
