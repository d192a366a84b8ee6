/*
 * Builds a two-button alert: the positive button opens the gold purchase page in a browser and the
 * negative one just closes the dialog.
 */
package com.syrevo.android.reddit.gold;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.BaseDialogFragment;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.things.objects.GildableThing;

/**
 * Shown when gilding with no creddits left: tells the user so and offers the page where creddits
 * are bought.
 */
public class GoldPurchaseDialog extends BaseDialogFragment {
    private static final String GOLD_URL = "https://www.reddit.com/gold";

    /**
     * The thing travels as a parcelable argument under "thing", so it stays with the fragment when
     * the fragment is recreated.
     */
    public static GoldPurchaseDialog newInstance(GildableThing thing) {
        GoldPurchaseDialog f = new GoldPurchaseDialog();
        Bundle args = new Bundle();
        args.putParcelable("thing", thing);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity is called inside the click handler, so the browser is opened from whichever
        // activity hosts the dialog at click time.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.gild_thing)
                .setMessage(R.string.no_creddits_buy_gold)
                .setPositiveButton(R.string.buy_creddits,
                        (dialog, which) -> IntentFilterUtils.openInBrowser(GOLD_URL, getActivity()))
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }
}
