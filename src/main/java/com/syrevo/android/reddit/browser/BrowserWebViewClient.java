/*
 * Connects a WebBrowserFragment's WebView to that fragment by reading and writing the fragment's
 * fields. Link clicks with some app-specific schemes are stopped or handed out. Page start and
 * finish toggle the fragment's loading flag and refresh the options menu. A finished remote page
 * also updates the fragment's uri, action bar title and subtitle, and may restore a saved scroll
 * position by polling the content height. Load, HTTP, SSL and redirect failures are only reported
 * through CrashReporter, with 404s for listed icon files left out.
 */
package com.syrevo.android.reddit.browser;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.links.CrashReporter;

import java.net.HttpURLConnection;
import java.util.List;

class BrowserWebViewClient extends WebViewClient {

    /**
     * Shared with the fragment: these callbacks write its loading, scroll-restore and uri state
     * and read its title, webView and image flag.
     */
    final WebBrowserFragment webBrowserFragment;

    BrowserWebViewClient(WebBrowserFragment webBrowserFragment) {
        this.webBrowserFragment = webBrowserFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Block intent: and market: schemes
        if (url != null) {
            // Returning true stops the WebView from loading the url, so these two schemes are
            // neither loaded nor passed on.
            if (url.startsWith("intent:") || url.startsWith("market:")) {
                return true;
            }
            // imgur: and twitter: links go to IntentFilterUtils.openInBrowser and are kept out of
            // this WebView; any other url, or null, returns false so the WebView loads it itself.
            if (url.startsWith("imgur:")) {
                IntentFilterUtils.openInBrowser(Uri.parse(url), webBrowserFragment.getContext());
                return true;
            }
            if (url.startsWith("twitter:")) {
                IntentFilterUtils.openInBrowser(Uri.parse(url), webBrowserFragment.getContext());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Set before the menu refresh below; the null check covers a fragment that is no longer
        // attached to an activity.
        webBrowserFragment.loading = true;

        if (webBrowserFragment.getActivity() != null) {
            webBrowserFragment.getActivity().supportInvalidateOptionsMenu();
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        webBrowserFragment.loading = false;

        // Save cookies to disk
        if (android.os.Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        }

        if (webBrowserFragment.getActivity() != null) {
            if (!TextUtils.isEmpty(url)) {
                final Uri uri = Uri.parse(url);

                // On remote pages the fragment's uri is replaced by the loaded url after
                // cleanMobileUri; other urls leave it as it was.
                final boolean isRemoteUri = WebBrowserFragment.isRemoteUri(uri);
                // Update the requested URL with the loaded one if it is remote
                if (isRemoteUri) {
                    webBrowserFragment.setUri(BaseBrowserFragment.cleanMobileUri(uri));
                }

                // about:blank is skipped so the one-time restore waits for a real page. The flag
                // is cleared at once so later loads do not restore again, and savedScrollOffset is
                // reused as the attempt counter.
                if (webBrowserFragment.hasToRestoreScrollProgress
                        && !"about:blank".equals(url)) {
                    webBrowserFragment.hasToRestoreScrollProgress = false;
                    webBrowserFragment.savedScrollOffset = 0;
                    // Restore the scroll position once the content has loaded
                    view.postDelayed(
                            new Runnable() {
                                public void run() {
                                    // Each run counts one attempt, with 100 ms between runs. Runs
                                    // 1 to 19 may act and the twentieth stops, so restoring gives
                                    // up about two seconds after the page finished.
                                    webBrowserFragment.savedScrollOffset++;
                                    if (webBrowserFragment.savedScrollOffset < 20
                                            && webBrowserFragment.webView != null) {
                                        // Only try to scroll when the content (almost) has its
                                        // previous height already; allow 10% difference.
                                        if (webBrowserFragment.webView.getContentHeight()
                                                < 0.9f * webBrowserFragment.contentHeightForScrollProgress) {
                                            webBrowserFragment.webView.postDelayed(this, 100L);
                                        } else {
                                            // Example: a saved height of 2000 and a current height
                                            // of 1900 pass the 90% test (1800), and a progress of
                                            // 0.5 scrolls to 950. A progress of 0 gives yPos 0,
                                            // which keeps retrying until the attempt limit.
                                            int yPos = Math.round(
                                                    webBrowserFragment.webView.getContentHeight()
                                                            * webBrowserFragment.scrollProgressToRestore);
                                            if (yPos > 0 && yPos <= webBrowserFragment.webView.getContentHeight()) {
                                                webBrowserFragment.webView.scrollTo(0, yPos);
                                            } else {
                                                // position not reachable yet, retry
                                                webBrowserFragment.webView.postDelayed(this,
                                                        100L);
                                            }
                                        }
                                    }
                                }
                            },
                            100L);
                }

                final ActionBar actionBar = webBrowserFragment.getAppActivity().getSupportActionBar();
                if (actionBar != null) {
                    // The fragment's own title wins. Otherwise remote pages show the host, and
                    // only remote pages get getTitleText as the subtitle.
                    if (webBrowserFragment.title != null) {
                        actionBar.setTitle(webBrowserFragment.title);
                    } else if (isRemoteUri) {
                        actionBar.setTitle(webBrowserFragment.uri.getHost());
                    }
                    if (isRemoteUri) {
                        actionBar.setSubtitle(webBrowserFragment.getTitleText());
                    }
                }

                if (webBrowserFragment.isImage) {
                    // Images: reapply the fit-width scaling
                    webBrowserFragment.reapplyFitWidth();
                }
            }

            // Refreshed for every finished page, even one with an empty url, now that loading is
            // false.
            webBrowserFragment.getActivity().supportInvalidateOptionsMenu();
        }
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String
            failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Only reported; no state of the fragment changes here.
        CrashReporter.logException(new Exception("WebView error (" + errorCode + ") ["
                + description + "] -- URL " + failingUrl));
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
            WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request != null && error != null) {
            CrashReporter.logException(new Exception("WebView error (" + error.getErrorCode()
                    + ") [" + error.getDescription() + "] -- URL "
                    + request.getUrl()));
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // HTTP errors are logged except a 404 for a file name in IGNORED_ICON_FILES, which
        // isNotFound detects.
        if (request != null && errorResponse != null && !isNotFound(request, errorResponse)) {
            CrashReporter.logException(new Exception("WebView HTTP error (" + errorResponse
                    .getStatusCode() + ") [" + errorResponse.getReasonPhrase()
                    + "] -- URL " + request.getUrl()));
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isNotFound(WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only the last path segment is compared; for example, a listed file name with status 404
        // returns true. A url with no path segments, such as a bare host, returns false and is
        // logged.
        final Uri url = request.getUrl();

        if (url != null) {
            final List<String> pathSegments = url.getPathSegments();

            if (pathSegments != null && !pathSegments.isEmpty()) {
                final String filename = pathSegments.get(pathSegments.size() - 1);

                return WebBrowserFragment.IGNORED_ICON_FILES.contains(filename)
                        && errorResponse.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND;
            }
        }

        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // The SSL error is never bypassed: cancel stops the load, and the error is then logged if
        // present.
        handler.cancel();
        if (error != null) {
            CrashReporter.logException(new Exception("WebView SSL error: "
                    + error.toString()));
        }
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
        // Both the requested uri and modifiedUri are logged to show which address looped.
        CrashReporter.logException(new Exception("WebView too many redirects, mUri=" + webBrowserFragment.uri + " ; mModifiedUri=" + webBrowserFragment.modifiedUri));
    }
}
