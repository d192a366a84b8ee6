package com.syrevo.android.reddit.mail.newmodmail;

import android.os.AsyncTask;
import android.util.Log;

import com.syrevo.android.reddit.serialization.DataReader;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads back the items SaveAdapterItemsTask wrote, in the order of the given file names, and
 * deletes the files. The items go into the callbacks' item source, then the callbacks hear that
 * items were loaded and restored. Files that cannot be read are left out; no file names give an
 * empty list.
 */
public class RestoreAdapterItemsTask extends AsyncTask<Void, Void, List<ModmailItem>> {

    private static final String TAG = RestoreAdapterItemsTask.class.getSimpleName();

    private final List<String> filenames;
    private final String key;
    private final WeakReference<ModmailNavCallbacks> callbacksRef;

    public RestoreAdapterItemsTask(List<String> filenames, String key, ModmailNavCallbacks callbacks) {
        this.filenames = filenames;
        this.key = key;
        this.callbacksRef = new WeakReference<>(callbacks);
    }

    @Override
    protected List<ModmailItem> doInBackground(Void... params) {
        ArrayList<ModmailItem> items = new ArrayList<>();
        if (filenames == null) {
            return items;
        }
        for (String filename : filenames) {
            if (isCancelled()) {
                break;
            }
            File file = new File(filename);
            DataReader in = null;
            try {
                in = new DataReader(new FileInputStream(file));
                ModmailItem item = (ModmailItem) Class.forName(in.readString()).newInstance();
                item.read(in);
                items.add(item);
            } catch (Exception e) {
                Log.w(TAG, "could not read item of " + key + " from " + file, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                file.delete();
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<ModmailItem> items) {
        ModmailNavCallbacks callbacks = callbacksRef.get();
        if (callbacks == null) {
            return;
        }
        ModmailAdapterSource source = callbacks.getItemSource();
        if (source != null && !items.isEmpty()) {
            source.restoreItems(items);
            callbacks.onItemsLoaded(items);
        }
        callbacks.onItemsRestored(items);
    }
}
