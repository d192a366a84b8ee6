/*
 * Shows one image as a browser page. A background task first looks for a cached file of the image,
 * then hands either that file or the remote uri to a zoomable image view. When the loader reports
 * a cache hit or miss, the fragment configures the inner tiled view once, picking decoders and
 * tile density from the device's performance year. A loader or image failure posts a swap of this
 * fragment for a BadCertificateFragment. Scale changes, finished loads and visibility hints all
 * recompute a vertical shift so a wide image starts at the top of the page.
 */
package com.syrevo.android.reddit.browser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment.BrowserArgs;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.layout.ScreenTransition;
import com.syrevo.android.reddit.http.glide.ImageDownloadTask;
import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.links.MenuItemUtils;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.decoder.CompatDecoderFactory;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageRegionDecoder;
import com.facebook.device.yearclass.YearClass;
import com.github.piasy.biv.indicator.ProgressIndicator;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.view.BigImageView;

import java.io.File;
import java.lang.ref.WeakReference;

import timber.log.Timber;

public class ImageBrowserFragment extends BaseBrowserFragment implements View.OnClickListener, View.OnLongClickListener {

	@BindView(R.id.image)
	BigImageView mImageView;
	@BindView(R.id.progressBar1)
	ProgressBar mProgressBar;
	@BindView(R.id.touch_handler)
	View mTouchHandlerView;
	/**
	 * True once the inner tiled view has its listeners and decoders. onDestroyView resets it so
	 * the next view instance is configured again.
	 */
	private boolean imageConfigured;

