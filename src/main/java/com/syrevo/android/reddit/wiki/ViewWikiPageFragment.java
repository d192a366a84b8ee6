/*
 * Shows one reddit wiki page inside a web view. The page URI comes in through the fragment
 * arguments, a loader fetches the WikiPage, and its HTML is prefixed with a theme stylesheet from
 * assets and loaded against the wiki's base URL. A custom WebViewClient keeps in-page anchors in
 * the web view, sends other links out through IntentFilterUtils, titles the action bar after each
 * finished page and injects a body margin by JavaScript. The options menu opens, shares or copies
 * the web form of the URI, and handleBackPress lets the host step back through web view history
 * first.
 */
package com.syrevo.android.reddit.wiki;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.WebViewFixed;
import com.syrevo.android.reddit.browser.LinkWebViewClient;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.util.ClipboardUtils;
import com.syrevo.android.reddit.links.CrashReporter;
import com.syrevo.android.reddit.links.StreamUtils;
import com.syrevo.android.reddit.wiki.model.WikiPage;

import java.io.IOException;
import java.io.InputStream;

public class ViewWikiPageFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<WikiPage> {
    /**
     * Both views are set by the generated binding in onCreateView and nulled in onDestroyView, so
     * they are only usable between those two calls.
     */
    @BindView(R.id.progressBar1)
    ProgressBar mProgressBar;
    @BindView(R.id.webview)
    WebViewFixed mWebView;

    /**
     * Set once in onCreate from the arguments and then read by loading, subtitle, menu actions,
     * share subject and anchor detection.
     */
    private Uri wikiPageUri;

    /**
     * Null until the loader delivers; loadWikiPage renders nothing while it is null.
     */
    private WikiPage wikiPage;

    private Unbinder unbinder;

