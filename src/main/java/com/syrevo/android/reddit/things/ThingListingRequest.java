/*
 * Turns a JSON listing response into a list of Thing objects and records the fullnames seen, for
 * paging. parseResponse hands the stream to parseListing, which parses it with LoganSquare, stores
 * the modhash, and then walks each child: it records the child's name, drops over-18 threads when
 * NSFW hiding is on, prepares each thing, and marks threads as clicked or read. After the loop it
 * appends the after token, removes filtered threads and may insert an ad placeholder. If loading
 * is canceled, it returns null partway through.
 */
package com.syrevo.android.reddit.things;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.history.HistoryManager;
import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsUtil;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.threads.filter.ThreadFilterManager;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.NativeAdThreadThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThingWrapper;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThingListingRequest extends HttpListingRequest implements NameListSource {

    /**
     * Filled only by parseListing and handed out as this same list by getThingNames and getNames.
     */
    protected final ArrayList<String> fullnames = new ArrayList<>();
    protected Activity activity;
    protected List<Thing> things;

    @Override
    protected Object parseResponse(InputStream stream) throws IOException {
        return parseListing(stream);
    }

    public ThingListingRequest(final Activity activity, Uri uri) {
        super(activity, uri, null);
        this.activity = activity;
    }

    protected List<Thing> parseListing(final InputStream in) throws IOException {
        ListingWrapper listingWrapper = LoganSquare.parse(in, ListingWrapper.class);

        saveModhash(listingWrapper.getData().getModhash());

        final String after = listingWrapper.getData().getAfter();
        final ThingWrapper[] thingWrappers = listingWrapper.getData().getChildren();
        final AppSettings appSettings = AppSettings.getInstance();

        things = new ArrayList<>(thingWrappers.length);
        final boolean nsfwFilter = appSettings.isHideNsfw();
        for (ThingWrapper thingWrapper : thingWrappers) {
            // A cancel here returns null, but names already added to fullnames stay there.
            if (isLoadInBackgroundCanceled()) return null;

            Thing thing = thingWrapper.getThing();
            // The child named by after is skipped here so that the token shows up only once, at
            // the end of fullnames. Names are added before the NSFW check, so hidden threads still
            // appear in fullnames.
            if (!TextUtils.equals(after, thing.getName())) {
                fullnames.add(thing.getName());
            }

            final boolean isThreadThing = thing instanceof ThreadThing;
            if (isThreadThing && nsfwFilter && ((ThreadThing) thing).isOver18()) {
                continue;
            }

            // NSFW threads skipped above never reach prepare() or the list.
            thing.prepare();

            if (isThreadThing) {
                final ThreadThing threadThing = (ThreadThing) thing;
                if (HistoryManager.isInHistory(threadThing.getUrl(), threadThing.getId())) {
                    threadThing.setClicked(true);
                }
                if (!threadThing.isSelf() && !TextUtils.isEmpty(threadThing.getUrl())) {
                    // Only link threads with a non-empty URL are checked against the external
                    // browser rules. Self posts keep their default read flag.
                    threadThing.setRead(ExternalBrowserUrlsUtil.isAllowedByRules(Uri.parse(threadThing.getUrl()), getContext()));
                }
                // Self text is cleared after prepare(), so the listed threads carry none of it.
                threadThing.setSelftext(null);
                threadThing.setSelftextHtml(null);
            }

            things.add(thing);
        }
        // Appending after last makes it the final entry, so the next page can start from it.
        if (!TextUtils.isEmpty(after)) {
            fullnames.add(after);
        }
        // Filtering runs after the after token is recorded, so removed threads still count toward
        // the names.
        ThreadFilterManager.removeFilteredThings(getContext(), things);
        if (isLoadInBackgroundCanceled()) return null;

        final int thingsCount = things.size();
        // For example, page 1 puts the ad at index 0. A later page with 5 things puts it at index
        // 3. A later page with 2 things puts it at index 2, which is the end of the list.
        if (thingsCount > 0 && shouldInsertAds()) {
            int insertPos;
            if (getPage() == 1) {
                insertPos = 0;
            } else if (thingsCount >= 3) {
                insertPos = 3;
            } else {
                insertPos = thingsCount;
            }
            things.add(insertPos, new NativeAdThreadThing());
        }

        return things;
    }

    @Override
    public List getNames() {
        return getThingNames();
    }

    /**
     * An empty modhash while a username is saved means the session gave no write access, so a
     * read-only toast is shown. A modhash that differs from the saved one replaces it in the
     * "credentials" preferences.
     */
    protected void saveModhash(final String newModhash) {
        // The modhash is only tracked when no OAuth2 account is present.
        if (OAuth2Manager.getInstance().isAccountPresent()) return;

        final SharedPreferences prefs = RedditIsFunApplication.getAppContext().getSharedPreferences("credentials", Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(newModhash)) {
            // No modhash
            // if already saved username, we expected to have gotten a modhash...
            if (prefs.getString("username", null) != null
                    && activity != null) {
                // ...so there must have been an error

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity,
                                R.string.read_only_mode, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        else if (!newModhash.equals(prefs.getString("modhash", null))) {
            // New modhash
            prefs.edit().putString("modhash", newModhash).apply();
        }
    }

    /**
     * With false here, the base class never inserts the ad placeholder.
     */
    protected boolean shouldInsertAds() {
        return false;
    }

    /**
     * 1 for a first page, whose URI has no after parameter; 2 for any later page.
     */
    protected int getPage() {
        return uri.getQueryParameter("after") == null ? 1 : 2;
    }

    @Override
    protected void setProgress(final int progress) {
        // Progress is posted to the UI thread, and it is dropped when no activity is attached.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setProgress(progress);
                }
            });
        }
    }

    public ArrayList<String> getThingNames() {
        return fullnames;
    }

}
