/*
 * Drives sign-in end to end under Robolectric: MainActivity, AccountManagementActivity and
 * OAuth2Activity run against a local StubRedditServer, while SignInFlow answers for the system's
 * account chooser and for the user on the authorize page. Each test starts a fresh server,
 * publishes its URL in a system property and registers on the default EventBus, and teardown
 * undoes all three and destroys every tracked activity. Results the system would route between
 * screens are handed over by hand with receiveResult. Checks span AppSettings, OAuth2Manager, the
 * device's com.reddit accounts, the server's token store and the last posted event.
 */
package com.syrevo.android.reddit.login.oauth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.events.login.LogoutEvent;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.stub.StubRedditServer;
import com.syrevo.android.reddit.stub.StubStore;
import com.syrevo.android.reddit.threads.ThreadItemFragment;
import com.syrevo.android.reddit.user.accounts.AccountManagementActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs of signing in: log in, the accounts screen, switching account and logging
 * out, driven through MainActivity, AccountManagementActivity and OAuth2Activity against the
 * stand-in server's sign-in. SignInFlow plays the system's account chooser and the person on the
 * authorize page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LoginJobsTest {

    /**
     * Recreated for every test, so tokens and accounts issued in one test are unknown to the next.
     */
    private StubRedditServer server;
    /**
     * Every activity built through track, destroyed in reverse order in stopServer.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private MainActivity main;
    /** The intent the main menu's "Accounts" started the accounts screen with. */
    private Intent accountsRequest;
    /**
     * LoginEvent and LogoutEvent objects in the order the bus delivered them; tests look only at
     * the last one.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick any free port; url() then reports the one it bound.
        server = new StubRedditServer(0).start();
        // Set before any screen is launched and cleared in stopServer, so the URL never leaks into
        // another test class.
        System.setProperty(HttpClientProvider.STUB_URL_PROPERTY, server.url());
        // AppSettings is a process-wide singleton; reloading it makes each test start from the
        // stored settings rather than from the previous test's in-memory state.
        AppSettings.getInstance().loadSettings();
        // Sticky events from earlier tests would otherwise still be held by the process-wide bus
        // during this one.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        // Newest first, so a screen opened from MainActivity is torn down before MainActivity
        // itself; activities that already finished their lifecycle are skipped.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(HttpClientProvider.STUB_URL_PROPERTY);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        events.add(event);
    }

    // Logging in: logged out, voting on the front page asks to log in; the chooser adds a
    // reddit account through the app's login screen, and the chosen account is signed in.
    @Test
    public void logInFromTheVoteLoginDialogSignsInTheUser() throws Exception {
        launchMain();
        View voteUp = null;
        // Rows without a vote_up_button are passed over; the first row that has one supplies the
        // button.
        for (int i = 0; voteUp == null; i++) voteUp = fragment().mRecyclerView.getChildAt(i).findViewById(R.id.vote_up_button);
        voteUp.performClick();
        // Logged out, the vote is not sent; the click shows a dialog asking to log in.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.vote_requires_login),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts the system account chooser for a result, which Robolectric
        // only records.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The chooser is limited to com.reddit accounts.
        assertEquals("com.reddit", chooser.getStringArrayExtra("allowableAccountTypes")[0]);

        // The chooser's "Add account": the login screen signs alice in at the stand-in.
        Bundle added = SignInFlow.addAccount(server, "alice", true);
        assertEquals("alice", added.getString(AccountManager.KEY_ACCOUNT_NAME));
        // The added account's name and type go back to MainActivity as the chooser's answer, which
        // is what signs the account in.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtras(added));
        idle();

        assertTrue(AppSettings.getInstance().isLoggedIn());
        assertEquals("alice", AppSettings.getInstance().getUsername());
        assertTrue(OAuth2Manager.getInstance().isAccountPresent());
        Account account = accounts()[0];
        // The token the app keeps signs in alice at the server.
        String token = AccountManager.get(main).peekAuthToken(account, "redditisfun_oauth2");
        assertEquals("alice", server.store().signedIn("bearer " + token).name);
        assertEquals("alice", ((LoginEvent) events.get(events.size() - 1)).username);
    }

    // The accounts screen, opened from the main menu, lists the device's reddit accounts
    // and adds one through the login screen.
    @Test
    public void accountsScreenListsAccountsAndAddsOne() throws Exception {
        // Both accounts are only added to the device; neither is signed in.
        SignInFlow.addAccount(server, "alice", true);
        SignInFlow.addAccount(server, "bob", true);
        launchMain();
        AccountManagementActivity accounts = openAccounts();
        // Rows appear in the order the accounts were added.
        assertEquals(List.of("alice", "bob"), rowNames(accounts));

        // The click itself is not followed through; SignInFlow plays the add-account flow the
        // system would start.
        shadowOf(accounts).clickMenuItem(R.id.menu_add_account);
        SignInFlow.addAccount(server, "carol", true);
        // Gives the accounts screen time to notice the new account and rebuild its rows.
        idle();
        assertEquals(List.of("alice", "bob", "carol"), rowNames(accounts));
    }

    // Switching account on the accounts screen makes the picked account the signed-in one.
    @Test
    public void switchingAccountChangesTheSignedInUser() throws Exception {
        // alice is signed in, bob only sits on the device, so row 1 is bob.
        signIn("alice", true);
        SignInFlow.addAccount(server, "bob", true);
        launchMain();
        AccountManagementActivity accounts = openAccounts();
        ListView list = listView(accounts);
        // Position 1 and id 1 select bob's row; a confirmation dialog follows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        confirm(accounts);
        assertTrue(accounts.isFinishing());
        // Hands the accounts screen's result back to MainActivity under the intent it was started
        // with, as the system would on finish; MainActivity performs the switch from that result.
        shadowOf(main).receiveResult(accountsRequest, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        idle();

        assertEquals("bob", AppSettings.getInstance().getUsername());
        assertEquals("bob", ((LoginEvent) events.get(events.size() - 1)).username);
        // alice was remembered, so she stays on the device for the next switch.
        assertEquals(2, accounts().length);
    }

    // Log out from the main menu.
    @Test
    public void logOutFromTheMenuClearsTheSignedInStateAndPostsLogoutEvent() throws Exception {
        signIn("alice", true);
        launchMain();
        // Logout is offered only while signed in; menuItemVisible re-runs onPrepareOptionsMenu so
        // the answer reflects the current state.
        assertTrue(menuItemVisible(R.id.menu_logout));
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        idle();

        assertFalse(AppSettings.getInstance().isLoggedIn());
        assertNull(AppSettings.getInstance().getUsername());
        assertFalse(OAuth2Manager.getInstance().isAccountPresent());
        assertTrue(events.get(events.size() - 1) instanceof LogoutEvent);
        assertFalse(menuItemVisible(R.id.menu_logout));
        // A remembered account stays on the device.
        assertEquals(1, accounts().length);
    }

    // --- log out, declined or failed sign-ins, token renewal ---

    @Test
    public void accountNotRememberedIsRemovedFromTheDeviceOnLogOut() throws Exception {
        // rememberMe false marks alice as an account to drop on logout.
        signIn("alice", false);
        launchMain();
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        idle();
        assertEquals(0, accounts().length);
    }

    @Test
    public void removingTheSignedInAccountOnTheAccountsScreenLogsOut() throws Exception {
        signIn("alice", true);
        SignInFlow.addAccount(server, "bob", true);
        launchMain();
        AccountManagementActivity accounts = openAccounts();
        ListView list = listView(accounts);
        // Row 0 is alice, the signed-in account.
        list.getChildAt(0).findViewById(R.id.delete_button).performClick();
        confirm(accounts);
        // Removal goes through AccountManager off the main thread, so the test polls for up to 15
        // s until one account is left.
        assertTrue(SignInFlow.waitUntil(() -> accounts().length == 1));
        idle();

        assertEquals("bob", accounts()[0].name);
        assertFalse(AppSettings.getInstance().isLoggedIn());
        assertTrue(events.get(events.size() - 1) instanceof LogoutEvent);
        assertEquals(List.of("bob"), rowNames(accounts));
    }

    @Test
    public void declinedAuthorizationClosesTheLoginScreenWithoutAnAccount() throws Exception {
        // Records what the authenticator tells the system: the final bundle, an error code and
        // whether the request continues in an activity.
        SignInFlow.Response response = new SignInFlow.Response();
        OAuth2Activity login = track(SignInFlow.startAddAccount(response)).get();
        // The authenticator reported that the request continues in the login screen.
        assertTrue(response.continued);
        // A null user makes the server answer "authorize=no", i.e. a redirect carrying an error;
        // true means the login screen's WebView client took the URL over.
        assertTrue(SignInFlow.deliverRedirect(login, SignInFlow.authorizeAt(server, login, null)));

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
        // The declined sign-in is also reported as cancelled on the system's response.
        assertEquals(AccountManager.ERROR_CODE_CANCELED, response.errorCode);
        assertEquals(0, accounts().length);
    }

    @Test
    public void otherErrorInTheRedirectLeavesTheLoginScreenOpen() throws Exception {
        OAuth2Activity login = track(SignInFlow.startAddAccount(new SignInFlow.Response())).get();
        // An error other than a declined authorization: the screen stays open so the user can try
        // again.
        assertTrue(SignInFlow.deliverRedirect(login, "redditisfun://auth?state=x&error=invalid_scope"));
        assertFalse(login.isFinishing());
        assertEquals("Login failed: invalid_scope", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redirectWithAnotherStateIsRejectedAndItsCodeNeverExchanged() throws Exception {
        OAuth2Activity login = track(SignInFlow.startAddAccount(new SignInFlow.Response())).get();
        String redirect = SignInFlow.authorizeAt(server, login, "alice");
        // A second authorize URL (another login screen) makes a new state; the first one's is stale.
        OAuth2Manager.getInstance().buildAuthorizeUri();
        assertTrue(SignInFlow.deliverRedirect(login, redirect));
        idle();

        assertFalse(login.isFinishing());
        assertEquals("Login failed. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(login.accessToken);
        // The server issued no access token, which shows the code was never sent for exchange.
        assertTrue(server.store().accessTokens.isEmpty());
    }

    @Test
    public void codeTheServerRejectsShowsLoginFailed() throws Exception {
        OAuth2Activity login = track(SignInFlow.startAddAccount(new SignInFlow.Response())).get();
        String redirect = SignInFlow.authorizeAt(server, login, "alice");
        // Keeps the valid state but swaps in a code the server never issued, so only the exchange
        // step can fail.
        String wrongCode = redirect.replaceFirst("code=[^&]*", "code=nosuchcode");
        assertTrue(SignInFlow.deliverRedirect(login, wrongCode));
        // The exchange runs in the background; the failure toast is the signal that it finished.
        assertTrue(SignInFlow.waitUntil(() -> "Login failed. Please try again.".equals(ShadowToast.getTextOfLatestToast())));

        assertFalse(login.isFinishing());
        assertNull(login.accessToken);
        assertEquals(0, accounts().length);
    }

    @Test
    public void missingAccessTokenIsRenewedWithTheStoredRefreshToken() throws Exception {
        signIn("alice", true);
        Account account = accounts()[0];
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        String first = am.peekAuthToken(account, "redditisfun_oauth2");
        // Drops the cached access token while the stored refresh token stays on the account.
        am.invalidateAuthToken("com.reddit", first);
        assertNull(am.peekAuthToken(account, "redditisfun_oauth2"));

        // The system asks the authenticator for a token it no longer caches.
        SignInFlow.Response response = new SignInFlow.Response();
        // Called straight through the authenticator's binder, the way AccountManager reaches it
        // when no token is cached.
        SignInFlow.authenticator().getAuthToken(response, account, "redditisfun_oauth2", new Bundle());
        String renewed = response.result.getString(AccountManager.KEY_AUTHTOKEN);

        assertNotNull(renewed);
        // A new access token, not the invalidated one, and the server maps it to alice.
        assertFalse(renewed.equals(first));
        assertEquals("alice", server.store().signedIn("bearer " + renewed).name);
    }

    @Test
    public void accountWithoutRefreshTokenIsSignedInAgainOnTheLoginScreen() throws Exception {
        Account account = new Account("alice", "com.reddit");
        // Added with a null password, so the account holds no refresh token to renew from.
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(account, null, null);
        SignInFlow.Response response = new SignInFlow.Response();
        SignInFlow.authenticator().getAuthToken(response, account, "redditisfun_oauth2", new Bundle());

        // With nothing to renew from, the authenticator answers with an intent for the login
        // screen instead of a token.
        Intent intent = response.result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(OAuth2Activity.class.getName(), intent.getComponent().getClassName());
        // Without the adding-new-account flag the login screen signs in to the existing account
        // instead of creating one.
        assertFalse(intent.hasExtra("com.syrevo.android.reddit.login.oauth2.ARG_IS_ADDING_NEW_ACCOUNT"));

        // Signing in again there stores a refresh token on the existing account.
        response.result = null;
        OAuth2Activity login = track(Robolectric.buildActivity(OAuth2Activity.class, intent).setup()).get();
        assertTrue(SignInFlow.deliverRedirect(login, SignInFlow.authorizeAt(server, login, "alice")));
        assertTrue(SignInFlow.waitUntil(login::isFinishing));
        // Still one account: the sign-in updated alice rather than adding a second one.
        assertEquals(1, accounts().length);
        assertNotNull(AccountManager.get(login).getPassword(account));
        assertEquals("alice", server.store().signedIn("bearer " + response.result.getString(AccountManager.KEY_AUTHTOKEN)).name);
    }

    // --- helpers ---

    /** Adds the account through the login screen and makes it the signed-in one, as the chooser's answer does. */
    private void signIn(String user, boolean rememberMe) throws Exception {
        // The add-account flow only puts the account on the device; handleAuthResult with its
        // bundle is what makes it the signed-in one.
        Bundle added = SignInFlow.addAccount(server, user, rememberMe);
        // Request code 0 is passed as is; the assertion requires the result to be accepted.
        assertTrue(OAuth2Manager.getInstance().handleAuthResult(0, Activity.RESULT_OK, new Intent().putExtras(added)));
        idle();
    }

    /**
     * Registers the controller for teardown and returns it for chaining.
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        controllers.add(controller);
        return controller;
    }

    private void launchMain() {
        main = track(Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup()).get();
        // The front page loads from the server in the background; tests that need rows wait here
        // up to 15 s.
        assertTrue("timed out waiting for the list", SignInFlow.waitUntil(
                () -> fragment() != null && fragment().mRecyclerView != null && fragment().mRecyclerView.getChildCount() > 0));
    }

    private ThreadItemFragment fragment() {
        // The thread list is looked up by its "threads" tag each time, since fragments may be
        // recreated.
        return (ThreadItemFragment) main.getSupportFragmentManager().findFragmentByTag("threads");
    }

    /** Main menu "Accounts": the accounts screen it starts. */
    private AccountManagementActivity openAccounts() {
        shadowOf(main).clickMenuItem(R.id.menu_accounts);
        // Robolectric only records the started intent; it is kept so a later result can be
        // delivered under it.
        accountsRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AccountManagementActivity.class.getName(), accountsRequest.getComponent().getClassName());
        // The accounts screen is built from that intent by hand, standing in for the system
        // starting it.
        AccountManagementActivity accounts = track(Robolectric.buildActivity(AccountManagementActivity.class, accountsRequest).setup()).get();
        idle();
        return accounts;
    }

    private static ListView listView(AccountManagementActivity accounts) {
        ListView list = accounts.findViewById(android.R.id.list);
        // ListView creates its rows only during layout; 1080×1920 px is the configured 360×640 dp
        // screen at xxhdpi (×3).
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> rowNames(AccountManagementActivity accounts) {
        ListView list = listView(accounts);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads each laid-out row's username text, top to bottom.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.username)).getText().toString());
        }
        return names;
    }

    /** Answers "Yes" in the confirmation dialog the accounts screen shows. */
    private static void confirm(AccountManagementActivity accounts) {
        // Lets the confirmation dialog fragment be committed before searching for it.
        idle();
        androidx.fragment.app.Fragment f = null;
        for (androidx.fragment.app.Fragment each : accounts.getSupportFragmentManager().getFragments()) {
            // The last DialogFragment in the fragment manager's list is taken as the confirmation.
            if (each instanceof DialogFragment) f = each;
        }
        assertNotNull("no confirmation shown", f);
        ((AlertDialog) ((DialogFragment) f).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private boolean menuItemVisible(int id) {
        android.view.Menu menu = shadowOf(main).getOptionsMenu();
        // Re-runs the menu's prepare step so visibility reflects the current login state, not the
        // state when the menu was first built.
        main.onPrepareOptionsMenu(menu);
        return menu.findItem(id).isVisible();
    }

    private static Account[] accounts() {
        // All com.reddit accounts on the device, whether or not one is signed in.
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("com.reddit");
    }

    private static void idle() {
        SignInFlow.idle();
    }
}
