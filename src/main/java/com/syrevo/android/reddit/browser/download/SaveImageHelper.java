/*
 * Saves an image or video link from a hosting fragment. saveImage and saveVideo check the
 * storage-write permission. Without it they store the Uri and request the permission; with it they
 * show a dialog that receives this helper and calls back into it (VideoPathDialog's edit button,
 * for example, calls pickMoviesFolder). Picker and permission outcomes come back only when the
 * owning fragment forwards them to onActivityResult and onRequestPermissionsResult. A grant only
 * marks the save as pending, and resumePendingSave replays it. The transfer itself runs in
 * DownloadService, which gets the resolved source Uri plus either an output file path or an output
 * document Uri.
 */
package com.syrevo.android.reddit.browser.download;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.settings.AppSettings;

import java.io.File;

/**
 * Helper class to make it easier to save images and media to the local storage.
 */
public class SaveImageHelper {

    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on these, so they must
     * stay distinct from each other and from any other codes the owning fragment uses.
     */
    private static final int SAVEIMAGE_REQUEST_CODE_PUBLIC_PICTURES = 22357;
    private static final int SAVEVIDEO_REQUEST_CODE_PUBLIC_MOVIES = 22358;
    private static final int EDIT_PICTURES_DIRECTORY_REQUEST_CODE = 22359;
    private static final int EDIT_MOVIES_DIRECTORY_REQUEST_CODE = 22360;
    private static final int SAVE_FILE_REQUEST_CODE_STORAGE_ACCESS_FRAMEWORK = 22361;

    static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Permission request codes, also stored in pendingPermissionRequest, where 0 means nothing
     * pending; they must therefore stay positive and distinct.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE_SAVE_IMAGE = 1;
    private static final int STORAGE_PERMISSION_REQUEST_CODE_SAVE_VIDEO = 2;

    /**
     * Host for dialogs, permission requests, activity results and toasts; restoreFragment
     * reassigns it only when it is null.
     */
    Fragment fragment;
    private String fragmentTag;

    /**
     * Set by chooseSaveLocation and read again when the picker or document-create result arrives
     * in onActivityResult, since that answer comes back asynchronously.
     */
    private Uri uriToDownload;

    private Uri imageUriPendingPermission;  // The Uri being saved
    private Uri videoUriPendingPermission;  // The Uri being saved
    /**
     * Set to a permission request code when the grant arrives, consumed by performPendingSave,
     * then reset to 0 by clearPendingSave.
     */
    private int pendingPermissionRequest = 0;


    public SaveImageHelper(Fragment fragment) {
        this.fragment = fragment;
        this.fragmentTag = fragment.getTag();
    }

