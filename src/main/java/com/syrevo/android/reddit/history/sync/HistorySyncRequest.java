/*
 * Collects the ids of the thread items in the list in the background and asks synccit for their
 * visit records. When it finishes, it marks matching threads visited and refreshes the adapter
 * only if a thread changed.
 */
package com.syrevo.android.reddit.history.sync;

import android.os.AsyncTask;

import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the synccit service which of the given threads were visited elsewhere and marks those
 * visited; the adapter, when given, is then refreshed.
 */
public class HistorySyncRequest extends AsyncTask<String, Void, List<SynccitLinkInfo>> {

    private final List<? extends Thing> things;
    private final ThingsArrayAdapter adapter;

    public HistorySyncRequest(List<? extends Thing> things, ThingsArrayAdapter adapter) {
        // Copies the list so changes to the caller's list while the task runs do not affect the
        // loops; the items themselves are shared.
        this.things = new ArrayList<>(things);
        this.adapter = adapter;
    }

    @Override
    protected List<SynccitLinkInfo> doInBackground(String... params) {
        final List<String> threadIds = new ArrayList<>();
        for (Thing thing : things) {
            if (thing instanceof ThreadThing) {
                threadIds.add(((ThreadThing) thing).getId());
            }
        }
        return HistorySyncTask.post("read", threadIds);
    }

    @Override
    protected void onPostExecute(List<SynccitLinkInfo> visits) {
        boolean changed = false;
        for (SynccitLinkInfo visit : visits) {
            // A lastvisit of 0 or less, which includes a missing one, means no visit is recorded,
            // so the record is skipped.
            if (visit.getLastvisit() <= 0) {
                continue;
            }
            for (Thing thing : things) {
                // Every thread with a matching id is marked, so duplicates in the list are all
                // updated.
                if (thing instanceof ThreadThing && ((ThreadThing) thing).getId().equals(visit.getId())) {
                    ((ThreadThing) thing).setVisited(true);
                    changed = true;
                }
            }
        }
        // The adapter may be null; then only the things are updated.
        if (changed && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
