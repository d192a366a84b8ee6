/*
 * Exercises the app's mail check: each test signs a user into the StubRedditServer through
 * SignInFlow, launches the main screen and then plays the system's part itself. runStartedServices
 * drains and runs the services the app started, and runJob drives WorkManager's test driver for
 * the unique "check_mail" work. Results are read from the notification posted under id 1 and from
 * the work's WorkInfo. startServer resets process-wide singletons before each test and stopServer
 * tears down every tracked activity. Sign-in has to come before the launch, because the listing
 * load is what starts CheckMailService.
 */
package com.syrevo.android.reddit.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.MainScreen;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.login.oauth2.SignInFlow;
import com.syrevo.android.reddit.mail.newmodmail.ModmailActivity;
import com.syrevo.android.reddit.mail.newmodmail.ModmailLauncherDummyActivity;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.NotificationSettingsFragment;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;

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
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The mail check and its notification: run by the schedule set in the notification settings and
 * by each listing load, and the notification's tap, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MailCheckJobsTest {

    /**
     * Created and started in startServer and stopped in stopServer, so each test gets its own
     * server and its own store of messages and comments.
     */
    private StubRedditServer server;
    /**
     * Every activity built by these tests goes through track, so that stopServer can destroy it
     * even when an assertion fails midway through a test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Context app;

    @Before
    public void startServer() throws Exception {
        server = new StubRedditServer(0).start();
        // The property carries the server's url for HttpClientProvider; it is set before any
        // sign-in or launch in the tests, and cleared again in stopServer.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        // These singletons outlive a single test in the same process: settings are reloaded,
        // sticky events from an earlier test are dropped, and moderator status is reset so that it
        // is taken from the server again.
        AppSettings.getInstance().loadSettings();
        EventBus.getDefault().removeAllStickyEvents();
        ModeratorUtils.setModeratorOverride(false);
        ModeratorUtils.clearModeratorCache();
        // The system's job scheduler: runs CheckMailJob when the test says its period is over.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void stopServer() {
        // Walks the list backwards, so activities opened later, such as settings or the inbox, are
        // destroyed before the main screen that opened them; activities already destroyed are
        // skipped.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    // The check every 30 minutes runs as CheckMailJob: it tells of unread mail, and of none once read.
    @Test
    public void checkScheduledInTheSettingsNotifiesOfUnreadMailOnly() throws Exception {
        signIn("bob");
        // The inbox is read before the launch, so the check started by the first listing load
        // finds nothing and only the scheduled job is under test.
        readInboxElsewhere("bob");
        MainActivity main = track(MainScreen.launch()).get();
        // Runs the CheckMailService start queued by the listing load; without this the queued
        // start would be picked up later by runJob and muddle the counts.
        runStartedServices();
        NotificationSettingsFragment settings = openNotificationSettings(main);
        // Choosing an interval of 15 minutes or more puts the check into WorkManager as the unique
        // work "check_mail"; ENQUEUED means it is waiting for its period to end.
        choose(settings, "MAIL_NOTIFICATION_SERVICE", "MAIL_NOTIFICATION_SERVICE_30MIN");
        WorkInfo job = checkMailJob();
        assertEquals(WorkInfo.State.ENQUEUED, job.getState());

        runJob(job);
        // The first run happens while everything is read, so the notification slot with id 1 must
        // stay empty.
        assertNull("nothing unread, no notification", notification());

        StubStore.Message m = new StubStore.Message();
        m.id = server.store().newId("m");
        m.author = "erin";
        m.dest = "bob";
        m.subject = "Dinner";
        m.body = "Dinner at eight?";
        m.created = server.store().now();
        m.unread = true;
        // The message is put straight into the server's store with no API call, so only the job's
        // next fetch can bring it into the app.
        server.store().messages.put(m.id, m);
        // The WorkInfo is fetched again rather than reusing job, because a WorkInfo is a snapshot
        // taken when it was read.
        runJob(checkMailJob());
        Notification n = notification();
        assertNotNull(n);
        assertEquals(app.getString(R.string.mail_for_user, "bob"), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text counts unread items; with one new message it reads in the singular, "1 unread
        // message".
        assertEquals("1 unread message", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    // Each listing load asks for a check, at most one every five minutes.
    @Test
    public void loadingAListingChecksMailAtMostEveryFiveMinutes() throws Exception {
        signIn("bob");
        MainActivity main = track(MainScreen.launch()).get();
        runStartedServices();
        Notification n = notification();
        assertNotNull(n);
        // Without readInboxElsewhere, bob's seeded inbox yields 13 unread items on the first load.
        assertEquals("13 unread messages", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Read elsewhere: a check now would take the notification away, but the next load is too soon.
        readInboxElsewhere("bob");
        // Refresh reloads the listing, and the reload starts CheckMailService again.
        assertTrue(main.onOptionsItemSelected(MainScreen.menu(main).findItem(R.id.menu_refresh_threads)));
        List<String> started = new ArrayList<>();
        // Each poll drains the services started so far and adds their names to started; addAll
        // returns true only when at least one name was added, so the wait ends once some start has
        // arrived and CheckMailService is among the names collected.
        assertTrue(SignInFlow.waitUntil(() -> started.addAll(runStartedServices()) && started.contains(CheckMailService.class.getName())));
        // The notification from the first check is still posted, so this second check, coming too
        // soon after the first, neither refetched the mail nor cancelled the notification.
        assertNotNull(notification());
    }

    // A tap on the notification of messages opens the unread ones.
    @Test
    public void tappingTheMailNotificationOpensTheUnreadMessages() throws Exception {
        signIn("alice");
        track(MainScreen.launch());
        runStartedServices();
        // getSavedIntent returns the Intent wrapped in the notification's PendingIntent; building
        // InboxActivity with it stands for the user's tap.
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        InboxActivity inbox = track(Robolectric.buildActivity(InboxActivity.class, tap).setup()).get();
        SignInFlow.idle();
        InboxFragment fragment = (InboxFragment) inbox.getSupportFragmentManager().findFragmentByTag("inbox");
        assertEquals(InboxType.UNREAD, fragment.inboxTab);
        // The wait ends at 7 rows, the number of unread items alice has in the seeded store.
        assertTrue(SignInFlow.waitUntil(() -> fragment.getThingAdapter().getThingCount() == 7));
    }

    // Turning mail notifications off stops the scheduled check and removes the notification.
    @Test
    public void turningMailNotificationsOffCancelsTheCheckAndTheNotification() throws Exception {
        signIn("alice");
        MainActivity main = track(MainScreen.launch()).get();
        runStartedServices();
        assertNotNull(notification());
        NotificationSettingsFragment settings = openNotificationSettings(main);
        // The check is first moved onto WorkManager with a one-hour interval, so that the
        // cancellation below has enqueued work to act on.
        choose(settings, "MAIL_NOTIFICATION_SERVICE", "MAIL_NOTIFICATION_SERVICE_1HOUR");
        assertEquals(WorkInfo.State.ENQUEUED, checkMailJob().getState());

        choose(settings, "MAIL_NOTIFICATION_STYLE", "MAIL_NOTIFICATION_STYLE_OFF");
        // Runs whatever services the style change started before the notification is checked.
        runStartedServices();
        assertNull(notification());
        assertEquals(WorkInfo.State.CANCELLED, checkMailJob().getState());
        // While the style is off, the interval setting is disabled as well.
        assertFalse(settings.findPreference("MAIL_NOTIFICATION_SERVICE").isEnabled());
    }

    // --- modmail notices, check intervals, signed out ---

    // Mail that is all modmail is told as modmail, and its tap leads to modmail.
    @Test
    public void modmailOnlyNotificationOpensModmail() throws Exception {
        signIn("stubmod");
        // Reading stubmod's ordinary inbox leaves only modmail unread, which is the case that
        // switches the notification's title to modmail_for_user.
        readInboxElsewhere("stubmod");
        track(MainScreen.launch());
        runStartedServices();
        Notification n = notification();
        assertEquals(app.getString(R.string.modmail_for_user, "stubmod"), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        InboxActivity inbox = track(Robolectric.buildActivity(InboxActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup()).get();
        // The tap lands in InboxActivity, which finishes at once and forwards to
        // ModmailLauncherDummyActivity; that activity in turn starts ModmailActivity, and both
        // hops are checked through getNextStartedActivity.
        assertTrue(inbox.isFinishing());
        Intent launch = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ModmailLauncherDummyActivity.class.getName(), launch.getComponent().getClassName());
        Activity launcher = track(Robolectric.buildActivity(ModmailLauncherDummyActivity.class, launch).setup()).get();
        assertEquals(ModmailActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    // WorkManager repeats no more often than every 15 minutes: a 5-minute check keeps the alarm.
    @Test
    public void checksEveryFiveMinutesUseTheAlarmAndLongerOnesTheJob() throws Exception {
        signIn("alice");
        MainActivity main = track(MainScreen.launch()).get();
        NotificationSettingsFragment settings = openNotificationSettings(main);
        choose(settings, "MAIL_NOTIFICATION_SERVICE", "MAIL_NOTIFICATION_SERVICE_5MIN");
        runStartedServices();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // 5 * 60 * 1000 = 300000 ms, the repeat interval of the alarm that carries the five-minute
        // check.
        assertEquals(5 * 60 * 1000L, alarms.getNextScheduledAlarm().getIntervalMs());
        // While the alarm is in use, no "check_mail" work exists at all.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("check_mail").get().isEmpty());

        choose(settings, "MAIL_NOTIFICATION_SERVICE", "MAIL_NOTIFICATION_SERVICE_6HOURS");
        runStartedServices();
        // Moving to six hours cancels the alarm, leaving none scheduled, and enqueues the work
        // instead.
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(WorkInfo.State.ENQUEUED, checkMailJob().getState());
    }

    // Signed out there is no mail to check: a listing load asks nothing and tells nothing.
    @Test
    public void signedOutALoadChecksNoMail() throws Exception {
        track(MainScreen.launch());
        List<String> started = runStartedServices();
        // Signed out, the listing load still starts CheckMailService, but that service starts no
        // MailNotificationService and no notification is posted.
        assertTrue(started.contains(CheckMailService.class.getName()));
        assertFalse(started.contains(MailNotificationService.class.getName()));
        assertNull(notification());
    }

    // --- helpers ---

    private void signIn(String user) throws Exception {
        // SignInFlow.addAccount signs the user in against this server and returns the account's
        // result bundle; handing that bundle to OAuth2Manager as a RESULT_OK result makes the
        // account current, and idle then lets the follow-up work finish.
        Bundle added = SignInFlow.addAccount(server, user, true);
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        SignInFlow.idle();
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }

    /** The user reads every message and reply of their inbox on another device. */
    private void readInboxElsewhere(String user) {
        StubStore store = server.store();
        // Only messages addressed to the user are marked read, with the name matched ignoring
        // case.
        for (StubStore.Message m : store.messages.values()) if (m.dest.equalsIgnoreCase(user)) m.unread = false;
        Set<String> read = store.readReplies.computeIfAbsent(user, k -> new HashSet<>());
        // Every comment in the store, not only replies to this user, goes into the user's read set
        // under its fullname, "t1_" followed by the comment id; computeIfAbsent creates the set
        // the first time.
        for (StubStore.Comment c : store.comments.values()) read.add("t1_" + c.id);
    }

    /**
     * The system's side of the services the app started: runs each pending start of the mail
     * services in order (their worker step), and returns the names of all that were started.
     */
    private List<String> runStartedServices() {
        List<String> started = new ArrayList<>();
        Intent intent;
        // Each call to getNextStartedService takes one pending start off the queue. Services
        // started while a service is handled join the same queue, so a check that starts
        // MailNotificationService is run in the same pass.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            started.add(name);
            // Only the two mail services are run; any other started service is just recorded by
            // name.
            if (name.equals(CheckMailService.class.getName())) handle(CheckMailService.class, intent);
            else if (name.equals(MailNotificationService.class.getName())) handle(MailNotificationService.class, intent);
        }
        return started;
    }

    private <T extends IntentService> void handle(Class<T> service, Intent intent) {
        T s = Robolectric.buildService(service, intent).create().get();
        // onHandleIntent is called directly on the test thread, so the service's work is finished
        // before handle returns.
        if (s instanceof CheckMailService) ((CheckMailService) s).onHandleIntent(intent);
        else ((MailNotificationService) s).onHandleIntent(intent);
        // onDestroy ends the service's life after the single intent, much as an IntentService
        // stops once its queue is empty.
        s.onDestroy();
    }

    private Notification notification() {
        // Returns null when nothing is posted under id 1, which the tests use to mean there is no
        // mail notification.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** Main menu, settings, the notifications screen. */
    private NotificationSettingsFragment openNotificationSettings(MainActivity main) {
        RifSettingsActivity settings = track(MainScreen.open(main, R.id.menu_settings, RifSettingsActivity.class)).get();
        // The settings screen starts with its root preference fragment in settings_frame.
        PreferenceFragmentCompat root = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_frame);
        Preference notifications = root.findPreference("NOTIFICATIONS_SCREEN");
        notifications.performClick();
        SignInFlow.idle();
        // Clicking NOTIFICATIONS_SCREEN replaces the fragment in the same container, so after idle
        // settings_frame holds the notification settings.
        return (NotificationSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_frame);
    }

    /** Picks a value in a list setting, as its dialog does. */
    private static void choose(PreferenceFragmentCompat screen, String key, String value) {
        ListPreference list = screen.findPreference(key);
        // The value is stored only if the change listener accepts it, as the list dialog does; the
        // listener is where the app reschedules or cancels the check.
        if (list.callChangeListener(value)) list.setValue(value);
        SignInFlow.idle();
    }

    private WorkInfo checkMailJob() throws Exception {
        List<WorkInfo> jobs = WorkManager.getInstance(app).getWorkInfosForUniqueWork("check_mail").get();
        // Requires exactly one WorkInfo under the unique name; the call to get() blocks until
        // WorkManager answers.
        assertEquals(1, jobs.size());
        return jobs.get(0);
    }

    /** The job's period is over: the scheduler runs it, then the services it started. */
    private void runJob(WorkInfo job) {
        // Marks the period as met, so the test WorkManager, running on its SynchronousExecutor,
        // runs the worker now instead of after the interval.
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(job.getId());
        SignInFlow.idle();
        runStartedServices();
    }
}
