package com.syrevo.android.reddit.intentfilter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.BaseBrowserFragment;
import com.syrevo.android.reddit.layout.ScreenTransition;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.net.URISyntaxException;

/**
 * Opens links: reddit pages in MainActivity, other links in the in-app browser or, when asked, in
 * an external browser.
 */
public class IntentFilterUtils {
    private static final String TAG = IntentFilterUtils.class.getSimpleName();

    /** Extras that go with a link MainActivity is to show in its browser frame. */
    public static final String EXTRA_THREAD_URI = "com.syrevo.android.reddit.KEY_THREAD_URI";
    public static final String EXTRA_TITLE = "com.syrevo.android.reddit.KEY_TITLE";
    public static final String EXTRA_THREAD_THING = "com.syrevo.android.reddit.KEY_THREAD_THING";

    /**
     * Opens a link from a thread or any other place.
     *
     * @param url the link
     * @param useExternalBrowser true to open a non-reddit link in an external browser
     * @param permalink the thread the link belongs to, or null
     * @param title the title shown with the link, or null
     * @param fm the fragment manager of MainActivity, or null anywhere else
     * @param context any context
     * @param transition the transition for the browser frame when fm is given, or null
     */
    public static void openLink(String url, boolean useExternalBrowser, String permalink, String title,
                                FragmentManager fm, Context context, ScreenTransition transition) {
        openLink(url, useExternalBrowser, permalink, title, fm, context, transition, null);
    }

    /** As above, for a thread's link: the in-app browser keeps the thread. */
    public static void openLink(String url, boolean useExternalBrowser, String permalink, String title,
                                FragmentManager fm, Context context, ScreenTransition transition, ThreadThing thread) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (RedditUrlMatcher.classify(uri) != null) {
            openInMainActivity(uri, context);
        } else if (useExternalBrowser) {
            openInBrowser(uri, context);
        } else {
            openLinkInApp(url, permalink, title, fm, context, transition, thread);
        }
    }

    /**
     * Opens a link in the app. With a fragment manager and a transition the browser goes into the
     * browser frame of MainActivity; otherwise MainActivity is started to show it.
     */
    public static void openLinkInApp(String url, String permalink, String title,
                                     FragmentManager fm, Context context, ScreenTransition transition) {
        openLinkInApp(url, permalink, title, fm, context, transition, null);
    }

    /** As above, for a thread's link: the in-app browser keeps the thread. */
    public static void openLinkInApp(String url, String permalink, String title, FragmentManager fm,
                                     Context context, ScreenTransition transition, ThreadThing thread) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (RedditUrlMatcher.classify(uri) != null) {
            openInMainActivity(uri, context);
            return;
        }
        Uri threadUri = TextUtils.isEmpty(permalink) ? null : RedditUrls.parseWebUri(permalink);
        if (fm != null && transition != null) {
            fm.beginTransaction()
                    .replace(transition.getTargetFrame(),
                            BaseBrowserFragment.newInstance(uri, threadUri, title, thread),
                            "browser")
                    .addToBackStack(transition.name())
                    .commit();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri, context, MainActivity.class);
            intent.putExtra(EXTRA_THREAD_URI, threadUri);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_THREAD_THING, (android.os.Parcelable) thread);
            startActivity(intent, context);
        }
    }

    /**
     * Opens any link the way its rules say: reddit pages in the app, other links in the in-app
     * browser, or an external browser when a rule or the setting asks for it.
     */
    public static void openUrl(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        openLink(url, com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsUtil
                .isAllowedByRules(Uri.parse(url), context), null, null, null, context, null);
    }

    public static void openUrl(Uri uri, Context context) {
        if (uri != null) {
            openUrl(uri.toString(), context);
        }
    }

    /**
     * A link that no screen of the app handles is shown in the in-app browser.
     */
    public static void handleUnknownLink(Uri uri, Activity activity) {
        openLinkInApp(uri.toString(), null, null, null, activity, null);
    }

    public static void openInBrowser(String url, Context context) {
        if (!TextUtils.isEmpty(url)) {
            openInBrowser(Uri.parse(url), context);
        }
    }

    public static void openUriInBrowser(Uri uri, Context context) {
        openInBrowser(uri, context);
    }

    /**
     * Opens a link in an external browser.
     */
    public static void openInBrowser(Uri uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(intent, context);
    }

    /**
     * Opens an "intent:" link; without an app for it, its fallback URL or its store page is opened.
     */
    public static void openIntentUri(String url, Context context) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            Log.w(TAG, "bad intent uri " + url, e);
            return;
        }
        // Only activities that can be opened from a browser
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent, context);
        } else {
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(fallbackUrl)) {
                openUrl(fallbackUrl, context);
            } else if (intent.getPackage() != null) {
                new AppStoreLauncher().openStoreListing(context, intent.getPackage());
            }
        }
    }

    /**
     * Opens a "market:" link in the store app, or its web page when no store app is installed.
     */
    public static void openMarketUri(Uri uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?" + uri.getEncodedQuery()));
        }
        startActivity(intent, context);
    }

    public static void openStorePage(Context context) {
        new AppStoreLauncher().openSelfInStore(context);
    }

    public static void openUpgradePage(Context context) {
        new AppStoreLauncher().openDonationApp(context);
    }

    /**
     * RedditMailClickDummyActivity sends each link type to its screen: inbox, modmail, submit,
     * profile and wiki links to theirs, listings and threads to MainActivity.
     */
    private static void openInMainActivity(Uri uri, Context context) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri, context, RedditMailClickDummyActivity.class), context);
    }

    private static void startActivity(Intent intent, Context context) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + intent, e);
            Toast.makeText(context, R.string.error_no_app_for_link, Toast.LENGTH_SHORT).show();
        }
    }
}
