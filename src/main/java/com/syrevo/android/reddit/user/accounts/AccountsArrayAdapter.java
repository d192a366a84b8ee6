/*
 * Renders device accounts as list rows that show only each account's name, reusing recycled rows
 * and a holder cached on the row's tag.
 */
package com.syrevo.android.reddit.user.accounts;

import android.accounts.Account;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syrevo.android.reddit.R;

class AccountsArrayAdapter extends ArrayAdapter<Account> {
    private LayoutInflater inflater;

    AccountsArrayAdapter(Context context) {
        // The zero layout id is never used, because getView is overridden and inflates its own
        // layout.
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.accounts_list_item, parent, false);
        }
        // A keyed tag is used, so the holder can sit alongside other tags on the same view.
        AccountRowHolder holder = (AccountRowHolder) convertView.getTag(R.id.TAG_HOLDER);
        if (holder == null) {
            holder = new AccountRowHolder(convertView);
            convertView.setTag(R.id.TAG_HOLDER, holder);
        }

        final Account account = getItem(position);
        holder.usernameView.setText(account.name);
        return convertView;
    }
}
