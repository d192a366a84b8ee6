/*
 * Background worker that downloads a theme's zip from the shop, unpacks it, and checks whether the
 * installed copy matches the shop's current version. Each job is an Intent whose data URI is
 * "redditthemes:<themeId>" and whose action selects the handler. A download posts the account name
 * and a Google ID token, writes the zip into the themes folder, then queues an extract job, which
 * clears the theme's old folder, unzips, and broadcasts completion. The info-then-check job runs
 * at most once per 12 hours, fetches the theme info, and queues the up-to-date job, which stores
 * the check time and broadcasts its verdict. Because IntentService runs jobs one at a time on one
 * worker thread, a queued follow-up job starts only after the current one returns.
 */
package com.syrevo.android.reddit.theme.shop;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.FileUtil;
import com.syrevo.android.reddit.links.StreamUtils;
import com.syrevo.android.reddit.links.ZipUtil;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.listing.ThemeInfo;
import com.syrevo.android.reddit.theme.listing.ThemeInfoWrapper;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.bluelinelabs.logansquare.LoganSquare;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

public class DownloadThemeService extends IntentService {

    private static final String LOG_TAG = DownloadThemeService.class.getSimpleName();

    /**
     * IntentService requires a worker thread name; the class's simple name is used.
     */
    public DownloadThemeService() {
        super(DownloadThemeService.class.getSimpleName());
    }

    /**
     * The start helpers use the application context, so they can be called without an Activity at
     * hand.
     */
    public static void startDownload(String themeId) {
        RedditIsFunApplication.getAppContext().startService(downloadIntent(themeId));
    }

    public static void startExtract(String themeId) {
        RedditIsFunApplication.getAppContext().startService(extractIntent(themeId));
    }

    public static void startThemeInfoCheck(String themeId) {
        RedditIsFunApplication.getAppContext().startService(themeInfoIntent(themeId));
    }

    /**
     * The theme id rides in the URI's scheme-specific part: "abc" becomes "redditthemes:abc", and
     * downloadTheme and extractTheme read it back with getSchemeSpecificPart.
     */
    private static Intent downloadIntent(String themeId) {
        return new Intent("com.example.android.reddit.ACTION_DOWNLOAD",
                Uri.parse("redditthemes:" + themeId),
                RedditIsFunApplication.getAppContext(),
                DownloadThemeService.class);
    }

    private static Intent extractIntent(String themeId) {
        return new Intent("com.example.android.reddit.ACTION_EXTRACT",
                Uri.parse("redditthemes:" + themeId),
                RedditIsFunApplication.getAppContext(),
                DownloadThemeService.class);
    }

    private static Intent themeInfoIntent(String themeId) {
        Intent intent = new Intent("com.example.android.reddit.ACTION_DOWNLOAD_THEME_INFO_THEN_CHECK_UP_TO_DATE",
                Uri.parse("redditthemes:" + themeId),
                RedditIsFunApplication.getAppContext(),
                DownloadThemeService.class);
        // checkThemeInfoThenUpToDate reads the id from this extra, not from the URI, so the extra
        // must stay.
        intent.putExtra("com.example.android.reddit.EXTRA_THEME_ID", themeId);
        return intent;
    }

    private static Intent upToDateIntent(ThemeInfo themeInfo) {
        Intent intent = new Intent("com.example.android.reddit.ACTION_CHECK_THEME_UP_TO_DATE",
                Uri.parse("redditthemes:" + themeInfo.getId()),
                RedditIsFunApplication.getAppContext(),
                DownloadThemeService.class);
        // checkThemeUpToDate reads this back with getParcelableExtra.
        intent.putExtra("com.example.android.reddit.EXTRA_THEME_INFO", themeInfo);
        return intent;
    }