    /**
     * The arguments carry the URI already rewritten by buildWikiUri; onCreate then normalizes it.
     */
    public static ViewWikiPageFragment newInstance(final Uri wikiPageUri) {
        final ViewWikiPageFragment fragment = new ViewWikiPageFragment();

        final Bundle args = new Bundle();
        args.putParcelable("wikiPageUri", buildWikiUri(wikiPageUri));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Only the first "/w/" in the path becomes "/wiki/", keeping scheme, host, query and fragment:
     * /r/android/w/faq turns into /r/android/wiki/faq, and a path without "/w/" is unchanged. A
     * URI with no path makes replaceFirst throw a NullPointerException.
     */
    static Uri buildWikiUri(final Uri wikiPageUri) {
        return wikiPageUri
            .buildUpon()
            .path(wikiPageUri.getPath().replaceFirst("/w/", "/wiki/"))
            .build();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this onCreateOptionsMenu is never called and the open, share and copy items do
        // not appear.
        setHasOptionsMenu(true);

        this.wikiPageUri = RedditUrls.normalizeUri(getArguments().<Uri>getParcelable("wikiPageUri"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.view_wiki_page_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Both clients are attached before any content arrives, which only happens later when the
        // loader finishes.
        mWebView.setWebViewClient(new WikiWebViewClient(getContext()));
        mWebView.setWebChromeClient(new ProgressChromeClient());
        // Matches the theme before the HTML is loaded; loadWikiPage sets it again after loading.
        updateBackgroundColor();

        return rootView;
    }

    private void updateBackgroundColor() {
        mWebView.setBackgroundColor(getSettings().isLightTheme() ? Color.WHITE : Color.BLACK);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A subreddit wiki gets a subtitle naming the subreddit; otherwise the site-wide wiki
        // label is used.
        final String subreddit = RedditUrls.getSubredditName(wikiPageUri);
        if (!TextUtils.isEmpty(subreddit)) {
            setActionBarSubtitle(getString(R.string.r_subreddit_wiki, subreddit));

        } else {
            setActionBarSubtitle(getString(R.string.reddit_com_wiki));
        }

        // Loader id 0 is the only one; initLoader reuses an existing loader, so after a
        // configuration change an already loaded page is delivered again without refetching.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        // The web view is paused before the fragment itself, the reverse of the order in onResume.
        mWebView.onPause();
        super.onPause();
    }

    /* LoaderCallbacks */

    @Override
    public Loader<WikiPage> onCreateLoader(final int id, final Bundle args) {
        return new WikiPageLoader(getActivity(), wikiPageUri);
    }

    @Override
    public void onLoadFinished(final Loader<WikiPage> loader, final WikiPage data) {
        // The page is stored even when detached, but it is rendered only while attached, because
        // rendering reads resources, settings and the bound web view.
        wikiPage = data;
        if (isAdded()) {
            loadWikiPage();
        }
    }

    @Override
    public void onLoaderReset(final Loader<WikiPage> loader) { }

    private void loadWikiPage() {
        if (wikiPage != null) {
            // If the stylesheet asset cannot be read, buildPageHtml returns "" and the page body
            // renders without styling.
            final String wikiHtml = buildPageHtml() + wikiPage.getContentHtml();
            final String baseUrl = RedditUrls.getBaseUri(wikiPageUri).toString();
            // The base URL is also the history URL, so relative links resolve against the site and
            // anchor URLs built from it match the check in shouldOverrideUrlLoading.
            mWebView.loadDataWithBaseURL(baseUrl, wikiHtml, "text/html", "UTF-8", baseUrl);

            updateBackgroundColor();
        }
    }

    private String buildPageHtml() {
        // Picks the stylesheet asset by the current theme, the same setting that picks the
        // background colour.
        final String resourceName;
        if (getSettings().isLightTheme()) {
            resourceName = "wiki_page_light_css.html";
        } else {
            resourceName = "wiki_page_dark_css.html";
        }

        try {
            final InputStream wikiPageCssIe = getResources().getAssets().open(resourceName);
            return StreamUtils.readString(wikiPageCssIe);
        } catch (IOException e) {
            // A read failure is logged and the page still loads, just without the stylesheet.
            CrashReporter.logException(e);
            return "";
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void injectBodyMargin() {
        // onPageFinished can fire after onDestroyView has nulled the field, so this check avoids
        // touching a released view.
        if (mWebView != null) {
            // JavaScript is switched on only around this one call; the trailing void 0 keeps the
            // javascript: URL from replacing the page with the expression's result.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl("javascript:document.body.style.margin=\"5%\"; void 0");
            mWebView.getSettings().setJavaScriptEnabled(false);
        }
    }

    private void setActionBarTitle(final CharSequence title) {
        // Silently does nothing when the fragment is detached or the activity has no action bar.
        final AppCompatActivity activity = getAppActivity();
        if (activity != null) {
            final ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    private void setActionBarSubtitle(final CharSequence subtitle) {
        final AppCompatActivity activity = getAppActivity();
        if (activity != null) {
            final ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(subtitle);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.view_wiki_page, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_open_browser) {
            // All three actions use the normalized web form of the URI rather than the stored
            // value itself.
            IntentFilterUtils.openInBrowser(RedditUrls.normalizeWebUri(wikiPageUri), getContext());
            return true;

        } else if (item.getItemId() == R.id.menu_share_url) {
            final Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, buildShareSubject());
            share.putExtra(Intent.EXTRA_TEXT, RedditUrls.normalizeWebUri(wikiPageUri).toString());
            startActivity(Intent.createChooser(share, getString(R.string.share_link)));
            return true;

        } else if (item.getItemId() == R.id.menu_copy_url) {
            final String link = RedditUrls.normalizeWebUri(wikiPageUri).toString();
            // The clip is copied with a null label, and the link is echoed in a toast as
            // confirmation.
            ClipboardUtils.copyText(getContext(), null, link);
            Toast.makeText(getActivity(), link, Toast.LENGTH_LONG).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String buildShareSubject() {
        // Checks run in order, so a four-segment path is matched before the three-segment case:
        // /r/android/wiki/faq gives page "faq" in "android", /wiki/rules gives page "rules",
        // /r/android/wiki gives the subreddit text with no page name, and anything else, such as
        // /wiki alone, gets the generic subject.
        final Uri url = RedditUrls.getBaseUri(wikiPageUri);
        if (url.getPathSegments().size() >= 4
                && "r".equals(url.getPathSegments().get(0))
                && "wiki".equals(url.getPathSegments().get(2))) {
            final String subreddit = url.getPathSegments().get(1);
            return getString(R.string.wiki_share_subject_subreddit, url.getLastPathSegment(), subreddit);
        } else if (url.getPathSegments().size() >= 2
                && "wiki".equals(url.getPathSegments().get(0))) {
            return getString(R.string.wiki_share_subject_reddit_com, url.getLastPathSegment());
        } else if (url.getPathSegments().size() >= 3
                && "r".equals(url.getPathSegments().get(0))
                && "wiki".equals(url.getPathSegments().get(2))) {
            return getString(R.string.wiki_share_subject_subreddit_no_page_name, url.getPathSegments().get(1));
        } else {
            return getString(R.string.wiki_share_subject_reddit_com_no_page_name);
        }
    }

    /**
     * Returns true when the press went to web view history, false when the host should handle it
     * itself.
     */
    boolean handleBackPress() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    private class WikiWebViewClient extends LinkWebViewClient {

        public WikiWebViewClient(final Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // The parent client gets the first chance to take the URL.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;

            // Anchor links are handled by the web view itself
            } else if (url.startsWith("#")
                    || url.startsWith(RedditUrls.getBaseUri(wikiPageUri).toString() + "#")) {
                return false;

            } else {
                // Any other link is handed to the intent launcher
                IntentFilterUtils.openLink(
                        url,
                        false,
                        null,
                        null,
                        null,
                        getActivity(),
                        null
                );
                return true;
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);

            // The last path segment of the finished URL becomes the title, so a URL ending in
            // /wiki/faq shows "faq"; unparseable URLs leave the title unchanged.
            final Uri uri = RedditUrls.parseWebUri(url);
            if (uri != null && uri.getLastPathSegment() != null) {
                setActionBarTitle(uri.getLastPathSegment());
            }

            injectBodyMargin();
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            // Progress callbacks can arrive after the fragment is detached, when the bound
            // progress bar may already be gone.
            if (isAdded()) {
                // The bar shows for values below 100 and is hidden once loading reaches 100.
                if (newProgress < 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // After this, mWebView and mProgressBar are null until the next onCreateView.
        unbinder.unbind();
        super.onDestroyView();
    }
}
