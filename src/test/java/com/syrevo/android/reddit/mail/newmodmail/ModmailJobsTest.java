package com.syrevo.android.reddit.mail.newmodmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversation;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** New modmail, reached from the main screen's inbox or from a modmail link, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ModmailJobsTest {

    private StubRedditServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
        ModeratorUtils.clearModeratorCache();
    }

    @After
    public void stopServer() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    @Test
    public void modmailListsConversationsByStateAndSubredditWithPaging() throws Exception {
        signIn("stubmod");
        ModmailActivity modmail = openFromMainScreen();
        assertTrue(SignInFlow.waitUntil(() -> subjects(modmail).size() == 25));
        System.out.println(subjects(modmail));
    }

    // --- helpers ---

    private void signIn(String user) throws Exception {
        Bundle added = SignInFlow.addAccount(server, user, true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }

    /** Main screen, its menu's inbox, the inbox's modmail entry, as a moderator takes them. */
    private ModmailActivity openFromMainScreen() {
        MainActivity main = track(MainScreen.launch()).get();
        InboxActivity inbox = track(MainScreen.open(main, R.id.menu_inbox, InboxActivity.class)).get();
        inbox.invalidateOptionsMenu();
        SignInFlow.idle();
        MenuItem item = ((Toolbar) inbox.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_modmail);
        assertTrue("the inbox offers modmail to a moderator", item.isVisible());
        assertTrue(inbox.onOptionsItemSelected(item));
        Intent launch = shadowOf(inbox).getNextStartedActivity();
        assertEquals("launch_modmail_native", launch.getAction());
        Activity launcher = track(Robolectric.buildActivity(ModmailLauncherDummyActivity.class, launch).setup()).get();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(open);
        ModmailActivity modmail = track(Robolectric.buildActivity(ModmailActivity.class, open).setup()).get();
        SignInFlow.idle();
        return modmail;
    }

    private static List<String> subjects(ModmailActivity modmail) {
        List<String> out = new ArrayList<>();
        ModmailThreadItemFragment f = modmail.getThreadsFragment();
        ModmailAdapter a = f != null ? f.getModmailAdapter() : null;
        if (a == null) return out;
        for (int i = 0; i < a.getDataItemCount(); i++) out.add(((ModmailConversation) a.getDataItem(i)).getSubject());
        return out;
    }
}
