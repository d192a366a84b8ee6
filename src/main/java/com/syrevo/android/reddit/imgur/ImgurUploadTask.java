/*
 * Uploads one image from a content Uri to Imgur's v3 image endpoint in the background and hands
 * the resulting link to subclasses. doInBackground runs uploadImage, which streams the image as
 * the POST body and reads the JSON reply through a ProgressInputStream whose listener publishes
 * byte counts to the UI thread for the activity's progress bar. Parsing stores the link and delete
 * hash in fields; onPostExecute passes the link, or null on any failure, to onUploadFinished,
 * where subclasses can also call getDeleteHash.
 */
package com.syrevo.android.reddit.imgur;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.http.ProgressInputStream;
import com.syrevo.android.reddit.http.RequestThrottle;
import com.syrevo.android.reddit.links.StreamUtils;
import com.bluelinelabs.logansquare.LoganSquare;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public abstract class ImgurUploadTask extends AsyncTask implements PropertyChangeListener {
	
	private static final String TAG = ImgurUploadTask.class.getSimpleName();

	private static final Uri API_URL = Uri.parse("https://api.imgur.com/3/image");

	private final Uri uploadUrl = API_URL;

	private Activity activity;
	private Uri imageUri;

	/**
	 * Set only when a reply parses successfully; otherwise they stay null.
	 */
	private String link;
	private String deleteHash;
	/**
	 * Size of the reply body from its Content-Length header, or -1 when absent; written on the
	 * background thread and read by the UI-thread progress callbacks.
	 */
	private long contentLength;
	
	/**
	 * @param imageUri content Uri of the image to upload
	 * @param activity activity whose progress bar shows the upload progress
	 */
	public ImgurUploadTask(Uri imageUri, Activity activity) {
		this.activity = activity;
		this.imageUri = imageUri;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return uploadImage((String[]) params);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Long[]) values);
	}
	
	/**
	 * Uploads the image to Imgur using the v3 image API
	 *
	 * @return the link of the uploaded image, or null on failure
	 */
	protected String uploadImage(String... params) {
		ContentResolver cr = activity.getContentResolver();
		InputStream imageIn;
		try {
			// If the Uri cannot be opened, null is returned before any throttling or network
			// request happens.
			imageIn = cr.openInputStream(imageUri);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "could not open InputStream", e);
			return null;
		}
		String result = null;
		ProgressInputStream jsonIn = null;
		Response resp = null;
		ResponseBody resp_entity = null;

		try {
			// Waits as RequestThrottle requires before sending; the finally block records the
			// request even when it fails.
			RequestThrottle.throttleRequest(uploadUrl);

			Request req = new Request.Builder()
					.url(uploadUrl.toString())
					.header("Authorization", "Client-ID YOUR_IMGUR_CLIENT_ID")
					.header("User-Agent", HttpClientProvider.getUserAgent())
					.post(new RequestBody() {
						@Override
						public MediaType contentType() {
							return MediaType.parse("image/jpeg");
						}

						@Override
						public void writeTo(BufferedSink sink) throws IOException {
							StreamUtils.copyStream(imageIn, sink.outputStream());
						}
					})
					.build();

			resp = HttpClientProvider.getClient().newCall(req).execute();
			resp_entity = resp.body();

			// Any status other than 200 logs the body line by line and returns null; the finally
			// block still closes the streams.
			if (resp.code() != 200) {
				Log.i(TAG, "Non-OK response code: "+resp.code());

				if (resp_entity != null) {
					Scanner scan = new Scanner(resp_entity.byteStream());
					while (scan.hasNextLine()) {
						Log.i(TAG, scan.nextLine());
					}
				}

				return null;
			}

			InputStream in = resp_entity.byteStream();
			String contentLengthHeader = resp.header("Content-Length");
			if (contentLengthHeader != null) {
				// A malformed header makes Long.valueOf throw, and the catch below turns that into
				// a null result.
				contentLength = Long.valueOf(contentLengthHeader);
				Log.d(TAG, "Content-Length: " + contentLength);
			} else {
				contentLength = -1;
				Log.d(TAG, "Content-Length header not found");
			}
			jsonIn = new ProgressInputStream(in, contentLength);
			// read progress is reported through propertyChange()
			jsonIn.addProgressListener(this);

			result = parseUploadResponse(jsonIn);

		} catch (Exception e) {
			Log.e(TAG, "Error during POST", e);
		} finally {
			if (imageIn != null) try { imageIn.close(); } catch (Exception e) {}

			if (jsonIn != null) try { jsonIn.close(); } catch (Exception e) {}
			if (resp_entity != null) try { resp_entity.close(); } catch (Exception e) {}

			RequestThrottle.recordRedditRequest(uploadUrl);
		}

		return result;
	}

	private String parseUploadResponse(InputStream in) throws IOException {
		// A reply without a data object leaves result null, and the NullPointerException from
		// getLink is caught in uploadImage, giving null.
		ImgurV3ImageItem result = LoganSquare.parse(in, ImgurV3UploadResponse.class).getData();

		link = result.getLink();
		deleteHash = result.getDeletehash();

		Log.i(TAG, "new imgur url: "+link+" (delete hash: "+deleteHash+")");
		return link;
	}

	protected final String getDeleteHash() {
		return deleteHash;
	}

	protected void updateProgress(Long... progress) {
		if (activity != null) {
			if (contentLength > 0) {
				// Scales bytes read to 0..9999, e.g. 500 of 2000 bytes gives 500 * 9999 / 2000 =
				// 2499; with an unknown length of -1 the bar is left unchanged.
				activity.setProgress(progress[0].intValue() * 9999 / (int)contentLength);
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (activity != null) {
			if (contentLength > 0) {
				activity.setProgress(10000);
			}
		}
	}

	@Override
	protected void onPostExecute(Object urlObj) {
		onUploadFinished((String) urlObj);
	}

	/**
	 * Receives the url of the newly posted image if successful, otherwise null
	 */
	protected void onUploadFinished(String url) {
		super.onPostExecute(url);
		if (activity != null) {
			if (contentLength > 0) {
				activity.setProgress(10000);
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The event's new value must be a Long byte count; publishProgress delivers it to
		// onProgressUpdate on the UI thread.
		publishProgress(new Long[]{(Long) evt.getNewValue()});
	}
}
