/*
 * Saves a remote image to a file path or a content URI and can register the result with the media
 * store. The static start method either opens a share chooser or builds a download intent carrying
 * the output_file and gallery_enabled extras. onHandleIntent reads those extras and first tries to
 * copy from the prefetch cache through PrefetchedFileTask. If nothing is cached, downloadToFile
 * fetches the image over HTTP. Either path calls insertIntoGallery only for a plain file whose
 * ancestor directories hold no .nomedia marker.
 */
package com.syrevo.android.reddit.browser.download;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.FileUtil;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.StreamUtils;
import com.syrevo.android.reddit.settings.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadService extends IntentService {

	private final String tag = DownloadService.class.getSimpleName();

	public DownloadService() {
		super(DownloadService.class.getSimpleName());
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {

		String sourceUrl = intent.getDataString();
		Uri sourceUri = intent.getData();

		File outputFile = null;
		Uri outputUri = null;
		boolean addToGallery = false;
		
		// output_file takes priority over output_uri; with neither, the intent is dropped before
		// any network work.
		if (intent.hasExtra("output_file")) {
			// output is always sanitized
			outputFile = FileUtil.sanitizeFileName(new File(intent.getStringExtra("output_file")));

			addToGallery = intent.getBooleanExtra("gallery_enabled", false);
			// Gallery insertion stays on only if it was requested and no directory above the
			// target holds .nomedia.
			addToGallery = isMediaScannable(outputFile, addToGallery);
		} else if (intent.hasExtra("output_uri")) {
			outputUri = intent.getParcelableExtra("output_uri");
		} else {
			return;
		}

		// Runs the prefetch lookup synchronously on this worker thread; a null or missing result
		// falls back to a fresh HTTP download.
		File precached = new PrefetchedFileTask(this, sourceUri, this).downloadFile();

		if (precached == null || !precached.exists()) {
			downloadToFile(sourceUrl, sourceUri, outputFile, outputUri, addToGallery);
		} else {
			Log.i(tag, "download image: already prefetched");
			// The gallery entry is added only after a complete copy, and a content URI target
			// never gets one because addToGallery stays false on that branch.
			if (copyPrecachedFile(precached, outputFile, outputUri) && addToGallery) {
				insertIntoGallery(outputFile, RedditUrls.getImageMimeType(sourceUri));
			}
		}

	}

	/**
	 * Downloads the URI to a file.
	 *
	 * @param urlString       the URL to download.
	 * @param sourceUri       the source URI; selects the User-Agent header and the Gallery MIME type.
	 * @param outputFile      File to write to
	 * @param outputUri       external file URI to write to
	 * @param addToGallery    true iff the file should be added to the Gallery; only applies to external filesystem
	 */
	private void downloadToFile(String urlString, Uri sourceUri, File outputFile, Uri outputUri, boolean addToGallery) {
		// URL parsing comes first, so a malformed URL returns before any stream needs closing.
		URL url = null;
		try {
			url = new URL(urlString);
		} catch(MalformedURLException e) {
			Log.e(tag, "bad URL: "+urlString, e);
			return;
		}
		ResponseBody resp = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			Request.Builder reqBuilder = new Request.Builder().url(url);
			// Only Minus links get the app's User-Agent header set here.
			if (RedditUrls.isMinusUri(sourceUri)) {
				reqBuilder.header("User-Agent", HttpClientProvider.getUserAgent());
			}
			Response response = HttpClientProvider.getClient()
					.newCall(reqBuilder.build())
					.execute();
			// resp is still null at this point, so the finally block would not release this
			// response; it is closed before returning.
			if (!response.isSuccessful()) {
				Log.w(tag, "download failed with HTTP " + response.code() + ": " + urlString);
				response.close();
				return;
			}
			resp = response.body();
			is = resp.byteStream();

			// Save file to filesystem.
			if (outputFile == null && outputUri == null) {
				return;
			}
			try {
				boolean externalStorage = true;
				// Content URI target: bytes go through a writable descriptor that is closed even
				// if the copy throws, and no gallery step follows.
				if (outputFile == null) {
					// outputUri != null
					ParcelFileDescriptor pfd;
					try {
						pfd = getContentResolver().openFileDescriptor(outputUri, "w");
					} catch (FileNotFoundException e) {
						Log.w(tag, "exception creating document for precached file", e);
						return;
					}
					try {
						fos = new FileOutputStream(pfd.getFileDescriptor());
						StreamUtils.copyStream(is, fos);
						fos.flush();
					} finally {
						pfd.close();
					}
					return;
				}
				else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					fos = new FileOutputStream(outputFile);
				} else {
					// Without mounted external storage only the file name survives: the bytes go
					// to the app's private files directory, the chosen folder is ignored and no
					// gallery entry is made.
					fos = openFileOutput(outputFile.getName(), MODE_PRIVATE);
					externalStorage = false;
				}
				StreamUtils.copyStream(is, fos);
				fos.flush();
				// Closed before the media store is told about the file; the close in finally
				// covers the paths that throw before reaching here.
				fos.close();
				if (externalStorage) {
					Log.i(tag, "Wrote file " + outputFile);
					if (addToGallery) {
						Log.i(tag, "Refreshing Gallery");
						insertIntoGallery(outputFile, RedditUrls.getImageMimeType(sourceUri));
					}
				} else {
					Log.i(tag, "Wrote file " + getFilesDirPath() + "/" + outputFile.getName());
				}
			} finally {
				if (fos != null) {
					try { fos.close(); } catch (Exception ignore) {}
				}
			}
		} catch (Exception e) {
			// Failures are logged, not rethrown; the finally block still closes the stream and the
			// body.
			Log.e(tag, "Exception while downloading to file", e);
		} finally {
			if (is != null) {
				try { is.close(); } catch (Exception ignore) {}
			}
			if (resp != null) {
				try { resp.close(); } catch (Exception ignore) {}
			}
		}
	}

	/**
	 * Walks up from the file's parent directory, returning false at the first one holding .nomedia
	 * and true once the root is passed. For /sdcard/Pictures/a.jpg it checks /sdcard/Pictures,
	 * /sdcard and /, then gets a null parent and returns true. With enabled false it returns false
	 * without touching the disk.
	 */
	private boolean isMediaScannable(File outputFile, boolean enabled) {
		if (enabled) {
			File parent = outputFile.getParentFile();
			if (parent == null) {
				// outputFile is the root of the filesystem
				return true;
			}
			File dotNomedia = new File(parent, ".nomedia");
			if (dotNomedia.exists()) {
				return false;
			}
			return isMediaScannable(parent, enabled);
		}
		return false;
	}

	/**
	 * The row goes into the images table whatever the MIME type and is keyed by absolute path; the
	 * returned Uri is discarded.
	 */
	private void insertIntoGallery(File outputFile, String mimeType) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.Media.DATA, outputFile.getAbsolutePath());
		contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	}

	/**
	 * Shares the operation's URI through the system chooser, or saves it into the default pictures
	 * directory through this service.
	 */
	public static void start(DownloadOperation operation) {
		final Context context = RedditIsFunApplication.getAppContext();
		final Uri uri = operation.getUri();
		if (operation.isShare()) {
			final Intent share = new Intent(Intent.ACTION_SEND);
			// A local copy is shared as a stream; a remote one as its link.
			if ("content".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {
				share.setType(RedditUrls.getImageMimeType(uri));
				share.putExtra(Intent.EXTRA_STREAM, uri);
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, uri.toString());
			}
			// The application context is not an activity, so the chooser needs
			// FLAG_ACTIVITY_NEW_TASK to start.
			context.startActivity(Intent.createChooser(share, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			// An empty download-path setting falls back to the shared Pictures directory.
			final String path = AppSettings.getInstance().getImageDownloadPath();
			final File dir = !TextUtils.isEmpty(path) ? new File(path)
					: Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// The image URI travels as intent data, which onHandleIntent reads back as both the
			// source URL and the source Uri.
			final Intent download = new Intent(Intent.ACTION_VIEW, uri, context, DownloadService.class);
			String fileName = SaveImageHelper.fileNameForImage(uri);
			// With no derived name, the last path segment is used, e.g. abc.jpg for a link ending
			// in /abc.jpg.
			if (fileName == null) {
				fileName = uri.getLastPathSegment();
			}
			download.putExtra("output_file", new File(dir, fileName).getPath());
			// This is only a request: onHandleIntent still drops it when a folder above the target
			// holds .nomedia.
			download.putExtra("gallery_enabled", true);
			context.startService(download);
		}
	}

	public static String getFilesDirPath() {
		return RedditIsFunApplication.getAppContext().getFilesDir().getPath();
	}

	/**
	 * Writes to the file if one is given, otherwise to the content URI, matching onHandleIntent's
	 * priority. Returns true only after a full copy and flush. An unreadable cache, an unopenable
	 * target, a missing target or a copy error each return false. The outer finally closes the
	 * input, and the inner one closes the output and the descriptor.
	 */
	private boolean copyPrecachedFile(File precached, File outputFile, Uri outputUri) {
		FileInputStream prefetchedStream;
		try {
			prefetchedStream = new FileInputStream(precached);
		} catch (IOException e) {
			Log.w(tag, "exception reading precached file", e);
			return false;
		}
		try {
			OutputStream os;
			ParcelFileDescriptor pfd = null;
			if (outputFile != null) {
				try {
					os = new FileOutputStream(outputFile);
				} catch (IOException e) {
					Log.w(tag, "exception creating output file for precached file", e);
					return false;
				}
			} else if (outputUri != null) {
				try {
					pfd = getContentResolver().openFileDescriptor(outputUri, "w");
					os = new FileOutputStream(pfd.getFileDescriptor());
				} catch (FileNotFoundException e) {
					Log.w(tag, "exception creating document for precached file", e);
					return false;
				}
			} else {
				return false;
			}
			try {
				StreamUtils.copyStream(prefetchedStream, os);
				os.flush();
			} catch (IOException e) {
				Log.w(tag, "error copying precached file stream", e);
				return false;
			} finally {
				try { os.close(); } catch (Exception ignore) {}
				if (pfd != null) {
					try { pfd.close(); } catch (Exception ignore) {}
				}
			}
			return true;
		} finally {
			try { prefetchedStream.close(); } catch (Exception ignore) {}
		}
	}

}
