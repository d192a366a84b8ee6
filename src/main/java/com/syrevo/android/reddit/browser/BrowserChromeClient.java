/*
 * Mirrors page load progress and the page title into the owning fragment, and shows full-screen
 * custom views such as HTML5 video by swapping the web view for the fragment's
 * customViewContainer. It reads and writes the fragment's package-visible fields directly, so
 * onCreateView must have created them before callbacks arrive. onShowCustomView records the view
 * and its callback on the fragment. onHideCustomView clears them, restores the web view and steps
 * back in history.
 */
package com.syrevo.android.reddit.browser;

import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.CrashReporter;

class BrowserChromeClient extends WebChromeClient {

    /**
     * The owning fragment; its fields hold all the state these callbacks share.
     */
    private final WebBrowserFragment fragment;
	/**
	 * Inflated on first request, then returned for every later video load.
	 */
	private View videoLoadingView;

	BrowserChromeClient(WebBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // While the fragment isn't visible, updates are skipped and the bar keeps its last state.
        if (fragment.isVisible())
	        if (progress < 100) {
	        	fragment.progressBar.setVisibility(View.VISIBLE);
	        	fragment.progressBar.setProgress(progress);
	        } else {
	        	fragment.progressBar.setVisibility(View.GONE);
	        }
    }
    
    @Override
    public void onReceivedTitle(WebView view, String title) {
		// Empty titles and all titles on image pages are ignored, so image pages keep the
		// fragment's existing title.
		if (!TextUtils.isEmpty(title) && !fragment.isImage) {
			fragment.title = title;
			// The title is stored even while hidden; only the action bar update needs visibility.
			if (fragment.isVisible()) {
				final ActionBar b = fragment.getAppActivity().getSupportActionBar();
				if (b != null) {
					b.setTitle(title);
				}
			}
		}
    }
    
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The web view is hidden first, even when the request is refused below.
        fragment.webView.setVisibility(View.GONE);
        // Only one custom view may be shown; a second request is dismissed at once through its own
        // callback.
        if (null != fragment.customView) {
            callback.onCustomViewHidden();
            return;
        }

        fragment.customViewContainer.addView(view);
        fragment.customView = view;
        fragment.customViewCallback = callback;
        fragment.customViewContainer.setVisibility(View.VISIBLE);
        fragment.showFullscreen();
    }

    @Override
    public void onHideCustomView() {
        // Does nothing unless a custom view is currently shown.
        if (fragment.customView != null) {
            fragment.customView.setVisibility(View.GONE);
            if (fragment.customViewContainer != null) {
                try {
                    // A NullPointerException during removal is logged and swallowed, so the rest
                    // of the cleanup still runs.
                    fragment.customViewContainer.removeView(fragment.customView);
                } catch (NullPointerException e) {
                    CrashReporter.logException(e);
                }
                fragment.customViewContainer.setVisibility(View.GONE);
            }
            // Once this is null, the fragment's isImmersive() reports false.
            fragment.customView = null;
            if (fragment.customViewCallback != null) {
                fragment.customViewCallback.onCustomViewHidden();
            }
			if (fragment.webView != null) {
				fragment.webView.setVisibility(View.VISIBLE);
				// With the web view visible again, it navigates back one history entry.
				fragment.webView.goBack();
			}
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (videoLoadingView == null) {
            LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
            videoLoadingView =
                    inflater.inflate(R.layout.video_loading_progress, null);
        }
        return videoLoadingView;
    }
}
