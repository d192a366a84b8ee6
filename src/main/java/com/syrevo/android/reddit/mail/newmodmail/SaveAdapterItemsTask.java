package com.syrevo.android.reddit.mail.newmodmail;

import android.os.AsyncTask;
import android.util.Log;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.serialization.DataWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes modmail list items to cache files off the main thread, one file per item, so a
 * recreated list can read them back with RestoreAdapterItemsTask. Each file holds the item's
 * class name followed by the item's own data.
 */
public class SaveAdapterItemsTask extends AsyncTask<ModmailItem, Void, Void> {

    private static final String TAG = SaveAdapterItemsTask.class.getSimpleName();
    private static final String CACHE_DIR = "modmail_adapter_items";

    private final String key;
    private final ModmailNavCallbacks callbacks;

    /**
     * @param key the key the file names were recorded under, for logging
     */
    public SaveAdapterItemsTask(String key, ModmailNavCallbacks callbacks) {
        this.key = key;
        this.callbacks = callbacks;
    }

    /**
     * The file an item of the given list is written to. Items of two lists of the same class and
     * id share a file.
     */
    public static String getCacheFilename(ModmailItem item, String listName) {
        File dir = new File(RedditIsFunApplication.getAppContext().getCacheDir(), CACHE_DIR);
        String name = (listName + "_" + item.getClass().getSimpleName() + "_" + item.getId())
                .replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(dir, name).getAbsolutePath();
    }

    @Override
    protected Void doInBackground(ModmailItem... items) {
        String listName = callbacks.getClass().getName();
        for (ModmailItem item : items) {
            if (item == null) {
                continue;
            }
            File file = new File(getCacheFilename(item, listName));
            file.getParentFile().mkdirs();
            DataWriter out = null;
            try {
                out = new DataWriter(new FileOutputStream(file));
                out.writeString(item.getClass().getName());
                item.write(out);
            } catch (Exception e) {
                Log.w(TAG, "could not write item of " + key + " to " + file, e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }
}
