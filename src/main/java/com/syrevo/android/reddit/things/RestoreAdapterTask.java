/*
 * Rebuilds a ThingItemFragment's list from per-thing cache files. On the worker thread,
 * readCachedThings maps each name to a file under reddit_adapter_things/<version code>, preferring
 * the external cache over the internal one. It creates the class named by the part of the name
 * before the first hyphen and has that object read itself through a DataReader. On the main
 * thread, applyRestoredThings fills the fragment's adapter, then either shows the list and scrolls
 * to the remembered position, or hides it and starts loader 0. The directory layout matches the
 * one SaveThingsTask writes.
 */
package com.syrevo.android.reddit.things;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.CacheDirs;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

class RestoreAdapterTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Preferred names; when null, fallbackNames is used. An empty list is not null, so it blocks
     * the fallback and restores nothing.
     */
    private ArrayList<String> cachedNames;
    private ArrayList<String> fallbackNames;
    private final ArrayList<Thing> restoredThings
            = new ArrayList<Thing>();
    /**
     * Weak so a finished task does not keep a destroyed fragment alive; once cleared,
     * applyRestoredThings returns without doing anything.
     */
    private WeakReference<ThingItemFragment> fragmentRef;

    RestoreAdapterTask(ArrayList<String> cachedNames, ArrayList<String> fallbackNames, ThingItemFragment fragment) {
        this.cachedNames = cachedNames;
        this.fallbackNames = fallbackNames;
        this.fragmentRef = new WeakReference(fragment);
    }

    protected Boolean readCachedThings(Void... unused) {
        Log.d(ThingItemFragment.logTag, "restoreAdapterItems Thread: started");
        ArrayList<String> namesToUse = cachedNames;
        if (namesToUse == null) {
            Log.d(ThingItemFragment.logTag, "restoreAdapterItems Thread: fallback");
            namesToUse = fallbackNames;
        }
        // Becomes true once any restored object is a thread, comment or message. That decides both
        // whether onListChanged is called and whether the list is shown.
        boolean hasStableIds = false;
        if (namesToUse != null) {
            final String version = String.valueOf(RedditIsFunApplication.getVersionCode());
            // Locks on the list itself, so code that synchronizes on the same list cannot change
            // it during the loop.
            synchronized (namesToUse) {
                for (String name : namesToUse) {
                    // Example: name "CommentThing-abc" with version code 5 gives <external
                    // cache>/reddit_adapter_things/5/CommentThing-abc. Only the current version
                    // code's directory is searched.
                    File readFile = new File(new File(new File(CacheDirs.getExternalCacheDir(), "reddit_adapter_things"), version), name);
                    // Falls back to the internal cache when the external file is missing or
                    // unreadable. If neither can be read, the name is skipped without a log entry.
                    if (!readFile.canRead()) {
                        readFile = new File(new File(new File(CacheDirs.getInternalCacheDir(), "reddit_adapter_things"), version), name);
                    }
                    if (readFile.canRead()) {
                        try {
                            // The part of the name before the first hyphen, or the whole name if
                            // it has none, must be a class in the things.objects package with a
                            // public no-argument constructor. Otherwise the exception is logged
                            // and the name skipped.
                            Thing newThing = (Thing) Class
                                    .forName("com.syrevo.android.reddit.things.objects."
                                            + name.split("-")[0])
                                    .newInstance();
                            FileInputStream in = new FileInputStream(readFile);
                            // The stream is closed even if read throws, and the object is added
                            // only after a read that completes.
                            try {
                                DataReader r = new DataReader(in);
                                newThing.read(r);
                            } finally {
                                in.close();
                            }
                            restoredThings.add(newThing);
                            Log.d(ThingItemFragment.logTag, "read Thing from package " + readFile.getPath());

                            if (!hasStableIds && (
                                    newThing instanceof ThreadThing ||
                                            newThing instanceof CommentThing ||
                                            newThing instanceof MessageThing
                            )) {
                                hasStableIds = true;
                            }
                        } catch (Exception e) {
                            // Any failure for one name is logged, and the loop goes on with the
                            // next name.
                            Log.w(ThingItemFragment.logTag, "could not read Thing from cache", e);
                        }
                    }

                }
            }
        }
        // False when nothing was restored or when only other kinds of thing were.
        return hasStableIds;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        return readCachedThings(args);
    }

    /**
     * Runs on the main thread after the read. super.onPostExecute is the base AsyncTask's method,
     * not this class's override, so it does not recurse.
     */
    protected void applyRestoredThings(Boolean hasStableIds) {
        super.onPostExecute(hasStableIds);
        final ThingItemFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        if (hasStableIds) {
            fragment.onListChanged(restoredThings);
        }
        final ThingsArrayAdapter adapter = fragment.getThingAdapter();
        if (adapter == null) {
            return;
        }
        // The adapter is filled even when hasStableIds is false and even when the fragment is not
        // resumed.
        adapter.setThings(restoredThings);
        fragment.displayThings(restoredThings);
        if (fragment.isResumed()) {
            // A non-empty list with no thread, comment or message still takes the else branch, so
            // it is hidden and loaded again.
            if (!adapter.isThingsEmpty() && hasStableIds) {
                Log.d(ThingItemFragment.logTag, "restoreAdapterItems, getThingsAdapter() is not empty");
                fragment.setListShown(true);

                // Scroll to remembered position.
                final View outerView = fragment.getView();
                // Posted so the scroll runs on a later main-thread pass. Resumption is checked
                // again because the fragment may have paused by then.
                outerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment.isResumed()) {
                            fragment.getRedditLayoutManager().scrollToPositionWithOffset(
                                    fragment.restoredFirstVisibleItem, fragment.firstVisibleOffset);
                        }
                    }
                });
            } else {
                Log.d(ThingItemFragment.logTag, "restoreAdapterItems, getThingsAdapter() is empty");
                fragment.setListShownImmediately(false);
                // Loader id 0 with the fragment as callbacks. initLoader reuses an existing loader
                // with that id instead of restarting it.
                fragment.getLoaderManager().initLoader(0, null, fragment);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean hasStableIds) {
        applyRestoredThings(hasStableIds);
    }
}
