/*
 * Exercises SubmitActivity signed in and signed out against the stub server. openSubmitFromThreads
 * launches MainActivity on a subreddit, clicks its submit menu item, and builds SubmitActivity
 * from the intent that click started. Tests then fill fields, choose a tab, and in some cases feed
 * an image through the shadow content resolver before clicking submit. Results are checked in the
 * stub store's posts, in listings fetched over raw HTTP, in the intent the finished screen starts,
 * or in the drafts content provider. Controllers are tracked and destroyed in reverse order after
 * each test.
 */
package com.syrevo.android.reddit.submit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.submit.drafts.DraftsContract;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Submitting, signed in: link, self and image posts (the image uploaded to imgur) through the
 * submit screen, and the draft a failed submit leaves, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SubmitJobsTest {

    private StubRedditServer server;
    /**
     * Filled by openSubmitFromThreads, which records both the main screen and the submit screen.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            // Controllers that finished and are already destroyed are skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    @Test
    public void aLinkPostIsSubmittedAndOpened() throws Exception {
        signIn("alice");
        SubmitActivity submit = openSubmitFromThreads("pics");
        // The subreddit field is prefilled from the threads list the screen was opened from.
        assertEquals("pics", ((EditText) submit.findViewById(R.id.subreddit_input)).getText().toString());
        fill(submit, R.id.submit_title, "A photo of the harbour");
        fill(submit, R.id.submit_url, "https://example.com/harbour.jpg");
        shadowOf(submit).clickMenuItem(R.id.menu_submit);
        // Submitting is asynchronous; the screen finishing is the sign that the post went through.
        assertTrue("the submit screen did not finish", SignInFlow.waitUntil(submit::isFinishing));

        StubStore.Post p = newest("pics");
        assertEquals("A photo of the harbour", p.title);
        assertEquals("https://example.com/harbour.jpg", p.url);
        assertEquals("alice", p.author);
        assertFalse(p.self);
        // The new post must also appear in the subreddit's new listing, matched by its t3_ name.
        assertTrue(get("/r/pics/new.json").contains("\"name\":\"t3_" + p.id + "\""));

        Intent opened = shadowOf(submit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened thread's path must begin with the post's comments path; anything after the id
        // is not checked.
        assertTrue(opened.getData().getPath(), opened.getData().getPath().startsWith("/r/pics/comments/" + p.id + "/"));
        assertEquals("A photo of the harbour", opened.getStringExtra("title"));
    }

    @Test
    public void aSelfPostIsSubmittedWithItsText() throws Exception {
        signIn("alice");
        SubmitActivity submit = openSubmitFromThreads("books");
        selectTab(submit, "self");
        fill(submit, R.id.submit_title, "What are you reading this week?");
        fill(submit, R.id.submit_text, "I am halfway through a long novel.");
        ((CheckBox) submit.findViewById(R.id.submit_send_replies_to_inbox)).setChecked(false);
        shadowOf(submit).clickMenuItem(R.id.menu_submit);
        assertTrue("the submit screen did not finish", SignInFlow.waitUntil(submit::isFinishing));

        StubStore.Post p = newest("books");
        assertEquals("What are you reading this week?", p.title);
        assertTrue(p.self);
        assertEquals("I am halfway through a long novel.", p.selftext);
        assertTrue("replies to the thread are not sent to the inbox",
                server.store().users.get("alice").noInboxReplies.contains("t3_" + p.id));
        assertTrue(get("/r/books/new.json").contains("\"name\":\"t3_" + p.id + "\""));
        // Finishing opens the new thread, as it does for link posts.
        assertTrue(shadowOf(submit).getNextStartedActivity().getData().getPath().startsWith("/r/books/comments/" + p.id + "/"));
    }

    @Test
    public void aFailedSubmitIsSavedAsADraft() throws Exception {
        signIn("alice");
        // Taken before the submit, to show that the refused post added nothing.
        int before = server.store().posts.size();
        SubmitActivity submit = openSubmitFromThreads("pics");
        // Replaces the prefilled subreddit with one the server does not know, so the submit fails.
        fill(submit, R.id.subreddit_input, "nosuchsubreddit");
        selectTab(submit, "self");
        fill(submit, R.id.submit_title, "Lost post");
        fill(submit, R.id.submit_text, "Where does this go?");
        shadowOf(submit).clickMenuItem(R.id.menu_submit);
        String autoSaved = submit.getString(R.string.auto_saved_submission_draft);
        // Waits for the toast that reports the auto-saved draft.
        assertTrue(SignInFlow.waitUntil(() -> ShadowToast.showedToast(autoSaved)));
        // The screen stays open after the failure.
        assertFalse(submit.isFinishing());
        assertEquals(before, server.store().posts.size());

        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DraftsContract.getContentUri(),
                new String[]{"title", "kind", "selftext", "linkurl", "subreddit", "author", "autosaved"}, null, null, null)) {
            assertNotNull(c);
            // Exactly one draft row, holding the form as it was filled.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Lost post", c.getString(0));
            assertEquals("self", c.getString(1));
            assertEquals("Where does this go?", c.getString(2));
            // A self post saves no link URL.
            assertNull(c.getString(3));
            assertEquals("nosuchsubreddit", c.getString(4));
            assertEquals("alice", c.getString(5));
            // The row is marked as auto-saved, not saved by the user.
            assertEquals(1, c.getInt(6));
        }
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        signIn("alice");
        int before = server.store().posts.size();
        SubmitActivity submit = openSubmitFromThreads("pics");
        // Nothing has been filled in, and the tab is left as the screen opened.
        shadowOf(submit).clickMenuItem(R.id.menu_submit);
        SignInFlow.idle();
        assertEquals(submit.getString(R.string.form_validation_submit_title), ((EditText) submit.findViewById(R.id.submit_title)).getError());
        // With the link tab showing, the URL field is flagged along with the title.
        assertEquals(submit.getString(R.string.form_validation_submit_url), ((EditText) submit.findViewById(R.id.submit_url)).getError());
        assertEquals(before, server.store().posts.size());
        assertFalse(submit.isFinishing());
    }

    @Test
    public void signedOutTheScreenAsksToLogInAndSendsNothing() throws Exception {
        int before = server.store().posts.size();
        SubmitActivity submit = openSubmitFromThreads("pics");
        // Signed out, the login dialog is already showing when the screen opens.
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the login dialog is shown", login);
        assertTrue(login.isShowing());
        assertEquals(submit.getString(R.string.submit_requires_login), shadowOf(login).getMessage().toString());

        fill(submit, R.id.submit_title, "Not signed in");
        fill(submit, R.id.submit_url, "https://example.com/");
        shadowOf(submit).clickMenuItem(R.id.menu_submit);
        SignInFlow.idle();
        // Signed out, submitting shows this toast and sends no post.
        assertEquals(submit.getString(R.string.submit_captcha_wait), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store().posts.size());

        // The negative button finishes the submit screen.
        login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SignInFlow.idle();
        assertTrue("Cancel on the login dialog leaves the screen", submit.isFinishing());
    }

    // Image post: the chosen image is uploaded to imgur, and the link it returns is what the post
    // links to; the stand-in serves the image there.
    @Test
    public void anImagePostUploadsThePickedImageAndLinksToIt() throws Exception {
        signIn("alice");
        SubmitActivity submit = openSubmitFromThreads("pics");
        selectTab(submit, "image");
        byte[] png = png();
        pickImage(submit, png);
        // The upload runs in the background; the status text changes to the done string when it
        // ends.
        assertTrue(SignInFlow.waitUntil(() -> submit.getString(R.string.imgur_upload_done).equals(uploadStatus(submit))));
        fill(submit, R.id.submit_title, "Harbour at noon");
        shadowOf(submit).clickMenuItem(R.id.menu_submit);
        assertTrue("the submit screen did not finish", SignInFlow.waitUntil(submit::isFinishing));

        StubStore.Post p = newest("pics");
        assertEquals("Harbour at noon", p.title);
        // The post links to a .png on i.imgur.com, which is the link the upload returned.
        assertTrue(p.url, p.url.matches("https://i\\.imgur\\.com/\\w+\\.png"));
        // Only the path of the imgur link is used, requested from the stub server that stands in
        // for that host.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + Uri.parse(p.url).getPath()).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals("image/png", c.getContentType());
            // The stub must serve back exactly the bytes that were picked.
            assertArrayEquals(png, in.readAllBytes());
        } finally {
            c.disconnect();
        }
    }

    // A file that is no image is refused for upload; the form says so and sends no post.
    @Test
    public void anUploadTheServerRefusesIsShownAndNothingIsPosted() throws Exception {
        signIn("alice");
        int before = server.store().posts.size();
        SubmitActivity submit = openSubmitFromThreads("pics");
        selectTab(submit, "image");
        pickImage(submit, "just some text".getBytes(StandardCharsets.UTF_8));
        // The stub refuses the text bytes, so the status shows the failure string and no image is
        // stored.
        assertTrue(SignInFlow.waitUntil(() -> submit.getString(R.string.imgur_upload_failed).equals(uploadStatus(submit))));
        assertTrue(server.store().images.isEmpty());

        fill(submit, R.id.submit_title, "No picture after all");
        shadowOf(submit).clickMenuItem(R.id.menu_submit);
        SignInFlow.idle();
        // With no uploaded image, submitting stops at the form check with this toast.
        assertEquals(submit.getString(R.string.form_validation_submit_image_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store().posts.size());
    }

    /** The image button's chooser answers with a document whose bytes are given, as a picker app would. */
    private static void pickImage(SubmitActivity submit, byte[] bytes) {
        // The URI ends in the byte count, so pickers of different lengths get different URIs.
        Uri doc = Uri.parse("content://com.example.documents/picked/" + bytes.length);
        // Any open of this URI through the app's content resolver reads these bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(doc, () -> new ByteArrayInputStream(bytes));
        submit.findViewById(R.id.submit_image_button).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(submit).getNextStartedActivityForResult();
        // The image button opens a chooser, which is answered below as if a document had been
        // picked.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(submit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(doc));
        // Idling lets the screen handle the result, and the upload it starts, before the caller
        // waits on the status.
        SignInFlow.idle();
    }

    private static String uploadStatus(SubmitActivity submit) {
        return ((android.widget.TextView) submit.findViewById(R.id.submit_image_upload_status)).getText().toString();
    }

    /** A small PNG image. */
    private static byte[] png() throws Exception {
        // An 8x6 RGB image with a single pixel set, drawn with java.awt and encoded by ImageIO on
        // the test JVM.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 3, 0x3366cc);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void signIn(String user) throws Exception {
        Bundle added = SignInFlow.addAccount(server, user, true);
        // handleAuthResult must accept the bundle, so a failed sign-in stops the test here.
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
    }

    /** The subreddit's threads list, then its menu's "Submit", which starts the submit screen. */
    private SubmitActivity openSubmitFromThreads(String subreddit) {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://www.reddit.com/r/" + subreddit));
        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class, main).setup();
        controllers.add(m);
        SignInFlow.idle();
        // The menu item has to be handled, or the test fails before any intent is read.
        assertTrue(shadowOf(m.get()).clickMenuItem(R.id.menu_submit_link));
        Intent intent = shadowOf(m.get()).getNextStartedActivity();
        assertEquals(SubmitActivity.class.getName(), intent.getComponent().getClassName());
        // The submit screen is built from the exact intent the main screen started, so any extras
        // the main screen added reach it.
        ActivityController<SubmitActivity> c = Robolectric.buildActivity(SubmitActivity.class, intent).setup();
        controllers.add(c);
        SignInFlow.idle();
        return c.get();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void selectTab(SubmitActivity a, String kind) {
        TabLayout tabs = a.getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Selects the tab whose tag equals kind. If no tag matches, the current tab stays
            // selected and nothing reports it.
            if (kind.equals(tabs.getTabAt(i).getTag())) tabs.getTabAt(i).select();
        }
        SignInFlow.idle();
    }

    private StubStore.Post newest(String sub) {
        StubStore.Post last = null;
        for (StubStore.Post p : server.store().posts.values()) {
            // Subreddit names are matched case-insensitively. With >=, a later post in the
            // iteration wins a tie on created.
            if (p.sub.equalsIgnoreCase(sub) && (last == null || p.created >= last.created)) last = p;
        }
        // Fails if the subreddit has no posts at all.
        assertNotNull(last);
        return last;
    }

    private String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // HttpURLConnection throws on an error status, so a failing path fails the test rather
        // than returning an error body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
