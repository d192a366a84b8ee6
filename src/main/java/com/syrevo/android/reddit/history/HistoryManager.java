package com.syrevo.android.reddit.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.AppSettings;

public class HistoryManager {
	
	private static final String TAG = HistoryManager.class.getSimpleName();
	
	/* 
	 * Call only off the main thread! 
	 */
	public static boolean isInHistory(String uri, String thread_id) {
		// Matches the exact URI or, when a thread id is given, any row with that thread id. A
		// thread reached through a different URI therefore still counts. This is a blocking
		// content resolver query.
		boolean inHistory = false;
		
		Context appContext = RedditIsFunApplication.getAppContext();
		
		String selection = HistoryContract.URI + "=?";
		String[] selectionArgs;
		if (!TextUtils.isEmpty(thread_id)) {
			selection += " OR " + HistoryContract.THREAD_ID + "=?";
			selectionArgs = new String[] { uri, thread_id };
		}
		else {
			selectionArgs = new String[] { uri };
		}
		Cursor c = appContext.getContentResolver().query(
				HistoryContract.getContentUri(),
				new String[] { HistoryContract.URI },
				selection,
				selectionArgs,
				HistoryContract.DEFAULT_SORT_ORDER);
		// A null cursor is treated as not in history.
		if (c == null)
			return false;
		
		try {
			if (c.moveToFirst()) {
				inHistory = true;
			}
		}
		catch (Exception e) {
			// Query errors are logged and reported as not in history.
			Log.e(TAG, "Error", e);
		}
		finally {
			if (c != null)
				c.close();
		}
		
		return inHistory;
	}

	/**
	 * Adds a history item. Once it is inserted, the follow-up tasks in
	 * HistoryInsertHandler run if their settings are enabled.
	 */
	public static void addHistoryItem(String uri, String referer, String threadId, boolean nsfw) {
		// Token 0 makes HistoryInsertHandler run its follow-up tasks after insertion.
		HistoryManager.insertHistoryItem(uri, referer, threadId, nsfw, 0);
	}
	
	/**
	 * Adds a history item without the follow-up tasks run after insertion.
	 */
	public static void addHistoryItemWithMode(String uri, String referer, String threadId, boolean nsfw) {
		// Token 1 skips the follow-up tasks.
		HistoryManager.insertHistoryItem(uri, referer, threadId, nsfw, 1);
	}
	
	/*
	 * Performs database actions asynchronously.
	 * If the URI is already in the database, its row is replaced with the new accessed time
	 * and an incremented access_count. Otherwise, a new row is inserted.
	 */
	private static void insertHistoryItem(String uri, String referer, String threadId, boolean nsfw, int token) {
		AppSettings settings = AppSettings.getInstance();
		
		// NSFW items are saved only when both general history saving and NSFW history saving are
		// on.
		boolean saveNewHistory =
			settings.isSaveHistory() &&
			  (!nsfw || settings.isSaveNsfwHistory());
		
		// Items without a thread id are never stored, and nothing is stored while saving is off.
		if (TextUtils.isEmpty(threadId) || !saveNewHistory)
			return;
		
		ContentValues values = new ContentValues();
        values.put(HistoryContract.URI, uri);
        values.put(HistoryContract.REFERER, referer);
        values.put(HistoryContract.ACCESSED, System.currentTimeMillis());
        // The thread id is also passed as the cookie; HistoryInsertHandler casts it back to
        // String.
        values.put(HistoryContract.THREAD_ID, threadId);

        // The token tells HistoryInsertHandler whether to run its follow-up tasks.
        new HistoryInsertHandler(RedditIsFunApplication.getAppContext().getContentResolver())
        	.startInsert(token,
        			 threadId,  // cookie
        			 HistoryContract.getContentUri(),
        			 values);
        
        // HistoryInsertHandler.onInsertComplete is where work continues after insertion is complete
	}
        
        
        /*
         * Call only off of the main thread
         */
        public static int getHistoryCount() {
        	Context appContext = RedditIsFunApplication.getAppContext();
        	
        	Cursor c = appContext.getContentResolver().query(
        			HistoryContract.getContentUri(), 
        			new String[] { HistoryContract._ID }, 
        			null,		// selection
        			null,
        			null);		// default sort
        	
        	int count = 0;
        	
        	if (c == null)
        		return 0;
        	
        	try {
        		// getCount is read only when the cursor has a row, so an empty table or a failed
        		// query gives 0.
        		if (c.moveToFirst()) {
        			count = c.getCount();
        		}
        	}
        	catch (Exception e) {
        		Log.e(TAG, "Error", e);
        	}
        	finally {
        		if (c != null)
        			c.close();
        	}
        	
        	return count;
        }
        
        /**
         * Call only off of the main thread!
         *
         * @return the number of rows deleted
         */
        public static int clearHistory() {
        	Context appContext = RedditIsFunApplication.getAppContext();
        	
        	// The selection "1" matches every row, so the whole history is deleted.
        	int rowsDeleted = appContext.getContentResolver().delete(HistoryContract.getContentUri(), "1", null);
        	return rowsDeleted;
        }
}
