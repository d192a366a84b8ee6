/*
 * Shows an HTML string, passed in through fragment arguments, in a WebView that fills an untitled
 * dialog. The string and its escaped flag are read in onCreate, the WebView is built in
 * onCreateView, and the content is loaded in onActivityCreated. Plain text is loaded directly,
 * while escaped text goes through HtmlLoadTask, which unescapes it off the main thread and then
 * fetches the view through getWebView. The viewActive flag makes getWebView return null outside
 * the onCreateView to onDestroyView window, so a late task result loads nothing.
 */
package com.syrevo.android.reddit.browser;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syrevo.android.reddit.links.KeyboardUtils;
import com.syrevo.android.reddit.settings.AppSettings;

/**
 * DialogFragment which displays HTML data in a WebView.
 */
public class WebDialogFragment extends DialogFragment {
    private boolean viewActive;

    private WebView webView;
    private String data;
    private boolean escaped;

    /**
     * The values go in the argument Bundle so onCreate can read them back after the fragment is
     * recreated.
     */
    public static WebDialogFragment newInstance(final String data, final boolean escaped) {
        final WebDialogFragment ret = new WebDialogFragment();
        final Bundle args = new Bundle();
        args.putString("data", data);
        args.putBoolean("escaped", escaped);
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        data = getArguments().getString("data");
        escaped = getArguments().getBoolean("escaped");
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Any WebView left from an earlier view is destroyed before a new one is built, so only
        // one exists at a time.
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(getActivity());

        if (!AppSettings.getInstance().isLightTheme()) {
            webView.setBackgroundColor(0xff000000);
        }
        // From here on getWebView returns the view, which onActivityCreated relies on.
        viewActive = true;

        configureSettings(webView.getSettings());

        final RelativeLayout result = new RelativeLayout(getActivity());
        result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        result.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return result;
    }

    protected void configureSettings(final WebSettings settings) {
        settings.setBuiltInZoomControls(true);
        // On-screen zoom buttons appear when the user setting asks for them or the device lacks
        // multitouch; built-in zoom stays enabled either way.
        settings.setDisplayZoomControls(
                AppSettings.getInstance().isBrowserZoomControls() || !KeyboardUtils.hasMultitouch()
        );
        settings.setUseWideViewPort(true);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Null or empty data leaves the WebView blank.
        if (!TextUtils.isEmpty(data)) {
            if (escaped) {
                // Convert the escaped data on a background thread before loading it
                new HtmlLoadTask(this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                data);
            } else {
                getWebView().loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so an HtmlLoadTask finishing after this point gets null from
        // getWebView and loads nothing.
        viewActive = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView outlives the view and is handed to WebViewRecycler only when the
            // fragment itself is destroyed.
            WebViewRecycler.recycle(webView);
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * @return the WebView or null if the DialogFragment is not in a suitable state
     * (e.g. when onCreateView was not called yet or the view was destroyed)
     */
    public WebView getWebView() {
        if (viewActive) {
            return webView;
        } else {
            return null;
        }
    }
}
