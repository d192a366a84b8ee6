/*
 * Holds the views of one row in the rule list, bound once when the row is inflated so the adapter
 * can reuse them on later binds without looking them up again.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class ExternalBrowserUrlRuleViewHolder {
    View itemView;

    @BindView(R.id.enabled_checkbox)
    CheckBox enabledCheckbox;
    @BindView(R.id.domain)
    TextView domainTextView;
    @BindView(R.id.additional_info)
    TextView additionalInfoTextView;

    ExternalBrowserUrlRuleViewHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }
}