    public static void startUpToDateCheck(ThemeInfo themeInfo) {
        RedditIsFunApplication.getAppContext().startService(upToDateIntent(themeInfo));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents, missing data and URIs with any other scheme are logged and dropped, so
        // every handler below can call intent.getData() without a null check.
        if (intent == null) {
            Log.w(LOG_TAG, "onHandleIntent: intent is null");
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            Log.w(LOG_TAG, "intent.getData() == null");
            return;
        }
        if (!"redditthemes".equals(data.getScheme())) {
            Log.w(LOG_TAG, "unrecognized URI: " + data.toString());
            return;
        }

        // Dispatch is by exact action string; an unknown action is only logged.
        if ("com.example.android.reddit.ACTION_DOWNLOAD".equals(intent.getAction())) {
            downloadTheme(intent);

        } else if ("com.example.android.reddit.ACTION_EXTRACT".equals(intent.getAction())) {
            extractTheme(intent);

        } else if ("com.example.android.reddit.ACTION_CHECK_THEME_UP_TO_DATE".equals(intent.getAction())) {
            checkThemeUpToDate(intent);

        } else if ("com.example.android.reddit.ACTION_DOWNLOAD_THEME_INFO_THEN_CHECK_UP_TO_DATE".equals(intent.getAction())) {
            checkThemeInfoThenUpToDate(intent);

        } else {
            Log.w(LOG_TAG, "unsupported action: " + intent.getAction());
        }
    }

    private void downloadTheme(Intent intent) {
        final AppSettings appSettings = AppSettings.getInstance();
        String googleAccountName = appSettings.getGoogleAccountName();
        // Without a saved account nothing is downloaded and nothing is broadcast.
        if (googleAccountName == null) {
            Log.i(LOG_TAG, "stopping because Google account name is not set");
            return;
        }

        String b64Token;
        // getToken blocks, which is allowed here because onHandleIntent runs off the main thread;
        // any failure, including one the user could resolve, ends the job quietly.
        try {
            b64Token = GoogleAuthUtil.getToken(this, googleAccountName, "audience:server:client_id:CLIENT_ID_PLACEHOLDER.apps.googleusercontent.com");
        } catch (Exception e) {
            Log.w(LOG_TAG, "exception getting Google access token", e);
            return;
        }

        final String themeId = intent.getData().getSchemeSpecificPart();
        final String downloadUrl = getDownloadUrl(themeId);
        final File zipFile = getThemeZipFile(themeId);
        // The result is ignored: mkdirs also returns false when the folder already exists, which
        // is the normal case after the first download.
        ensureParentDirExists(zipFile);

        InputStream is = null;
        ResponseBody entity = null;
        try {
            com.syrevo.android.reddit.http.RequestThrottle.throttleRequest(Uri.parse(downloadUrl));
            // The same user_id and access_token fields as the buy request, plus the app version
            // code and the device SDK level.
            FormBody formBody = new FormBody.Builder()
                    .add("user_id", googleAccountName)
                    .add("access_token", b64Token)
                    .add("app_version", String.valueOf(RedditIsFunApplication.getVersionCode()))
                    .add("api_level", String.valueOf(Build.VERSION.SDK_INT))
                    .build();
            Request request = new Request.Builder()
                    .url(downloadUrl)
                    .header("User-Agent", HttpClientProvider.getUserAgent())
                    .post(formBody)
                    .build();
            Response response = HttpClientProvider.getClient().newCall(request).execute();
            entity = response.body();
            // On a non-200 reply the body is logged line by line and the job ends before the zip
            // file is opened, so any earlier zip is left untouched and no extract job is queued.
            if (response.code() != 200) {
                Log.i(LOG_TAG, "Non-OK response code: " + response.code());
                is = entity.byteStream();
                Scanner scanner = new Scanner(is);
                while (scanner.hasNextLine()) {
                    Log.w(LOG_TAG, scanner.nextLine());
                }
                return;
            }
            Log.d(LOG_TAG, "Content-Length: " + response.header("Content-Length"));
            is = entity.byteStream();

            // Opening the stream truncates an existing zip; if the copy then fails, a partial file
            // stays on disk, the catch below logs it, and no extract is queued.
            OutputStream os = new FileOutputStream(zipFile);
            try {
                StreamUtils.copyStream(is, os);
                Log.i(LOG_TAG, "Wrote file " + zipFile.getPath());
            } finally {
                os.close();
            }

            // Extraction runs as a separate queued job, after this method's finally block has
            // closed the response.
            startExtract(themeId);

        } catch(Exception e) {
            Log.w(LOG_TAG, "Exception while downloading to file", e);
        } finally {
            // The stream is closed before the body, and failures while closing are ignored so they
            // cannot hide the outcome logged above.
            if (is != null) {
                try { is.close(); } catch (Exception ignore) {}
            }
            if (entity != null) {
                try { entity.close(); } catch (Exception ignore) {}
            }
        }
    }

