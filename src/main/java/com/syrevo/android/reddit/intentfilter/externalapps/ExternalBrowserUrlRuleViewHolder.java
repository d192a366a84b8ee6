package com.syrevo.android.reddit.intentfilter.externalapps;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

/**
 * Row views are bound once in newView and stored as the row tag under TAG_HOLDER, so bindView
 * skips view lookups.
 */
public class ExternalBrowserUrlRuleViewHolder {
    View itemView;

    @Bind(R.id.enabled_checkbox)
    CheckBox enabledCheckbox;
    @Bind(R.id.domain)
    TextView domainTextView;
    @Bind(R.id.additional_info)
    TextView additionalInfoTextView;

    ExternalBrowserUrlRuleViewHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }
}