    /**
     * Only Uris accepted by RedditUrls.isImageUri go further; any other gets the "not supported"
     * toast. When the system advises a rationale, a dialog is shown first, and cancelling it sends
     * no request but leaves the Uri stored.
     */
    public void saveImage(Uri imageUri)
    {
        if (RedditUrls.isImageUri(imageUri)) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Stored before asking so performPendingSave can replay this exact save after the
                // grant.
                imageUriPendingPermission = imageUri;
                if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(fragment.getActivity())
                            .setTitle(R.string.permission_rationale_save_media_write_external_storage_title)
                            .setMessage(R.string.permission_rationale_save_media_write_external_storage_message)
                            .setPositiveButton(R.string.yes_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fragment.requestPermissions(storagePermissions, STORAGE_PERMISSION_REQUEST_CODE_SAVE_IMAGE);
                                }
                            })
                            .setNegativeButton(R.string.Cancel, null)
                            .show();
                } else {
                    fragment.requestPermissions(storagePermissions, STORAGE_PERMISSION_REQUEST_CODE_SAVE_IMAGE);
                }
            } else {
                showPublicOrPrivateDialog(imageUri);
            }
        } else {
            if (fragment.getActivity() != null) Toast.makeText(fragment.getActivity(), R.string.save_file_not_supported, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog is given this helper so the user's choice can call back into it.
     */
    private void showPublicOrPrivateDialog(Uri imageUri) {
        final DialogFragment saveImageDialog = SaveImagePictureDialog.newInstance(this, imageUri);
        saveImageDialog.show(fragment.getFragmentManager(), "savePublicOrPrivate");
    }

    /**
     * Same flow as saveImage, but gated on direct video Uris, stored in videoUriPendingPermission,
     * requested under the video code and ending in VideoPathDialog.
     */
    public void saveVideo(Uri videoUri) {
        if (RedditUrls.isDirectVideoUri(videoUri)) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                videoUriPendingPermission = videoUri;
                if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(fragment.getActivity())
                            .setTitle(R.string.permission_rationale_save_media_write_external_storage_title)
                            .setMessage(R.string.permission_rationale_save_media_write_external_storage_message)
                            .setPositiveButton(R.string.yes_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fragment.requestPermissions(storagePermissions, STORAGE_PERMISSION_REQUEST_CODE_SAVE_VIDEO);
                                }
                            })
                            .setNegativeButton(R.string.Cancel, null)
                            .show();
                } else {
                    fragment.requestPermissions(storagePermissions, STORAGE_PERMISSION_REQUEST_CODE_SAVE_VIDEO);
                }
            } else {
                showVideoPathDialog(videoUri);
            }
        } else {
            if (fragment.getActivity() != null) Toast.makeText(fragment.getActivity(), R.string.save_file_not_supported, Toast.LENGTH_LONG).show();
        }
    }

    private void showVideoPathDialog(Uri videoUri) {
        final DialogFragment saveImageDialog = VideoPathDialog.newInstance(this, videoUri);
        saveImageDialog.show(fragment.getFragmentManager(), "saveVideoPathDialog");
    }

    /**
     * Lets the user choose where to save the file: on KitKat and above through
     * {@link android.content.Intent#ACTION_CREATE_DOCUMENT}, below that through the built-in folder picker.
     *
     * Defer to result processor in {@link #onActivityResult(int, int, android.content.Intent)}
     * @param linkUri The Uri that needs to be downloaded
     */
    void chooseSaveLocation(Uri linkUri, String type) {
        // Kept in a field because the destination arrives later in onActivityResult, which
        // downloads this Uri.
        uriToDownload = linkUri;
        if (Build.VERSION.SDK_INT >= 19) {
            // Use Storage Access Framework on Android 4.4+
            String mimeType;
            String displayName;
            // type is an Environment directory name; anything other than DIRECTORY_MOVIES is
            // treated as an image.
            if (Environment.DIRECTORY_MOVIES.equals(type)) {
                mimeType = RedditUrls.getVideoMimeType(uriToDownload);
                displayName = fileNameForVideo(uriToDownload);
            } else {
                mimeType = RedditUrls.getImageMimeType(uriToDownload);
                displayName = fileNameForImage(uriToDownload);
            }
            // The result is handled in onActivityResult under this code, where DownloadService
            // writes to the document Uri the user created.
            startDocumentCreate(SAVE_FILE_REQUEST_CODE_STORAGE_ACCESS_FRAMEWORK, mimeType, displayName);
        } else {
            // Use built-in file picker dialog
            String path;
            int requestCode;
            if (Environment.DIRECTORY_MOVIES.equals(type)) {
                path = defaultMoviesPath();
                requestCode = SAVEVIDEO_REQUEST_CODE_PUBLIC_MOVIES;
            } else {
                path = defaultPicturesPath();
                requestCode = SAVEIMAGE_REQUEST_CODE_PUBLIC_PICTURES;
            }
            // The picker's RESULT_PATH becomes the destination directory in onActivityResult, with
            // the file name derived from uriToDownload.
            startFolderPicker(requestCode, path, type);
        }
    }

    /**
     * Unlike chooseSaveLocation, these pickers download nothing; their results only store a new
     * default folder in AppSettings.
     */
    void pickPicturesFolder() {
        startFolderPicker(EDIT_PICTURES_DIRECTORY_REQUEST_CODE, defaultPicturesPath(), Environment.DIRECTORY_PICTURES);
    }

    void pickMoviesFolder() {
        startFolderPicker(EDIT_MOVIES_DIRECTORY_REQUEST_CODE, defaultMoviesPath(), Environment.DIRECTORY_MOVIES);
    }

    private void startFolderPicker(int requestCode, String startPath, String directoryType) {
        // These extras are read by NomediaFileDialog, so the key names must match there;
        // EXTRA_DIRECTORY_TYPE passes the Pictures or Movies type through.
        Intent i = new Intent(RedditIsFunApplication.getAppContext(), NomediaFileDialog.class);
        i.putExtra("START_PATH", startPath);
        //can user select directories or not
        i.putExtra("CAN_SELECT_DIR", true);
        i.putExtra("SELECTION_MODE", 0);
        i.putExtra("EXTRA_DIRECTORY_TYPE", directoryType);
        fragment.startActivityForResult(i, requestCode);
    }

    @TargetApi(19)
    private void startDocumentCreate(int requestCode, String mimeType, String displayName) {
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams;
        // EXTRA_TITLE only suggests a name, which the user may change.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, displayName);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Falls back in order: the saved setting, then the public Pictures folder if external storage
     * is mounted, otherwise DownloadService's files directory.
     */
    private String defaultPicturesPath() {
        String path = AppSettings.getInstance().getImageDownloadPath();
        if (TextUtils.isEmpty(path)) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
            } else {
                path = DownloadService.getFilesDirPath();
            }
        }
        return  path;
    }

    /**
     * Same fallback order as defaultPicturesPath, but with the video setting and the public Movies
     * folder.
     */
    private String defaultMoviesPath() {
        String path = AppSettings.getInstance().getVideoDownloadPath();
        if (TextUtils.isEmpty(path)) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath();
            } else {
                path = DownloadService.getFilesDirPath();
            }
        }
        return  path;
    }

    /**
     * @param publicDir Whether the downloaded file should be made visible in the gallery.
     */
    void downloadFile(Uri linkUri, File destDir, String fileName, boolean publicDir) {
        // Transform Uri based on type
        final Uri toDownload = resolveDownloadUri(linkUri);

        // A null resolved Uri means the link type is not downloadable, so only a toast is shown.
        // Otherwise the name is made unique, a toast reports the target, and DownloadService is
        // started.
        File destinationFile = new File(destDir, fileName);
        if (toDownload == null) {
            if (fragment.getActivity() != null) Toast.makeText(fragment.getActivity(), R.string.save_file_not_supported, Toast.LENGTH_LONG).show();
            return;
        } else {
            // Avoid clobbering a previously downloaded file by appending an incremented number suffix
            int extensionDotPosition = fileName.lastIndexOf('.');
            // Worked example: fileName "pic.jpg" gives prefix "pic" and extension ".jpg"; if
            // "pic.jpg" exists the loop tries "pic.1.jpg", then "pic.2.jpg", and so on until a
            // name is free.
            String prefix = fileName.substring(0, extensionDotPosition);
            String extension = fileName.substring(extensionDotPosition);
            int i = 1;
            while (destinationFile.exists()) {
                destinationFile = new File(destDir, prefix + '.' + Integer.toString(i) + extension);
                i++;
            }

            // When external storage isn't mounted, the toast names a path under
            // DownloadService.getFilesDirPath() and gallery visibility is forced off.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Have an external SD card path
                destDir.mkdirs();
                if (fragment.getActivity() != null) Toast.makeText(fragment.getActivity(), fragment.getString(R.string.downloading_external, destinationFile.getPath()), Toast.LENGTH_LONG).show();
            } else {
                // Fall back to internal storage
                if (fragment.getActivity() != null) Toast.makeText(fragment.getActivity(), fragment.getString(R.string.downloading_internal_fallback, DownloadService.getFilesDirPath() + '/' + destinationFile.getName()), Toast.LENGTH_LONG).show();
                publicDir = false;
            }

            Context c = RedditIsFunApplication.getAppContext();
            // The source goes in the intent data; the destination path and gallery flag go in
            // extras that DownloadService reads.
            final Intent downloadImageIntent = new Intent(Intent.ACTION_VIEW, toDownload, c, DownloadService.class);
            downloadImageIntent.putExtra("output_file", destinationFile.getPath());
            downloadImageIntent.putExtra("gallery_enabled", publicDir);
            c.startService(downloadImageIntent);
        }
    }

    /**
     * Returns null for a null or unrecognised link. Imgur links first take the scheme from
     * settings. Direct image or video links keep their path, while imgur image and qkme links move
     * to the i. host with ".jpg" appended: a last segment "abc" becomes path "abc.jpg" on
     * i.imgur.com.
     */
    private static Uri resolveDownloadUri(Uri linkUri) {
        Uri toDownload = null;
        if (linkUri != null) {
            Uri.Builder ub = linkUri.buildUpon();

            if (RedditUrls.isImgurUri(linkUri)) {
                // Use the scheme from the settings for imgur
                ub.scheme(AppSettings.getInstance().getScheme());
            }

            if (RedditUrls.isDirectImageUri(linkUri)
             || RedditUrls.isDirectVideoUri(linkUri)) {
                toDownload = ub.build();
            } else if (RedditUrls.isImgurImage(linkUri)) {
                // tack on a .jpg extension
                toDownload = ub
                        .authority("i.imgur.com")
                        .path(linkUri.getLastPathSegment() + ".jpg")
                        .build();
            } else if (RedditUrls.isQkmeUri(linkUri)) {
                // tack on a .jpg extension
                toDownload = ub
                        .authority("i.qkme.me")
                        .path(linkUri.getLastPathSegment() + ".jpg")
                        .build();
            }
        }
        return toDownload;
    }

    /**
     * Mirrors the branches of resolveDownloadUri, so the saved name carries the ".jpg" the
     * download gains; returns null for unrecognised links.
     */
    static String fileNameForImage(Uri uri) {
        String fileName = null;
        if (RedditUrls.isDirectImageUri(uri)) {
            fileName = uri.getLastPathSegment();
        } else if (RedditUrls.isImgurImage(uri)) {
            fileName = uri.getLastPathSegment() + ".jpg";
        } else if (RedditUrls.isQkmeUri(uri)) {
            fileName = uri.getLastPathSegment() + ".jpg";
        }
        return fileName;
    }

    /**
     * gif and gifv links are named as .mp4. The gifv branch is tested first because replacing
     * ".gif" in "x.gifv" would give "x.mp4v"; "x.gifv" becomes "x.mp4" here.
     */
    static String fileNameForVideo(Uri uri) {
        String fileName = null;
        if (RedditUrls.isDirectVideoUri(uri)) {
            fileName = uri.getLastPathSegment();
        } else if (RedditUrls.isImgurGifv(uri)) {
            fileName = uri.getLastPathSegment().replace(".gifv", ".mp4");
        } else if (RedditUrls.isImgurGif(uri)) {
            fileName = uri.getLastPathSegment().replace(".gif", ".mp4");
        }
        return fileName;
    }

    /**
     * Return true if we handled the onActivityResult event
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only RESULT_OK results are claimed, so a cancelled picker falls through to false. The
        // folder picker returns the chosen directory in RESULT_PATH.
        if ((requestCode == SAVEIMAGE_REQUEST_CODE_PUBLIC_PICTURES)
                && (resultCode == Activity.RESULT_OK)) {
            String path = resultData.getStringExtra("RESULT_PATH");
            File dir = new File(path);
            // Picker-chosen saves are marked for the gallery (true), unless downloadFile finds
            // external storage unmounted.
            downloadFile(uriToDownload, dir, fileNameForImage(uriToDownload), true);
            return true;
        } else if ((requestCode == SAVEVIDEO_REQUEST_CODE_PUBLIC_MOVIES)
                && (resultCode == Activity.RESULT_OK)) {
            String path = resultData.getStringExtra("RESULT_PATH");
            File dir = new File(path);
            downloadFile(uriToDownload, dir, fileNameForVideo(uriToDownload), true);
            return true;
        } else if ((requestCode == EDIT_PICTURES_DIRECTORY_REQUEST_CODE)
                && (resultCode == Activity.RESULT_OK)) {
            String path = resultData.getStringExtra("RESULT_PATH");
            AppSettings.getInstance().setImageDownloadPath(path);
            AppSettings.getInstance().saveDefaultImageDownloadPath();
            return true;
        } else if ((requestCode == EDIT_MOVIES_DIRECTORY_REQUEST_CODE)
                && (resultCode == Activity.RESULT_OK)) {
            String path = resultData.getStringExtra("RESULT_PATH");
            AppSettings.getInstance().setVideoDownloadPath(path);
            AppSettings.getInstance().saveDefaultVideoDownloadPath();
            return true;
        } else if ((requestCode == SAVE_FILE_REQUEST_CODE_STORAGE_ACCESS_FRAMEWORK)
                && (resultCode == Activity.RESULT_OK)) {
            // The data Uri is the document the user just created. If uriToDownload is null nothing
            // is started, but the result still counts as handled.
            Uri uri = resultData.getData();
            if (fragment.getActivity() != null) Toast.makeText(fragment.getActivity(), R.string.downloading_storage_access_framework, Toast.LENGTH_LONG).show();
            if (uriToDownload != null) {
                final Uri downloadUri = resolveDownloadUri(uriToDownload);
                final Context c = RedditIsFunApplication.getAppContext();
                final Intent downloadFileIntent = new Intent(Intent.ACTION_VIEW, downloadUri, c, DownloadService.class);
                downloadFileIntent.putExtra("output_uri", uri);
                c.startService(downloadFileIntent);
            }
            return true;
        }
        return false;
    }

    /**
     * Only the first permission and result are checked. A grant records which save to replay
     * without running it. Denial, empty arrays or an unrelated request code all clear pending
     * state and return false.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE_SAVE_IMAGE
                && permissions.length > 0
                && grantResults.length > 0) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingPermissionRequest = STORAGE_PERMISSION_REQUEST_CODE_SAVE_IMAGE;
                return true;
            }
        } else if (requestCode == STORAGE_PERMISSION_REQUEST_CODE_SAVE_VIDEO
                && permissions.length > 0
                && grantResults.length > 0) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingPermissionRequest = STORAGE_PERMISSION_REQUEST_CODE_SAVE_VIDEO;
                return true;
            }
        }
        clearPendingSave();
        return false;
    }

    /**
     * Entry point for the owner to run a save recorded by onRequestPermissionsResult; does nothing
     * when none is pending.
     */
    public void resumePendingSave() {
        performPendingSave();
    }

    private void performPendingSave() {
        if (pendingPermissionRequest > 0) {
            switch (pendingPermissionRequest) {
                case STORAGE_PERMISSION_REQUEST_CODE_SAVE_IMAGE:
                    saveImage(imageUriPendingPermission);
                    break;
                case STORAGE_PERMISSION_REQUEST_CODE_SAVE_VIDEO:
                    saveVideo(videoUriPendingPermission);
                    break;
            }
            // Cleared after the replay so a later resume doesn't repeat the save.
            clearPendingSave();
        }
    }

    private void clearPendingSave() {
        imageUriPendingPermission = null;
        videoUriPendingPermission = null;
        pendingPermissionRequest = 0;
    }

    /**
     * Bundle keys shared by saveState and restoreState; pendingPermissionRequest is not among the
     * saved values.
     */
    private static final String STATE_URI_TO_DOWNLOAD = "SaveImageHelper.mUriToDownload";
    private static final String STATE_FRAGMENT_TAG = "SaveImageHelper.mFragmentTag";
    private static final String STATE_IMAGE_URI_REQUESTED_PERMISSION = "SaveImageHelper.mSaveImageUriRequestedPermission";
    private static final String STATE_VIDEO_URI_REQUESTED_PERMISSION = "SaveImageHelper.mSaveVideoUriRequestedPermission";

    /**
     * Must write the same keys restoreState reads.
     */
    public void saveState(Bundle savedState) {
        savedState.putParcelable(STATE_URI_TO_DOWNLOAD, uriToDownload);
        savedState.putString(STATE_FRAGMENT_TAG, fragmentTag);
        savedState.putParcelable(STATE_IMAGE_URI_REQUESTED_PERMISSION, imageUriPendingPermission);
        savedState.putParcelable(STATE_VIDEO_URI_REQUESTED_PERMISSION, videoUriPendingPermission);
    }

    public void restoreState(Bundle savedState) {
        uriToDownload = savedState.getParcelable(STATE_URI_TO_DOWNLOAD);
        fragmentTag = savedState.getString(STATE_FRAGMENT_TAG);
        imageUriPendingPermission = savedState.getParcelable(STATE_IMAGE_URI_REQUESTED_PERMISSION);
        videoUriPendingPermission = savedState.getParcelable(STATE_VIDEO_URI_REQUESTED_PERMISSION);
    }

    /**
     * Reattaches only when no fragment is held, a non-empty tag is known and a manager is
     * supplied.
     */
    public void restoreFragment(FragmentManager fragmentManager) {
        if (fragment == null && !TextUtils.isEmpty(fragmentTag) && fragmentManager != null)
            fragment = fragmentManager.findFragmentByTag(fragmentTag);
    }

    public String getFragmentTag() {
        return fragmentTag;
    }
}