    private void extractTheme(Intent intent) {
        String themeId = intent.getData().getSchemeSpecificPart();
        File zipFile = getThemeZipFile(themeId);
        // The folder named after the theme beside the zip is deleted first, so files from an older
        // version do not survive; for "abc" the zip is themes/abc.zip and the folder removed is
        // themes/abc. The zip itself is kept.
        FileUtil.deleteRecursively(new File(zipFile.getParent(), themeId));
        if (ZipUtil.unzip(zipFile.getParent(), zipFile.getName())) {
            Log.i(LOG_TAG, "unpacked zip " + zipFile.getName() + " in dir " + zipFile.getParent());
            // The finished broadcast, naming the theme, is sent only when the unzip succeeds; a
            // failed unzip sends nothing.
            sendBroadcast(new Intent("com.example.android.reddit.ACTION_DOWNLOAD_THEME_FINISHED")
                    .putExtra("com.example.android.reddit.EXTRA_THEME_ID", themeId));
        }
    }

    private void checkThemeInfoThenUpToDate(Intent intent) {
        String themeId = intent.getStringExtra("com.example.android.reddit.EXTRA_THEME_ID");

        SharedPreferences prefs = getSharedPreferences("usage_stats", Context.MODE_PRIVATE);
        long lastThemeCheckTime = prefs.getLong("last_theme_check_time", 0L);
        // Math.abs makes a stored time in the future count like one in the past. With the default
        // of 0 the gap is huge and the check runs; a check six hours ago gives 21,600,000 ms,
        // below the limit, so it is skipped. The time is written only by checkThemeUpToDate, so a
        // failed fetch here does not restart the window.
        long timePassedSinceLastCheck = Math.abs(System.currentTimeMillis() - lastThemeCheckTime);
        if (timePassedSinceLastCheck < 43200000L) {    // не чаще, чем раз в 12 часов (1000*60*60*12)
            Log.i(LOG_TAG, "skipping theme version check. last check was " + timePassedSinceLastCheck + " ms ago");
            return;
        }
        Log.i(LOG_TAG, "checking for theme update at time " + System.currentTimeMillis() + " for themeId " + themeId);

        ResponseBody entity = null;
        InputStream is = null;
        try {
            // This is a plain GET with no credentials, and the reply code is not checked. Whatever
            // body arrives is parsed as JSON, and a parse failure lands in the catch below, so no
            // up-to-date job is queued.
            Request request = new Request.Builder()
                    .url(getThemeInfoUrl(themeId))
                    .header("User-Agent", HttpClientProvider.getUserAgent())
                    .build();
            Response response = HttpClientProvider.getClient().newCall(request).execute();
            entity = response.body();
            is = entity.byteStream();
            ThemeInfoWrapper wrapper = LoganSquare.parse(is, ThemeInfoWrapper.class);
            ThemeInfo themeInfo = wrapper.getTheme();

            // The comparison is queued as its own job rather than called directly.
            startUpToDateCheck(themeInfo);

        } catch (Exception e) {
            Log.e(LOG_TAG, "onHandleIntentDownloadThemeInfoThenCheckUpToDate", e);

        } finally {
            if (is != null) {
                try { is.close(); } catch (Exception ignore) {}
            }
            if (entity != null) {
                try { entity.close(); } catch (Exception ignore) {}
            }
        }

    }

