package com.syrevo.android.reddit.browser.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.StreamUtils;
import com.syrevo.android.reddit.settings.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Headless fragment that saves media for an activity without a browser screen. A remote URI goes
 * through the usual save dialog; a local (content or file) URI with a file name is copied into the
 * default pictures directory.
 */
public class DownloadHelperFragment extends Fragment implements DownloadFragment {

    private static final String TAG = "DownloadHelperFragment";

    private SaveImageHelper helper;

    /**
     * Finds the fragment in the manager, or adds a new one.
     */
    public static DownloadHelperFragment getInstance(FragmentManager fragmentManager) {
        DownloadHelperFragment fragment = (DownloadHelperFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new DownloadHelperFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once the fragment has its tag, which the helper records.
        helper = new SaveImageHelper(this);
        if (savedInstanceState != null) {
            helper.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.resumePendingSave();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        helper.saveState(outState);
    }

    /**
     * @param uri      the media to save
     * @param fileName the name to save a local URI under; null for a remote URI
     */
    public void download(Uri uri, String fileName) {
        if (fileName == null) {
            onUriSelected(uri);
        } else {
            new CopyTask(uri, new File(defaultPicturesDir(), fileName)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onUriSelected(Uri uri) {
        helper.saveImage(uri);
    }

    private static final int PICK_PRIVATE_IMAGE_DIRECTORY_REQUEST_CODE = 22371;
    private static final int PICK_PRIVATE_VIDEO_DIRECTORY_REQUEST_CODE = 22372;

    /** The media type of a link, as the save dialogs name it: video for mp4/webm/gifv, else image. */
    public static String getMimeType(Uri uri) {
        return RedditUrls.isDirectVideoUri(uri) || RedditUrls.isImgurGifv(uri)
                ? RedditUrls.getVideoMimeType(uri) : RedditUrls.getImageMimeType(uri);
    }

    /**
     * Saves the media into a directory under its usual file name; gallery says whether the
     * gallery lists it.
     */
    public void saveToDirectory(Uri uri, File directory, String mimeType, boolean gallery) {
        final String fileName = mimeType != null && mimeType.startsWith("video/")
                ? SaveImageHelper.fileNameForVideo(uri) : SaveImageHelper.fileNameForImage(uri);
        helper.downloadFile(uri, directory, fileName, gallery);
    }

    /**
     * Saves the media as fileName into a directory the user granted through the storage access
     * framework (a hidden one keeps its .nomedia file beside it).
     */
    public void saveToDocumentDirectory(Uri uri, DocumentFile directory, String mimeType, String fileName, boolean hidden) {
        final DocumentFile file = directory != null ? directory.createFile(mimeType, fileName) : null;
        if (file == null) {
            Toast.makeText(RedditIsFunApplication.getAppContext(), R.string.save_file_not_supported, Toast.LENGTH_LONG).show();
            return;
        }
        final Context c = RedditIsFunApplication.getAppContext();
        final Intent download = new Intent(Intent.ACTION_VIEW, uri, c, DownloadService.class);
        download.putExtra("output_uri", file.getUri());
        c.startService(download);
    }

    /** Asks where to save (a document of the public directory's kind), then saves there. */
    public void chooseDirectoryAndSave(Uri uri, String publicDirectoryName) {
        helper.chooseSaveLocation(uri, publicDirectoryName);
    }

    /** Picks the default pictures directory. */
    public void pickDefaultDirectory() {
        helper.pickPicturesFolder();
    }

    /** Picks the default movies directory. */
    public void editDefaultDownloadPath() {
        helper.pickMoviesFolder();
    }

    /** Picks the private (hidden from the gallery) pictures directory, a granted document tree. */
    public void pickPrivateDirectory() {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), PICK_PRIVATE_IMAGE_DIRECTORY_REQUEST_CODE);
    }

    /** Picks the private movies directory, a granted document tree. */
    public void editPrivateDownloadPath() {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), PICK_PRIVATE_VIDEO_DIRECTORY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (requestCode == PICK_PRIVATE_IMAGE_DIRECTORY_REQUEST_CODE || requestCode == PICK_PRIVATE_VIDEO_DIRECTORY_REQUEST_CODE) {
            if (resultCode == android.app.Activity.RESULT_OK && data != null && data.getData() != null) {
                final Uri tree = data.getData();
                RedditIsFunApplication.getAppContext().getContentResolver().takePersistableUriPermission(tree,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (requestCode == PICK_PRIVATE_IMAGE_DIRECTORY_REQUEST_CODE) {
                    AppSettings.getInstance().setPrivateImageDirectoryUri(tree);
                } else {
                    AppSettings.getInstance().setPrivateVideoDirectoryUri(tree);
                }
            }
            return;
        }
        if (!helper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!helper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private static File defaultPicturesDir() {
        final String path = AppSettings.getInstance().getImageDownloadPath();
        if (!TextUtils.isEmpty(path)) {
            return new File(path);
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        return new File(DownloadService.getFilesDirPath());
    }

    /**
     * Copies a local URI into a file off the main thread, then tells the user where it went.
     */
    private static class CopyTask extends AsyncTask<Void, Void, Boolean> {
        private final Uri source;
        private final File destination;

        CopyTask(Uri source, File destination) {
            this.source = source;
            this.destination = destination;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            final File dir = destination.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (InputStream in = RedditIsFunApplication.getAppContext().getContentResolver().openInputStream(source)) {
                if (in == null) {
                    return false;
                }
                try (OutputStream out = new FileOutputStream(destination)) {
                    StreamUtils.copyStream(in, out);
                    return true;
                } catch (Exception e) {
                    destination.delete();
                    throw e;
                }
            } catch (Exception e) {
                Log.w(TAG, "could not save " + source, e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            if (saved) {
                Toast.makeText(RedditIsFunApplication.getAppContext(),
                        RedditIsFunApplication.getAppContext().getString(R.string.downloading_external, destination.getPath()),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(RedditIsFunApplication.getAppContext(), R.string.save_file_not_supported, Toast.LENGTH_LONG).show();
            }
        }
    }
}
