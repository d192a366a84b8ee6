/*
 * Fragment that hosts a WebView showing ordinary pages, or images and GIFs wrapped in generated
 * HTML. loadPage chooses the path: plain images go through ImageCacheLoadTask, which calls back
 * into loadImagePage or loadRevealPage, and everything else loads by URL, with Gfycat pages also
 * fetching metadata in the background. BrowserChromeClient and the tasks read and write this
 * fragment's package-visible fields directly. Below API 21, onPause records scroll progress and
 * swaps the page for about:blank, and onResume reloads it; history walks skip those blank entries.
 * Fields survive recreation through a Bundle under fixed keys.
 */
package com.syrevo.android.reddit.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager.OnBackStackChangedListener;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.ActionBarUtil;
import com.syrevo.android.reddit.links.DimenUtil;
import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.links.KeyboardUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.settings.AppSettings;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class WebBrowserFragment extends BaseBrowserFragment implements OnBackStackChangedListener {

	static final String TAG = WebBrowserFragment.class.getSimpleName();
	
	/**
	 * True until the first onResume, which must not reload; saved across recreation.
	 */
	private boolean firstResume = true;
	
	/**
	 * Null before onCreateView and after onDestroyView.
	 */
	BrowserWebView webView;
	
	ProgressBar progressBar;
	
	/**
	 * Non-null exactly while BrowserChromeClient shows a custom view; isImmersive() reads it.
	 */
	View customView;
	FrameLayout customViewContainer;
	WebChromeClient.CustomViewCallback customViewCallback;
	
	/**
	 * Set from scrollProgress in onResume just before a reload.
	 */
	float scrollProgressToRestore;
	
	private BrowserChromeClient chromeClient;
	
	/** Scroll position saved as a fraction of the content height. */
	private float scrollProgress;
	/** Content height the saved scroll progress was measured at. */
	int contentHeightForScrollProgress;
	/** Whether a saved scroll progress should be restored. */
	boolean hasToRestoreScrollProgress;

	int savedScrollOffset;
	
	/** The web view's initial layer type, or -1 if not yet known. */
	private int defaultLayerType = -1;

	static final HashSet<String> IGNORED_ICON_FILES = new HashSet<String>(Arrays.asList(
			"favicon.ico",
			"apple-touch-icon.png",
			"apple-touch-icon-precomposed.png"));
	
	/**
	 * Returns at once when uri is null, and stops any load in progress before starting a new one.
	 */
	public void loadPage() {
		if (uri == null)
			return;
		
		webView.stopLoading();
		
		// Only a plain image, meaning not a video, Gfycat item or video page, takes the
		// asynchronous cached-image path.
		if (isImage && !isVideo && !isGfycat && !isVideoPage) {
			loadImage(modifiedUri);
		} else {
			webView.loadUrl(modifiedUri.toString());
			updateBackgroundColor();
		}

		// Gfycat metadata is fetched only while none is stored, so a reload with gfyItem set skips
		// the request.
		if (isGfycat && gfyItem == null) {
			String gfycatId = RedditUrls.getGfycatId(modifiedUri);
			TaskExecutors.executeOnSharedPool(new BrowserGfycatTask(this, gfycatId, getActivity()), TaskExecutors.emptyVoids);
		}
	}
	
	private void loadImage(Uri uri) {
		// This fragment is passed twice: once as the owner for the callback and once as the
		// Fragment the download task takes.
		TaskExecutors.executeOnSharedPool(new ImageCacheLoadTask(this, uri, this), TaskExecutors.emptyVoids);
		updateBackgroundColor();
	}

	/**
	 * Builds a page with a "Tap to preview" message while a hidden preloader image fetches the
	 * URL; when it loads or on tap, the message is removed and the visible img gets the same URL.
	 * For example, it's becomes it\'s inside the script.
	 */
	void loadRevealPage(String url) {
		AppSettings settings = AppSettings.getInstance();
		// Escape the url for use inside a single-quoted JavaScript string
		String jsUrl = url != null
				? url.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c")
						.replace("\n", "\\n").replace("\r", "\\r")
				: null;
		// min-width is the display width in pixels, so the body is at least as wide as the screen.
		String data =
				"<html><head><style>"
					+ "*{margin:0;padding:0;}"
					+ "body{"
						+ "height:100%;"
						+ "min-width:" + getActivity().getWindowManager().getDefaultDisplay().getWidth() + "px;"
					+ '}'
					+ "#realImageId{"
						+ "display:none;"
						+ "height:auto;"
						+ "width:" + (settings.isFitImageToWidth() ? "100%" : "auto") + ";"
					+ '}'
					+ "#revealButtonId{"
						+ "width:100%;"
						+ "height:100%;"
						+ "margin-left:auto;"
						+ "margin-right:auto;"
						+ "font-size:xx-large;"
						+ "text-align:center;"
						+ "color:" + (settings.isLightTheme() ? "#111111" : "#eeeeee") + ";"
					+ '}'
				+ "</style></head>"
					+ "<body>"
						+ "<img id=\"realImageId\" />"
						+ "<div id=\"revealButtonId\"><br><br><br><br>Tap to preview while loading</div>"
						+ "<script type=\"text/javascript\">"
							+ "var realImage = document.getElementById('realImageId');"
							+ "var revealButton = document.getElementById('revealButtonId');"
							+ "var imgPreloader = new Image();"
							+ "var onload = function() {"
								+ "  if (imgPreloader) {"
									+ "    imgPreloader.onload = null;"
									+ "    imgPreloader = null;"
								+ "  }"
								+ "  if (revealButton) {"
									+ "    revealButton.parentNode.removeChild(revealButton);"
									+ "    revealButton = null;"
								+ "  }"
								+ "  realImage.style.display = 'inline';"
								+ "  setTimeout(function(){realImage.src = '" + jsUrl + "';}, 0);"
							+ "};"
							+ "imgPreloader.onload = onload;"
							+ "revealButton.onclick = onload;"
							+ "imgPreloader.src = '" + jsUrl + "';"
						+ "</script>"
					+ "</body>"
				+ "</html>";

		// The url serves as both base and history URL, so the history entry records the image
		// rather than the generated data.
		webView.loadDataWithBaseURL(url, data, "text/html", "UTF-8", url);
		updateBackgroundColor();
	}

	void loadImagePage(String url) {
		loadImageHtml(url, url);
	}

	/**
	 * Only the attribute value is HTML-encoded, for example & becomes &amp;; url stays raw as the
	 * base and history URL.
	 */
	private void loadImageHtml(String imageUrl, String url) {
		AppSettings settings = AppSettings.getInstance();
		// Escape the image url for use inside an HTML attribute
		String htmlImageUrl = imageUrl != null ? TextUtils.htmlEncode(imageUrl) : null;
		String data =
				"<html><head><style>"
					+ "*{margin:0;padding:0;}"
					+ "#realImageId{"
						+ "height:auto;"
						+ "width:" + (settings.isFitImageToWidth() ? "100%" : "auto") + ";"
					+ '}'
				+ "</style></head>"
					+ "<body>"
					+ "<img id=\"realImageId\" src=\"" + htmlImageUrl + "\" />"
				+ "</body></html>";

		webView.loadDataWithBaseURL(url, data, "text/html", "UTF-8", url);
		updateBackgroundColor();
	}

	private void updateBackgroundColor() {
		if (webView != null) {
			// Images and Imgur pages follow the theme, white when light and black otherwise; all
			// other pages are white.
			if (isImage || RedditUrls.isImgurUri(uri)) {
				webView.setBackgroundColor(AppSettings.getInstance().isLightTheme() ? 0xFFFFFFFF : 0xFF000000);
			} else {
				webView.setBackgroundColor(0xFFFFFFFF);
			}
		}
	}
	
	@SuppressLint("NewApi") @Override
 	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

		// Children stack in order, so the custom view container covers the web view and the
		// progress bar draws on top of both.
		FrameLayout root = new FrameLayout(getActivity());

		webView = createWebView();
		webView.setWebBrowserFragment(this);
		// The default user agent is kept in extraText; toggleDesktopMode puts it back when desktop
		// mode is turned off.
		if (Build.VERSION.SDK_INT >= 17) {
			extraText = WebSettings.getDefaultUserAgent(getActivity());
		} else {
			extraText = webView.getSettings().getUserAgentString();
		}
		root.addView(webView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.BOTTOM));

		customViewContainer = new FrameLayout(getActivity());
		customViewContainer.setBackgroundColor(0xff000000);
		customViewContainer.setVisibility(View.GONE);
		root.addView(customViewContainer);
		
		// This restores the web view's history; the fragment's own fields come back in
		// onActivityCreated.
		if (savedInstanceState != null)
			webView.restoreState(savedInstanceState);
		
		webView.setClipToPadding(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setOnTouchListener(new WebViewTouchListener(webView, getContext()));
		if (Build.VERSION.SDK_INT < 21) {
			webView.setPictureListener(new WebView.PictureListener() {
				@Override
				public void onNewPicture(final WebView view, Picture picture) {
					if (view == null) {
						return;
					}
					// Stop picture updates as soon as the first picture is published
					view.setPictureListener(null);
					// The listener clears itself first, so this relayout runs for the first
					// picture only.
					forceRelayout(view);
					// Repeat the relayout a few times on HTC devices
					if (needsHtcWorkaround(uri)) {
						// Runs for t = 1500 and t = 3000, scheduling two extra relayouts 1.5 s and
						// 3 s later.
						for (int t = 1500; t <= 3000; t += 1500) {
							view.postDelayed(new Runnable() {
								public void run() {
									forceRelayout(view);
								}
							}, t);
						}
					}
				}
			});
		}
		
		// The layer type is captured only while still unknown (-1); onActivityCreated may then
		// overwrite it with the saved value.
		if (defaultLayerType == -1)
			defaultLayerType = webView.getLayerType();
		updateLayerType();

		configureSettings();

		// A 1 dp bar pinned to the top, added last so it draws over the page.
		progressBar = (ProgressBar) inflater.inflate(R.layout.browser_progress, root, false);
		FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				DimenUtil.dpToPx(1.0f, getResources()),
				Gravity.TOP);
		root.addView(progressBar, progressBarLayoutParams);

		return root;
	}

	private BrowserWebView createWebView() {
		Context context;
		// On API 21 and up, an Imgur page that isn't a direct image under the light theme gets the
		// AppCompat theme wrapper; every other case uses the activity.
		if (Build.VERSION.SDK_INT >= 21 &&
				RedditUrls.isImgurUri(uri) &&
				!RedditUrls.isImgurImage(uri) &&
				AppSettings.getInstance().isLightTheme()) {
			context = new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat);
		} else {
			context = getActivity();
		}
		return new BrowserWebView(context);
	}

	/**
	 * Shrinks the view by one pixel, then in a second posted step restores the old width, forcing
	 * two layout passes. For example, a 1080 px view with MATCH_PARENT becomes 1079, then goes
	 * back to MATCH_PARENT.
	 */
	private void forceRelayout(final WebView view) {
		view.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				final int oldWidth = params.width;
				params.width = view.getWidth() - 1;
				view.setLayoutParams(params);
				view.requestLayout();
				view.post(new Runnable() {
					@Override
					public void run() {
						ViewGroup.LayoutParams params = view.getLayoutParams();
						params.width = oldWidth;
						view.setLayoutParams(params);
						view.requestLayout();
					}
				});
			}
		});
	}

	/**
	 * True only for image URIs on devices whose model, product or brand contains one of the listed
	 * markers, matched case-sensitively.
	 */
	final boolean needsHtcWorkaround(Uri uri) {
		String m = Build.MODEL;
		String p = Build.PRODUCT;
		String b = Build.BRAND;
		return (m.contains("HTC") || m.contains("EVO") || p.contains("htc") || b.contains("htc"))
				&& RedditUrls.isImageUri(uri);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Below API 21 the sync manager must exist before onResume and onPause call getInstance.
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.createInstance(getActivity());
		}

		// Restore fields;
		if (savedInstanceState != null) {
			threadUri = savedInstanceState.getParcelable("threadUri");
			title = savedInstanceState.getString("title");
			setUri(savedInstanceState.<Uri>getParcelable("uri"));
			firstResume = savedInstanceState.getBoolean("firstResume", true);
			defaultLayerType = savedInstanceState.getInt("defaultLayerType", -1);
			scrollProgress = savedInstanceState.getFloat("scrollProgress");
			contentHeightForScrollProgress = savedInstanceState.getInt("mContentHeightForScrollProgress");
			hasToRestoreScrollProgress = savedInstanceState.getBoolean("mHasToRestoreScrollProgress");
		}
		
		// Needs the web view created in onCreateView, which runs before this method.
		chromeClient = new BrowserChromeClient(this);
		webView.setWebChromeClient(chromeClient);
		
		registerForContextMenu(webView);
		final ActionBar b = getAppActivity().getSupportActionBar();
		if (b != null) {
			b.setDisplayHomeAsUpEnabled(true);
		}
		
		// Loads only on a fresh start; after recreation the web view's restored history is used.
		if (uri != null && savedInstanceState == null) {
			Log.i(TAG, "Loading url " + uri.toString());
			loadPage();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_save_file) {
			// Video and Gfycat items go through shareFile; everything else hands uri to
			// onUriSelected.
			if (isVideo || isGfycat) {
				shareFile();
			} else {
				onUriSelected(uri);
			}
			return true;

		} else if (id == R.id.menu_fit_width || id == R.id.menu_unfit_width) {
			toggleFitWidth();
			return true;

		} else if (id == R.id.menu_stop_browser) {
			webView.stopLoading();
			// loading is cleared and the menu rebuilt so the menu reflects the stopped state.
			loading = false;
			getActivity().supportInvalidateOptionsMenu();
			return true;

		} else if (id == R.id.menu_desktop_mode_enabled || id == R.id.menu_desktop_mode_disabled) {
			toggleDesktopMode();
			return true;

		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * A Gfycat item without metadata fetches it first, and GfycatRefreshTask then opens the menu.
	 */
	private void shareFile() {
		if (isVideo) {
			FragmentUtil.showContextMenuFor(this, webView);

		} else if (isGfycat) {
			if (gfyItem != null) {
				FragmentUtil.showContextMenuFor(this, webView);
			} else {
				String gfycatId = RedditUrls.getGfycatId(modifiedUri);
				TaskExecutors.executeOnSharedPool(new GfycatRefreshTask(this, gfycatId, getActivity()), TaskExecutors.emptyVoids);
			}
		}
	}
	
    @SuppressLint("SetJavaScriptEnabled") 
	private void configureSettings() {
		AppSettings settings = AppSettings.getInstance();

		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		// Zoom buttons are shown when the setting asks for them or the device lacks multitouch.
		webSettings.setDisplayZoomControls(settings.isBrowserZoomControls() ||
				!KeyboardUtils.hasMultitouch());
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		if (settings.isBrowserDesktopMode()) {
			webSettings.setUserAgentString(HttpClientProvider.getBrowserUserAgent());
		}
		if (Build.VERSION.SDK_INT >= 17) {
			// Gifv and Gfycat pages may autoplay media; all others need a user gesture.
			webSettings.setMediaPlaybackRequiresUserGesture(!isGifv && !isGfycat);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Any Throwable from the reflective call is swallowed, so configuration continues.
		if (Build.VERSION.SDK_INT < 17) {
			// Disable the WebView cache manager through reflection
			try {
				Class<?> clazz =Class.forName("android.webkit.CacheManager");
				Method m = clazz.getDeclaredMethod("setCacheDisabled", boolean.class);
				m.setAccessible(true);
				m.invoke(null, true);
			} catch (Throwable ignore) {
			}
		}
		if (Build.VERSION.SDK_INT < 18) {
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
	}

	/**
	 * data, file and about schemes and one hosted document viewer prefix count as local. Anything
	 * else, including a null scheme, counts as remote, for example about:blank gives false.
	 */
	static boolean isRemoteUri(Uri uri) {
		String s = uri.getScheme();
		return (!"data".equals(s) && !"file".equals(s) && !"about".equals(s)
				&& !uri.toString().startsWith("https://drive.google.com/viewerng/viewer"));
	}
	
	@Override
	public void onHiddenChanged(boolean isHidden) {
		// The web view pauses before the superclass hides the fragment and resumes after it shows
		// it again.
		if (isHidden) {
			pauseWebView();
			super.onHiddenChanged(isHidden);
		} else {
			super.onHiddenChanged(isHidden);
			resumeWebView();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		updateLayerType();
	}
	
	/**
	 * Update the layer type of webView according to whether the parent
	 * activity is in fullscreen mode.
	 */
	private void updateLayerType() {
		if (webView != null) {
			// Checked in order: software for images when hide-on-scroll is supported and not
			// fullscreen, hardware on API 19 releases 4.4.3 and 4.4.4, then the captured default,
			// then the current type. setLayerType runs only when the type differs.
			int layerType = View.LAYER_TYPE_NONE;

			if (isImage && ActionBarUtil.isHideOnScrollSupported() && !isFullscreenOrImmersive()) {
				layerType = View.LAYER_TYPE_SOFTWARE;
			} else if (Build.VERSION.SDK_INT == 19 && (Build.VERSION.RELEASE.startsWith("4.4.3") ||
					Build.VERSION.RELEASE.startsWith("4.4.4"))) {
				layerType = View.LAYER_TYPE_HARDWARE;
			} else if (defaultLayerType != -1) {
				layerType = defaultLayerType;
			} else {
				layerType = webView.getLayerType();
			}

			if (webView.getLayerType() != layerType)
				webView.setLayerType(layerType, null);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so back stack changes re-check the layer
		// type only while started.
		getFragmentManager().addOnBackStackChangedListener(this);
	}
	
	@Override
	public void onStop() {
		getFragmentManager().removeOnBackStackChangedListener(this);
		super.onStop();
	}
	
	/**
	 * Re-evaluates the layer type when the back stack changes.
	 */
	@Override
	public void onBackStackChanged() {
		updateLayerType();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.getInstance().startSync();
		}
		resumeWebView();
		
		// The first resume never reloads; later ones reload only when shouldReloadOnResume()
		// allows it, first copying the saved scroll fraction.
		if (firstResume) {
			firstResume = false;
		} else if (shouldReloadOnResume()) {
			scrollProgressToRestore = scrollProgress;
			if (Build.VERSION.SDK_INT >= 21) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			} else {
				loadPage();
			}
		}

		updateBackgroundColor();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.getInstance().stopSync();
		}
		// Records the scroll fraction, marks it for restore only above 0.0001 (0 at the top means
		// no restore), records the content height, then blanks the page.
		if (shouldReloadOnResume()) {
			scrollProgress = getScrollFraction(webView);
			hasToRestoreScrollProgress = scrollProgress > 0.0001f;
			contentHeightForScrollProgress = webView.getContentHeight();
			webView.stopLoading();
			webView.loadUrl("about:blank");
		}
		pauseWebView();
		super.onPause();
	}

	/**
	 * True only below API 21, and only for pages that loadPage would not treat as plain images.
	 */
	private boolean shouldReloadOnResume() {
		if (Build.VERSION.SDK_INT < 21) {
			return !(isImage && !isVideo && !isGfycat && !isVideoPage);
		} else {
			return false;
		}
	}
	
	private void resumeWebView() {
		if (webView != null)
			webView.onResume();
	}

	private void pauseWebView() {
		if (webView != null)
			webView.onPause();
	}
	
	@Override
	public void onDestroyView() {
		// Fields are nulled after cleanup, so null-checking callbacks such as updateLayerType skip
		// their work.
		if (webView != null) {
			cleanupWebView(webView);
			webView = null;
		}
		progressBar = null;
		customViewContainer = null;
		customView = null;
		super.onDestroyView();
	}

	/**
	 * Cuts the view loose from this fragment and its clients before WebViewRecycler takes it.
	 */
	private void cleanupWebView(BrowserWebView webv) {
		if (webv != null) {
			unregisterForContextMenu(webv);
			webv.setWebBrowserFragment(null);
			webv.setWebChromeClient(null);
			webv.setWebViewClient(null);
			webv.setPictureListener(null);
			WebViewRecycler.recycle(webv);
		}
	}

	/**
	 * Called when the fragment is no longer in use. This is called
	 * after {@link #onStop()} and before {@link #onDetach()}.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getActivity() != null) {
			// After destruction, the fragment is handed to the application's reference watcher.
			RedditIsFunApplication.getRefWatcher(getActivity()).watch(this);
		}
	}

	@Override
	public boolean isFullscreenAllowed() {
		// True while a custom view is shown or there is a non-blank entry to go back to
		return isImmersive() || (webView.canGoBack() && anyEntryButEmpty(webView.copyBackForwardList()));
	}

	/**
	 * Scans backwards from the entry before the current one. Returns true at the first URL that
	 * isn't about:blank, and false if none exists, including at index 0.
	 */
	private boolean anyEntryButEmpty(WebBackForwardList history) {
		int i = history.getCurrentIndex() - 1;
		for (; i >= 0; i--) {
			if (!"about:blank".equals(history.getItemAtIndex(i).getUrl())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isImmersive() {
		return customView != null;
	}

	/**
	 * Hides the custom view, or goes back to the last non-blank history entry.
	 */
	@Override
	public void onImmersiveChanged() {
		// Jumps to the nearest earlier entry that isn't blank. For example, at index 3 with entry
		// 2 blank and entry 1 real, it calls goBackOrForward(-2); with no such entry it does
		// nothing.
		if (!isImmersive()) {
			WebBackForwardList history = webView.copyBackForwardList();
			int currentIndex = history.getCurrentIndex();
			int i = currentIndex - 1;
			for (; i >= 0; i--) {
				if (!"about:blank".equals(history.getItemAtIndex(i).getUrl())) {
					webView.goBackOrForward(i - currentIndex);
					return;
				}
			}
		} else {
			// While immersive, the chrome client hides the custom view.
			chromeClient.onHideCustomView();
		}
	}

	@Override
	public void refreshPage() {
		reloadPage();
	}
	
	private void reloadPage() {
		loadPage();
	}
	
	/**
	 * Flips and saves the setting, applies it to the page, and swaps the visibility of the two
	 * menu items.
	 */
	private void toggleFitWidth() {
		AppSettings settings = AppSettings.getInstance();
		boolean fitWidth = !settings.isFitImageToWidth();
		setFitWidth(fitWidth);
		
		settings.setFitImageToWidth(fitWidth);
		settings.saveFitImageToWidth();
		
		if (optionsMenu != null) {
			MenuItem fitWidthItem = optionsMenu.findItem(R.id.menu_fit_width);
			MenuItem unfitWidthItem = optionsMenu.findItem(R.id.menu_unfit_width);
			boolean fitVisible = fitWidthItem.isVisible();
			fitWidthItem.setVisible(unfitWidthItem.isVisible());
			unfitWidthItem.setVisible(fitVisible);
		}
	}
	
	/**
	 * Reapplies the saved fit-to-width setting to the current image.
	 */
	final void reapplyFitWidth() {
		setFitWidth(AppSettings.getInstance().isFitImageToWidth());
	}
	
	/**
	 * Restyles only the first img element, setting width to "100%" or "auto".
	 */
	private void setFitWidth(boolean fitWidth) {
		if (webView != null) {
			webView.loadUrl(String.format(Locale.ENGLISH,
					"javascript:(function(){"
						+ "var s=document.getElementsByTagName('img')[0].style;"
						+ "s.width = '%s';"
						+ "s.height = 'auto';"
					+ "})();",
					 fitWidth ? "100%" : "auto"));
			updateBackgroundColor();
		}
	}
	
	/**
	 * Saves the flipped setting and switches the user agent between the browser agent and the
	 * default kept in extraText. It then rebuilds the menu and reloads.
	 */
	private void toggleDesktopMode() {
		AppSettings settings = AppSettings.getInstance();
		boolean desktopMode = !settings.isBrowserDesktopMode();
		settings.setBrowserDesktopMode(desktopMode);
		settings.saveBrowserDesktopMode();

		updateUriState();

		webView.getSettings().setUserAgentString(desktopMode ? HttpClientProvider.getBrowserUserAgent() : extraText);
		getActivity().supportInvalidateOptionsMenu();
		
		reloadPage();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Keys must match those read in onActivityCreated.
		outState.putParcelable("uri", uri);
		outState.putParcelable("threadUri", threadUri);
		outState.putString("title", title);
		outState.putBoolean("firstResume", firstResume);
		outState.putInt("defaultLayerType", defaultLayerType);
		outState.putFloat("scrollProgress", scrollProgress);
		outState.putInt("mContentHeightForScrollProgress", contentHeightForScrollProgress);
		outState.putBoolean("mHasToRestoreScrollProgress", hasToRestoreScrollProgress);
		if (webView != null) {
			webView.saveState(outState);
		}
		// Download helper state is saved only when a helper exists.
		if (downloadHelper != null)
			downloadHelper.saveState(outState);
	}
	
	/**
	 * Divides scrollY by content height; for example 500 / 2000 gives 0.25. A zero height gives
	 * NaN at scrollY 0 and Infinity otherwise.
	 */
	private float getScrollFraction(WebView webView) {
		float root = webView.getContentHeight();
		float position = webView.getScrollY();			
		return position / root;
	}
}
