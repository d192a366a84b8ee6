/*
 * BuyThemeTask bound to ThemeShopActivity. When the task finishes, it clears the activity's
 * purchaseTask slot if that slot still holds this task, then shows a toast. On success it also
 * marks the theme enabled in the adapter and refreshes the list; on an error message it shows that
 * message. Cancelling also clears the slot.
 */
package com.syrevo.android.reddit.theme.shop;

import android.util.Log;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.listing.ThemeInfo;

class ThemeBuyTask extends BuyThemeTask {
    final ThemeShopActivity activity;
    private final ThemeInfo themeInfo;

    public ThemeBuyTask(ThemeShopActivity activity, String googleAccountName,
                        String b64Token, ThemeInfo themeInfo) {
        super(googleAccountName, b64Token, themeInfo.getId(), activity);
        this.activity = activity;
        this.themeInfo = themeInfo;
    }

    protected void onPostExecute(Object result) {
        final String errorMessage = (String) result;
        onBuyResult(errorMessage);
    }

    protected void onBuyResult(String errorMessage) {
        super.onPostExecute(errorMessage);

        // The identity check keeps a newer task stored in the slot from being cleared by an older
        // one.
        if (activity.purchaseTask == this) {
            activity.purchaseTask = null;
        }
        // On success
        if (errorMessage == null) {
            Toast.makeText(activity, R.string.purchase_success, Toast.LENGTH_LONG).show();

            // Update the adapter to mark the theme owned
            if (activity.adapter != null) {
                // The adapter entry is found by the ThemeInfo this task was built with, enabled,
                // and the list redrawn.
                activity.adapter
                        .getTheme(activity.adapter.indexOfTheme(themeInfo))
                        .setEnabled(true);
                activity.adapter.notifyDataSetChanged();
            }

            // On error
        } else {
            // The message has already been formatted for display by parseBuyResponse.
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The slot is cleared under the same identity rule as in onBuyResult; no toast is shown on
        // cancel.
        if (activity.purchaseTask == this) {
            activity.purchaseTask = null;
        }
        Log.i(ThemeShopActivity.logTag, "BuyThemeTask cancelled");
    }
}