    private void checkThemeUpToDate(Intent intent) {
        ThemeInfo themeInfo = intent.getParcelableExtra("com.example.android.reddit.EXTRA_THEME_INFO");

        // The theme starts out up to date; only the checks below can set it to false.
        boolean upToDate = true;
        final int appVersion = RedditIsFunApplication.getVersionCode();
        final int apiLevel = Build.VERSION.SDK_INT;
        // Both ranges are inclusive: with min 100 and max 200, version 100 and version 200 match,
        // but 201 does not.
        final boolean appVersionMatches = themeInfo.getMinAppVersion() <= appVersion && appVersion <= themeInfo.getMaxAppVersion();
        final boolean apiLevelMatches = themeInfo.getMinApiLevel() <= apiLevel && apiLevel <= themeInfo.getMaxApiLevel();
        // A theme version that this app or device can't use leaves the installed theme counted as up to date
        if (appVersionMatches && apiLevelMatches) {
            File themeDir = getThemeFile(this, themeInfo.getId());
            // A missing theme folder means the theme was never extracted here, so it is reported
            // as out of date.
            if (!themeDir.isDirectory()) {
                upToDate = false;

            } else {
                File manifestFile = new File(themeDir, "manifest.json");
                InputStream is = null;
                try {
                    is = new FileInputStream(manifestFile);
                    ThemeManifest manifest = LoganSquare.parse(is, ThemeManifest.class);
                    // Any difference, whether older or newer, marks the theme out of date.
                    if (manifest.getVersion() != themeInfo.getVersion()) {
                        upToDate = false;
                    }
                } catch (Exception e) {
                    Log.w(LOG_TAG, "exception reading " + manifestFile.toString(), e);
                    // A missing or unreadable manifest also counts as out of date.
                    upToDate = false;
                } finally {
                    if (is != null) {
                        try { is.close(); } catch (Exception ignore) {}
                    }
                }
            }
        }

        SharedPreferences prefs = getSharedPreferences("usage_stats", Context.MODE_PRIVATE);
        // The time is stored on every run that reaches here, whatever the verdict; this opens the
        // 12-hour window that checkThemeInfoThenUpToDate tests. apply() writes in the background.
        prefs.edit().putLong("last_theme_check_time", System.currentTimeMillis()).apply();

        Intent resultIntent = new Intent("com.example.android.reddit.CHECK_THEME_UP_TO_DATE_FINISHED");
        // Receivers get the verdict together with the ThemeInfo that was checked.
        resultIntent.putExtra("com.example.android.reddit.EXTRA_UP_TO_DATE", upToDate);
        resultIntent.putExtra("com.example.android.reddit.EXTRA_THEME_INFO", themeInfo);
        sendBroadcast(resultIntent);
    }

    private File getThemeZipFile(String themeId) {
        return new File(getThemesDir(this), themeId + ".zip");
    }

    private boolean ensureParentDirExists(File file) {
        // Returns false both when there is no parent and when the folder already exists or cannot
        // be made.
        return file.getParentFile() != null && file.getParentFile().mkdirs();
    }

    /**
     * The location depends on the storage state at the moment of the call. The download, the
     * extraction and the up-to-date check each resolve it separately, so a change in mount state
     * between them yields different paths.
     */
    public static File getThemesDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new File(context.getExternalFilesDir(null), "themes");
        } else {
            return new File(context.getFilesDir(), "themes");
        }
    }

    public static File getThemeFile(Context context, String themeId) {
        // This is the same folder that extractTheme deletes and unzips into.
        return new File(getThemesDir(context), themeId);
    }

    private String getDownloadUrl(String themeId) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://shop.example/app/downloadtheme/");
        builder.append(themeId);
        return builder.toString();
    }

    private String getThemeInfoUrl(String themeId) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://shop.example/app/themeinfo/");
        builder.append(themeId);
        return builder.toString();
    }

}
