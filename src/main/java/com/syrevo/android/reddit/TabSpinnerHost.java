/*
 * Contract for a screen that supplies title text, a tab title and a URI, and fills a given
 * TabLayout and Spinner.
 */
package com.syrevo.android.reddit;

import com.google.android.material.tabs.TabLayout;
import android.widget.Spinner;

import com.syrevo.android.reddit.nfc.UriProvider;

public interface TabSpinnerHost extends UriProvider {
    CharSequence getTitleText();

    String getTabTitle();

    void setupTabSpinner(TabLayout tabs, Spinner spinner);
}
