/*
 * Receives the callback when the asynchronous history insert started by HistoryManager finishes,
 * and for token 0 it starts follow-up work for the inserted thread id. The visited-marking task
 * runs on a fixed pool and gets the id as a fullname. The sync task runs serially and gets the raw
 * id. Each task runs only when its setting is on.
 */
package com.syrevo.android.reddit.history;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.net.Uri;

import com.syrevo.android.reddit.history.sync.HistorySyncTask;
import com.syrevo.android.reddit.history.visited.MarkVisitedTask;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.settings.AppSettings;

/**
 * Runs follow-up tasks after a history item is inserted.
 */
class HistoryInsertHandler extends AsyncQueryHandler {

    HistoryInsertHandler(ContentResolver cr) {
        super(cr);
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {

        super.onInsertComplete(token, cookie, uri);

        // Only inserts with token 0 run the follow-up tasks.
        if (token == 0) {
            // The cookie is the threadId that insertHistoryItem passes to startInsert.
            String thread_id = (String) cookie;
            AppSettings settings = AppSettings.getInstance();
            if (settings.isRedditVisitedEnabled())
                TaskExecutors.executeOnFixedPool(new MarkVisitedTask(), new String[] { toFullname(thread_id) });
            if (settings.isSyncCitEnabled()) {
                TaskExecutors.executeSerially(new HistorySyncTask(), new String[] { thread_id });
            }
        }
    }

    /**
     * Prefixes the bare id, so abc becomes t3_abc.
     */
    private static String toFullname(String thread_id) {
        return "t3_"+thread_id;
    }
}
