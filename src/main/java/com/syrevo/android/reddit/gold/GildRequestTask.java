/*
 * Sends the gild request for one thing to a path built from its name and reads the success flag
 * from the reply; on success it updates the thing and its list row. The "gild_thing" dialog is
 * looked up by tag before and after the request rather than held, so whichever instance is
 * attached at that moment is the one updated.
 */
package com.syrevo.android.reddit.gold;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.objects.GildableThing;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gilds a thing with one of the user's creddits. While it runs, the "gild_thing" dialog shows its
 * progress; on success the thing's gilded count goes up by one, its row in the list fragment
 * tagged fragmentTag is redrawn, and the dialog closes.
 */
class GildRequestTask extends ApiTask<Boolean> {
    private final GildableThing thing;
    /**
     * Adapter position of the thing's row; a negative value skips the row redraw.
     */
    private final int listPosition;
    private final String fragmentTag;

    GildRequestTask(GildableThing thing, int listPosition, String fragmentTag, Activity activity) {
        super(gildUri(thing), activity);
        this.thing = thing;
        this.listPosition = listPosition;
        this.fragmentTag = fragmentTag;
    }

    /**
     * For example, a thing named t1_abc gives the v1 OAuth API path ending in /gold/gild/t1_abc.
     */
    private static Uri gildUri(GildableThing thing) {
        return RedditUris.OAUTH_API_V1_URI.buildUpon()
                .appendPath("gold").appendPath("gild").appendPath(thing.getName()).build();
    }

    @Override
    protected Boolean parseResponse(InputStream in) throws IOException {
        return LoganSquare.parse(in, GildThingResponse.class).getSuccess();
    }

    private GildThingDialogFragment findDialog() {
        // Fragment lookups need a FragmentActivity; any other context means there is no dialog to
        // update.
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        Fragment f = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("gild_thing");
        // A dialog without a view has not been created yet or has been torn down, so it counts as
        // absent.
        return f instanceof GildThingDialogFragment && f.getView() != null ? (GildThingDialogFragment) f : null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        GildThingDialogFragment dialog = findDialog();
        if (dialog != null) {
            dialog.showProgress();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        GildThingDialogFragment dialog = findDialog();
        if (dialog != null) {
            dialog.hideProgress();
        }
        // Boolean.TRUE.equals treats a null result as failure.
        if (Boolean.TRUE.equals(success)) {
            // The count is raised before the redraw so the row shows it, for example 2 becomes 3.
            thing.setGilded(thing.getGilded() + 1);
            if (context instanceof FragmentActivity) {
                Fragment f = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (f instanceof ThingItemFragment && listPosition >= 0) {
                    ((ThingItemFragment) f).getThingAdapter().notifyItemChanged(listPosition);
                }
            }
            if (dialog != null) {
                // Allowing state loss lets the dismiss go through even after the activity saved
                // its state; on failure the dialog stays open.
                dialog.dismissAllowingStateLoss();
            }
            Toast.makeText(context, R.string.gilded_thing, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.gild_thing_failed, Toast.LENGTH_LONG).show();
        }
    }
}
