/*
 * Click listener that makes the fragment reload its content, holding the fragment so the click can
 * reach it.
 */
package com.syrevo.android.reddit.things;

import android.view.View;

class ThingItemFragment$1 implements View.OnClickListener {
	final ThingItemFragment fragment;
    ThingItemFragment$1(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void onClick(View view) {
    	fragment.reload();
    }
}