	/**
	 * Kept as one instance so scheduleActionBarUpdate can remove a pending post before posting
	 * again, leaving at most one queued.
	 */
	private final Runnable actionBarUpdater = new Runnable() {
		@Override
		public void run() {
			// The posted runnable can run after the fragment has detached, so it does nothing
			// then; a pager's page out of sight leaves the action bar to the page shown.
			if (!isAdded() || !getUserVisibleHint()) return;
			updateActionBar();
		}
	};
	/**
	 * Kept as one instance for the same reason, so scheduleTranslationUpdate can replace a pending
	 * post on the handler.
	 */
	private final TranslationRunnable translationUpdater = new TranslationRunnable();
	/**
	 * Set by the bind in onCreateView. onDestroyView unbinds it, which nulls every bound view
	 * field.
	 */
	private Unbinder unbinder;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_image_browser, container, false);
		unbinder = ButterKnife.bind(this, v);

		mImageView.setOnClickListener(this);
		mImageView.setOnLongClickListener(this);
		v.setOnLongClickListener(this);
		// The indicator moves this layout's progress bar into the image view; see
		// ProgressBarIndicator.
		mImageView.setProgressIndicator(new ProgressBarIndicator());

		mImageView.setImageLoaderCallback(new ImageLoaderCallback());

		// pass touch events to the BigImageView to handle
		mTouchHandlerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mImageView != null)
					mImageView.dispatchTouchEvent(event);
				// Returning true claims every touch, even when the image view is already unbound,
				// so views beneath the overlay never receive these events.
				return true;
			}
		});

		// Loading starts as soon as the view exists. refreshPage reruns the same cache lookup and
		// display.
		refreshPage();

		return v;
	}

	@Override
	public void onDestroyView() {
		// Listeners are detached here because unbind below nulls mImageView, after which they can
		// no longer be reached.
		mImageView.setOnClickListener(null);
		mImageView.setOnLongClickListener(null);
		mImageView.setProgressIndicator(null);
		SubsamplingScaleImageView ssiv = mImageView.getSSIV();
		if (ssiv != null) {
			ssiv.setOnImageEventListener(null);
			ssiv.setOnStateChangedListener(null);
		}
		// The fragment can outlive its view, so the flag is cleared for the next view created.
		imageConfigured = false;

		View v = getView();
		if (v != null) {
			v.setOnLongClickListener(null);
		}

		// Runs after all uses of the bound views above, because it sets them to null.
		unbinder.unbind();
		super.onDestroyView();
	}

	/**
	 * Both loader cache callbacks call this, so it may run more than once per load. The flag
	 * limits setup to once per view. A missing image view or inner tiled view returns without
	 * setting the flag, leaving setup to a later call.
	 */
	private void setupImageView() {
		if (mImageView == null) return;
		// only do this once per view instance
		if (imageConfigured) return;

		SubsamplingScaleImageView ssiv = mImageView.getSSIV();
		if (ssiv == null) return;

		ssiv.setOnImageEventListener(new ImageEventListener());
		ssiv.setOnStateChangedListener(new StateChangedListener());
		// Caps the maximum zoom at the scale where the image is drawn at 32 dpi.
		ssiv.setMinimumDpi(32);
		configureDecoders();

		imageConfigured = true;
	}

	private void configureDecoders() {
		if (mImageView == null) return;
		SubsamplingScaleImageView ssiv = mImageView.getSSIV();
		if (ssiv == null) return;

		// device performance class, expressed as a year
		int yearClass = YearClass.get(getActivity());
		// Devices rated 2013 or later decode with 32-bit ARGB_8888 Skia decoders, while older ones
		// keep whatever decoders the view already has. Tile dpi by year: 2014 or later gets 240,
		// 2013 gets 160, 2012 gets 320, and anything older gets 240. For example, a 2015 rating
		// gets the ARGB_8888 decoders and 240.
		if (yearClass >= 2013) {
			ssiv.setBitmapDecoderFactory(new CompatDecoderFactory<>(SkiaImageDecoder.class, Bitmap.Config.ARGB_8888));
			ssiv.setRegionDecoderFactory(new CompatDecoderFactory<>(SkiaImageRegionDecoder.class, Bitmap.Config.ARGB_8888));
			if (yearClass >= 2014) {
				ssiv.setMinimumTileDpi(240);
			} else {
				ssiv.setMinimumTileDpi(160);
			}
		} else if (yearClass >= 2012) {
			ssiv.setMinimumTileDpi(320);
		} else {
			ssiv.setMinimumTileDpi(240);
		}
	}

	@Override
	public void refreshPage() {
		startImageLoad();
	}

	private void startImageLoad() {
		// The task receives modifiedUri as it is now. The empty Void array is the task's parameter
		// list.
		TaskExecutors.execute(new ImageCacheTask(modifiedUri, this), new Void[0]);
	}

	/**
	 * Holds the fragment weakly so a running task does not keep a detached fragment reachable.
	 * Results are used only if the fragment is still added when they arrive.
	 */
	private static class ImageCacheTask extends ImageDownloadTask {

		private final WeakReference<ImageBrowserFragment> fragmentRef;

		ImageCacheTask(Uri uri, ImageBrowserFragment fragment) {
			super(uri, fragment);
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected void onPostExecute(File o) {
			// Delegates so that the parent's onPostExecute runs first, inside onCacheResult.
			onCacheResult(o);
		}

		protected void onCacheResult(File result) {
			super.onPostExecute(result);

			ImageBrowserFragment fragment = fragmentRef.get();
			// The fragment may have been collected or detached while the task ran; in that case
			// the result is dropped.
			if (fragment == null || !fragment.isAdded()) return;

			Uri uri;
			// A null file means nothing was cached, so the image view is given the remote uri
			// instead of a local file.
			if (result != null) {
				Timber.d("Image cache hit");
				uri = Uri.fromFile(result);
			} else {
				Timber.d("Image cache miss");
				uri = fragment.modifiedUri;
			}

			fragment.mImageView.showImage(uri);
		}
	}

	/**
	 * Only failure and the two cache outcomes are acted on. Configuring the tiled view waits for a
	 * cache outcome rather than running in onCreateView.
	 */
	private class ImageLoaderCallback implements ImageLoader.Callback {

		@Override
		public void onStart() {

		}

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onSuccess(File image) {

		}

		@Override
		public void onFail(Exception error) {
			Timber.d(error);
			// With no handler, a failure is only logged. Otherwise the swap is posted rather than
			// run inside the loader callback.
			if (handler != null) {
				handler.post(new ReplaceSelfRunnable());
			}
		}

		@Override
		public void onCacheHit(int imageType, File image) {
			setupImageView();
		}

		@Override
		public void onCacheMiss(int imageType, File image) {
			setupImageView();
		}
	}

	/**
	 * Replaces this page with a BadCertificateFragment in the same container, with the same tag
	 * and a copy of the arguments. The swap is added to the back stack so back returns to this
	 * page.
	 */
	private class ReplaceSelfRunnable implements Runnable {
		@Override
		public void run() {
			if (!isAdded()) return;
			// Skips the swap when the fragment left its activity before the post ran.
			FragmentManager fm = getFragmentManager();
			if (fm == null) return;

			BadCertificateFragment fragment = new BadCertificateFragment();
			Bundle args = new Bundle(getArguments());
			fragment.setArguments(args);

			// The back stack entry is named after the transition, choosing the detail variant when
			// a detail fragment exists.
			ScreenTransition fromBrowserTab = (getDetailFragment() == null) ?
					ScreenTransition.FROM_BROWSER_REPLACE_SELF :
					ScreenTransition.FROM_BROWSER_DETAIL_REPLACE_SELF;
			fm.beginTransaction().replace(getId(), fragment, getTag())
					.addToBackStack(fromBrowserTab.name())
					.commit();
		}
	}

	/**
	 * Reuses the progress bar from this fragment's own layout as BigImageView's progress view.
	 */
	private class ProgressBarIndicator implements ProgressIndicator {

		@Override
		public View getView(BigImageView view) {
			if (mProgressBar.getParent() instanceof ViewGroup) {
				// force remove view from parent so we can add it to the image view instead
				((ViewGroup) mProgressBar.getParent()).removeView(mProgressBar);
			}
			return mProgressBar;
		}

		@Override
		public void onStart() {
			mProgressBar.setProgress(0);
		}

		@Override
		public void onProgress(int progress) {
			// Progress arrives as 0 to 100 and is scaled to the bar's max. With a max of 1000, 37
			// becomes 37 * 1000 / 100 = 370. Multiplying first keeps integer division from
			// truncating to zero.
			mProgressBar.setProgress(progress * mProgressBar.getMax() / 100);
		}

		@Override
		public void onFinish() {
			mProgressBar.setProgress(mProgressBar.getMax());
		}
	}

	/**
	 * Every scale change, whether from a gesture or a reset, recomputes the vertical shift. Center
	 * changes alone do not.
	 */
	private class StateChangedListener implements SubsamplingScaleImageView.OnStateChangedListener {
		@Override
		public void onScaleChanged(float newScale, int origin) {
			updateImageTranslation();
		}

		@Override
		public void onCenterChanged(PointF newCenter, int origin) {

		}
	}

	/**
	 * A failed image load takes the same swap path as a loader failure. A finished load recomputes
	 * the shift, and the other events are ignored.
	 */
	private class ImageEventListener implements SubsamplingScaleImageView.OnImageEventListener {

		@Override
		public void onReady() {

		}

		@Override
		public void onImageLoaded() {
			updateImageTranslation();
		}

		@Override
		public void onPreviewLoadError(Exception e) {

		}

		@Override
		public void onImageLoadError(Exception e) {
			Timber.d(e);
			if (handler != null) {
				handler.post(new ReplaceSelfRunnable());
			}
		}

		@Override
		public void onTileLoadError(Exception e) {

		}

		@Override
		public void onPreviewReleased() {

		}
	}

	private class TranslationRunnable implements Runnable {
		@Override
		public void run() {
			updateImageTranslation();
		}
	}

	@Override
	protected void onFragmentVisible(BrowserArgs args) {
		super.onFragmentVisible(args);
		getMainActivity().applyTheme();
		// The action bar update is posted, so it runs only if the fragment is still added and
		// visible when the post runs.
		scheduleActionBarUpdate();
	}

	private void updateActionBar() {
		ActionBar actionBar = getAppActivity().getSupportActionBar();
		if (actionBar == null) return;

		// The title is the tab title and the subtitle is the page's title text.
		actionBar.setTitle(getTabTitle());
		actionBar.setSubtitle(getTitleText());
	}

	private void scheduleActionBarUpdate() {
		View v = getView();
		if (v == null) return;

		// Removing first collapses repeated calls into one pending update. Before the view exists,
		// nothing is scheduled.
		v.removeCallbacks(actionBarUpdater);
		v.post(actionBarUpdater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// A null detail fragment selects the plain browser ids, otherwise the browser_detail ids.
		// In the detail case the desktop-mode items are left as the parent set them.
		if (getDetailFragment() == null) {
			// hide fit/unfit width for images
			MenuItemUtils.setItemVisibleById(menu, R.id.menu_fit_width, false);
			MenuItemUtils.setItemVisibleById(menu, R.id.menu_unfit_width, false);
			// show refresh as an action, not in the overflow
			MenuItemUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_ab, true);
			MenuItemUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_overflow, false);
			// hide desktop/mobile mode
			MenuItemUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_enabled, false);
			MenuItemUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_disabled, false);
		} else {
			// hide fit/unfit width for images
			MenuItemUtils.setItemVisibleById(menu, R.id.menu_browser_detail_fit_width, false);
			MenuItemUtils.setItemVisibleById(menu, R.id.menu_browser_detail_unfit_width, false);
			// show refresh as an action, not in the overflow
			MenuItemUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_detail_ab, true);
			MenuItemUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_detail_overflow, false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			// Both save items pass the page's uri to onUriSelected and consume the selection. Any
			// other item goes to the parent.
			case R.id.menu_save_file:
			case R.id.menu_browser_detail_save_file:
				onUriSelected(modifiedUri);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v == mImageView) {
			// A tap on the image shows the rotate button with duration 5000 only when this page
			// supports it, the optional button was bound, and the parent browser is not showing
			// its own.
			if (canShowRotateButton() && mRotateScreenButton != null) {
				// skip if the parent browser shows its own rotate button
				if (!getParentBrowser().canShowRotateButton())
					mRotateScreenButton.showFor(true, 5000);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Both the image and the root view route long presses here. The menu is always opened for
		// the image view, so onCreateContextMenu takes its image branch.
		FragmentUtil.showContextMenuFor(this, mImageView);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v == mImageView) {
			// The menu entries are built from the page's uri string.
			populateContextMenu(menu, modifiedUri.toString());
		} else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	protected void onVisibilityChanged(boolean isVisible) {
		// Hiding also goes through showFor with false, so leaving the page hides the button. It
		// also stays hidden whenever the parent shows its own button.
		boolean show = isVisible && !getParentBrowser().canShowRotateButton();
		if (mRotateScreenButton != null) {
			mRotateScreenButton.showFor(show, 5000);
		}
	}

	@Override protected boolean supportsRotateButton() { return true; }

	/**
	 * Works in the rotated frame: at 90 or 270 degrees, width and height swap. Example: a
	 * 2000x1000 image in a 1080x1920 view has ratio 2.0, above 0.5625. At scale 0.54 the image is
	 * 540 tall, so imageTop = (1920 - 540) / 2 = 690 and the view moves up by 690 to the top edge.
	 * When zoomed past the view's height, imageTop turns negative and min clamps the shift to 0.
	 * Taller images get no shift.
	 */
	private void updateImageTranslation() {
		View v = getView();
		// Returns quietly before the view exists or before the inner tiled view is available.
		if (v == null) return;
		SubsamplingScaleImageView ssiv = mImageView.getSSIV();
		if (ssiv == null) return;

		int orientation = ssiv.getAppliedOrientation();
		boolean isUpright = orientation == 0 || orientation == 180;
		float imageWidth = isUpright ? ssiv.getSWidth() : ssiv.getSHeight();
		float imageHeight = isUpright ? ssiv.getSHeight() : ssiv.getSWidth();
		float imageRatio = imageWidth / imageHeight;
		float screenRatio = (float) v.getWidth() / (float) v.getHeight();

		// image is wider than the view: shift it up so it starts at the top
		if (imageRatio > screenRatio) {
			float imageScale = ssiv.getScale();
			int imageTop = (int) ((v.getHeight() - (imageHeight * imageScale)) / 2);
			mImageView.setTranslationY(Math.min(0, -imageTop));
		} else {
			mImageView.setTranslationY(0);
		}
	}

	private void scheduleTranslationUpdate() {
		// With no handler, nothing is scheduled. Otherwise at most one update is pending at a
		// time.
		if (handler != null) {
			handler.removeCallbacks(translationUpdater);
			handler.post(translationUpdater);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The update is posted rather than run directly, since the hint can arrive before the view
		// exists. In that case updateImageTranslation returns early.
		scheduleTranslationUpdate();
	}
}
