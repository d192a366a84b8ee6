package com.syrevo.android.reddit.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * For fields holding a subreddit, multireddit or user name: names never contain whitespace, so
 * any typed or pasted whitespace is removed as it arrives.
 */
public class SubredditNameWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            if (Character.isWhitespace(s.charAt(i))) {
                // The delete calls this watcher again, which removes the rest of the whitespace.
                s.delete(i, i + 1);
                break;
            }
        }
    }
}
