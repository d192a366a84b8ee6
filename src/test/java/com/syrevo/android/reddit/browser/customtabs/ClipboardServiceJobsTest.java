package com.syrevo.android.reddit.browser.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The clipboard service is a handler for ACTION_COPY_PLAIN_TEXT (as a browser's "copy link"
 * action sends it): it copies the intent's link and tells the user.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardServiceJobsTest {

    private static final String ACTION = "com.syrevo.android.reddit.ACTION_COPY_PLAIN_TEXT";

    // The link of the intent lands on the clipboard, with a toast showing it.
    @Test
    public void linkIsCopiedToTheClipboard() {
        String link = "https://www.reddit.com/r/books/comments/p22/what_book_changed_the_way_you_think/";
        start(new Intent(ACTION, Uri.parse(link)));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(SignInFlow.waitUntil(() -> link.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // An intent without a link copies nothing and says so.
    @Test
    public void intentWithoutALinkCopiesNothing() {
        start(new Intent(ACTION));
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(SignInFlow.waitUntil(() -> app.getString(R.string.couldnt_copy_url).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    /** The system starts the service for the intent, which names it explicitly. */
    private static void start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), ClipboardService.class);
        Robolectric.buildService(ClipboardService.class, intent).create().startCommand(0, 1);
    }
}
