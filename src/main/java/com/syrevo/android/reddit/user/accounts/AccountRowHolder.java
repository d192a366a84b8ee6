/*
 * Caches one account row's username TextView so getView need not look it up again.
 */
package com.syrevo.android.reddit.user.accounts;

import android.view.View;
import android.widget.TextView;

import com.syrevo.android.reddit.R;

class AccountRowHolder {
    TextView usernameView;

    AccountRowHolder(View row) {
        usernameView = (TextView) row.findViewById(R.id.username);
    }
}
