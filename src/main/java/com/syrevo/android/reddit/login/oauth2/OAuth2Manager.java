/*
 * Runs the app's reddit sign-in. Login prompts open the system chooser for "com.reddit" accounts,
 * buildAuthorizeUri builds the OAuth2 authorize URI with a fresh random state, and tokens are read
 * back through AccountManager. handleAuthResult is the shared end point for the older
 * startActivityForResult dialog, the ActivityResultLauncher path and setActiveAccount: it saves
 * the chosen username to AppSettings, resets the modhash and captcha flags, starts mail and
 * subreddit sync and posts a LoginEvent. One shared instance holds the latest state string, so
 * buildAuthorizeUri must run before isValidState can match a redirect. As an accounts listener it
 * calls HttpClientProvider.logout() once the saved account is missing from a non-empty account
 * list.
 */
package com.syrevo.android.reddit.login.oauth2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.links.AdultSubredditUtils;
import com.syrevo.android.reddit.mail.MailCheckTask;
import com.syrevo.android.reddit.reddits.RedditInfoService;
import com.syrevo.android.reddit.settings.AppSettings;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

public class OAuth2Manager implements OnAccountsUpdateListener {

    private static final String TAG = OAuth2Manager.class.getSimpleName();

    /**
     * Account user data: the scopes the account's token was granted, as the token response
     * lists them.
     */
    public static final String USERDATA_SCOPE = "com.syrevo.android.reddit.login.oauth2.USERDATA_SCOPE";

    /**
     * Created lazily by getInstance. The synchronized getter keeps two threads from each building
     * an instance with its own state.
     */
    private static OAuth2Manager instance = null;
    /**
     * A single generator for the instance; generateState locks on it while drawing bits.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * State sent in the most recent authorize URI. It is null until buildAuthorizeUri first runs,
     * and each call replaces it, so only the latest URI's state passes isValidState.
     */
    private String state;

    private OAuth2Manager() {}

    public static synchronized OAuth2Manager getInstance() {
        if (instance == null) {
            instance = new OAuth2Manager();
        }
        return instance;
    }

    /**
     * Same as the four-argument form with no cancel callback, so Cancel or back only closes the
     * dialog.
     */
    public AlertDialog showLoginDialog(int messageResId, final int requestCode, final Fragment f) {
        return showLoginDialog(messageResId, requestCode, null, f);
    }

    public AlertDialog showLoginDialog(
            int messageResId,
            final int requestCode,
            final Runnable onCancel,
            final Fragment f) {
        // Stays null when the fragment is not resumed: nothing is shown and callers get null back.
        AlertDialog loginDialog = null;
        if (f.isResumed()) {
            Context context = f.getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // With a null onCancel both listeners stay null, and the negative button then only
            // dismisses the dialog.
            DialogInterface.OnClickListener onCancelClickListener = onCancel != null
                    ? new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onCancel.run();
                            }
                        }
                    : null;

            DialogInterface.OnCancelListener onCancelListener = onCancel != null
                    ? new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            onCancel.run();
                        }
                    }
                    : null;

            loginDialog = builder
                    .setMessage(messageResId)
                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Checked again on click because the fragment may have stopped being
                            // resumed while the dialog was open.
                            if (f.isResumed()) {
                                // Only "com.reddit" accounts are offered. The true flag makes the
                                // chooser appear even when there is a single account, and
                                // "redditisfun_oauth2" is the token type used if a new account is
                                // added. The result comes back to the fragment under requestCode,
                                // and its intent carries the chosen name that handleAuthResult
                                // reads.
                                Intent loginIntent = AccountManager.newChooseAccountIntent(
                                        null, null,
                                        new String[] { "com.reddit" },
                                        true,
                                        null, "redditisfun_oauth2", null, null);
                                f.startActivityForResult(loginIntent, requestCode);
                            }
                        }
                    })
                    .setNegativeButton(R.string.Cancel, onCancelClickListener)
                    .setOnCancelListener(onCancelListener)
                    .show();
        }
        return loginDialog;
    }

    /**
     * A new state is made on every call, so a redirect from an earlier URI no longer validates.
     */
    public Uri buildAuthorizeUri() {
        generateState();

        // The client id is rebuilt at run time, first by permuteChars with this table and then by
        // shiftChars. The result depends on both the order of the two steps and the table.
        String clientId = shiftChars(permuteChars("yyOCBp.RHJhDKd", new int[] {4, 11, 13, 2, 5, 10, 0, 6, 8, 12, 9, 7, 1, 3}));
        String state = this.state;
        // The scopes are joined with commas into a single query value, such as
        // "account,creddits,edit,…".
        String scope = TextUtils.join(",", new String[] {
                "account",
                "creddits",
                "edit",
                "flair",
                "history",
                "identity",
                "modconfig",
                "modcontributors",
                "modflair",
                "modlog",
                "modmail",
                "modposts",
                "modself",
                "modwiki",
                "mysubreddits",
                "privatemessages",
                "read",
                "report",
                "save",
                "submit",
                "subscribe",
                "vote",
                "wikiedit",
                "wikiread",
        });

        return Uri.parse("https://ssl.reddit.com/api/v1/authorize.compact")
                .buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("state", state)
                .appendQueryParameter("redirect_uri", "redditisfun://auth")
                .appendQueryParameter("duration", "permanent")
                .appendQueryParameter("scope", scope)
                .build();
    }

    // Reorders the characters of s by the inverse of the given permutation.
    static String permuteChars(String s, int[] permutationMap) {
        StringBuilder sb = new StringBuilder();
        // permutationMap must hold each index 0..length-1 once, and s must be at least that long.
        // The result has the map's length. Example: s "abc" and map {2,0,1} give the inverse
        // {1,2,0}, so the result is "bca".
        int[] inversePermutationMap = new int[permutationMap.length];
        for (int i = 0; i < permutationMap.length; i++) {
            inversePermutationMap[permutationMap[i]] = i;
        }
        for (int index : inversePermutationMap) {
            sb.append(s.charAt(index));
        }
        return sb.toString();
    }

    // Shifts each character back by its 1-based position, wrapping within its letter case
    // or, for other characters, within the 33 characters starting at the space.
    static String shiftChars(String s) {
        StringBuilder sb = new StringBuilder();
        final int len = s.length();
        // i is 1-based, so the first character moves back one place, the second two, and so on.
        // Example: "bA!" becomes 'a' (98−1), 'Y' ((0−2) mod 26 = 24, +65), and '?' ((1−3) mod 33 =
        // 31, +32 = 63).
        for (int i = 1; i <= len; i++) {
            int c = s.charAt(i - 1);
            int j;
            if (c >= 97 && c <= 122) {
                j = 97;
                int n = 26;

                // Java's % keeps the dividend's sign, so adding n before the second % brings a
                // negative remainder into 0..n−1.
                sb.append((char) ((((((c - j) - i) % n) + n) % n) + j));
            } else if (c >= 65 && c <= 90) {
                j = 65;
                int n = 26;

                sb.append((char) ((((((c - j) - i) % n) + n) % n) + j));
            } else {
                // Any character that is not an ASCII letter ends up in codes 32..64 (space through
                // '@'), whatever its starting code.
                j = 32;
                int n = 33;

                sb.append((char) ((((((c - j) - i) % n) + n) % n) + j));
            }
        }
        return sb.toString();
    }

    /**
     * 130 random bits, non-negative, written in base 32 give at most 26 digits.
     */
    private void generateState() {
        synchronized (random) {
            state = new BigInteger(130, random).toString(32);
        }
    }

    /**
     * Compares against the state from the latest buildAuthorizeUri call. TextUtils.equals also
     * returns true when both values are null.
     */
    public boolean isValidState(String state) {
        return TextUtils.equals(this.state, state);
    }

    /**
     * Requests a new token from AccessTokenTask with grant_type refresh_token and the given
     * refresh token.
     */
    OAuth2AccessTokenResponse refreshAccessToken(String refreshToken) {
        return new AccessTokenTask().fetchToken("grant_type", "refresh_token", "refresh_token", refreshToken);
    }

    /**
     * Blocks the caller while AccountManager works, and synchronized makes concurrent callers wait
     * in turn. The false flag stops AccountManager from posting a notification when the
     * authenticator needs user input. Any of the three failures is logged and returns null.
     */
    public synchronized String getAuthToken() {
        String username = AppSettings.getInstance().getUsername();
        AccountManager am = AccountManager.get(RedditIsFunApplication.getAppContext());
        Account account = new Account(username, "com.reddit");
        try {
            return am.blockingGetAuthToken(account, "redditisfun_oauth2", false);
        } catch (OperationCanceledException | IOException | AuthenticatorException e) {
            Log.i(TAG, "Exception while getting auth token", e);
            return null;
        }
    }

    /**
     * Names are compared ignoring case, among accounts of type "com.reddit" only. Returns false
     * when settings hold no saved account.
     */
    public boolean isAccountPresent() {
        Account savedAccount = AppSettings.getInstance().getAccount();
        if (savedAccount != null) {
            Account[] accounts = AccountManager.get(RedditIsFunApplication.getAppContext()).getAccountsByType("com.reddit");
            for (Account account : accounts) {
                if (account.name.equalsIgnoreCase(savedAccount.name)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * requestCode is not read. Returns true only for RESULT_OK with a non-empty account-name
     * extra; every other case leaves settings untouched.
     */
    public boolean handleAuthResult(int requestCode, int resultCode, Intent intent) {
        boolean success = false;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String account = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (!TextUtils.isEmpty(account)) {
                    AppSettings appSettings = AppSettings.getInstance();
                    // Runs before the username changes, so it acts on the account that was signed
                    // in until now.
                    clearAccountIfNotRemembered(appSettings.getAccount());
                    appSettings.setUsername(account);
                    appSettings.setModhash(null);
                    appSettings.saveCredentialsUsernameAndModhash();
                    appSettings.setNeedsCaptcha(false);
                    appSettings.saveNeedsCaptcha();
                    appSettings.setUserRocks(false);
                    appSettings.setUserRocks(AdultSubredditUtils.isCurrentSubredditAdult());
                    appSettings.saveUserRocks();
                    MailCheckTask.selectMeUri();
                    RedditInfoService.startSync();

                    // Posted after all settings are saved. It carries the new account name and a
                    // null second argument.
                    EventBus.getDefault().post(new LoginEvent(account, null));

                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Removes the account from the device only when its remember-me value is present and is not
     * "true". Boolean.valueOf ignores case, so "TRUE" also keeps the account. A missing or empty
     * value keeps it too, and a null account does nothing.
     */
    public void clearAccountIfNotRemembered(Account account) {
        if (account != null) {
            AccountManager am = AccountManager.get(RedditIsFunApplication.getAppContext());
            String rememberMeString = am.getUserData(
                    account,
                    "com.syrevo.android.reddit.login.oauth2.USERDATA_REMEMBER_ME");
            if (!TextUtils.isEmpty(rememberMeString) && !Boolean.valueOf(rememberMeString)) {
                am.removeAccount(account, null, null);
            }
        }
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        // Nothing to compare when no account is saved.
        final Account savedAccount = AppSettings.getInstance().getAccount();
        if (savedAccount == null) {
            return;
        }
        // A null or empty list is ignored. Logout happens only when accounts are listed and none
        // matches the saved one by name, ignoring case, and by exact type.
        if (accounts != null && accounts.length != 0) {
            boolean present = false;
            for (Account account : accounts) {
                if (savedAccount.name.equalsIgnoreCase(account.name) && savedAccount.type.equals(account.type)) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                HttpClientProvider.logout();
            }
        }
    }

    public void registerAccountListener(AccountManager am) {
        // true delivers the current accounts right away, and a null handler calls back on the main
        // thread. A host that gives every screen the same AccountManager would refuse this one
        // listener twice, so an earlier registration is dropped first.
        am.removeOnAccountsUpdatedListener(this);
        am.addOnAccountsUpdatedListener(this, null, true);
    }

    public void unregisterAccountListener(AccountManager am) {
        // A null manager is ignored.
        if (am != null) {
            am.removeOnAccountsUpdatedListener(this);
        }
    }

    /**
     * Makes the named account the signed-in one, the same way a login result does. Nothing
     * happens for an empty name or the account already signed in.
     */
    public void setActiveAccount(String username) {
        // The name is compared ignoring case, as account names are compared elsewhere in this
        // class.
        if (TextUtils.isEmpty(username) || username.equalsIgnoreCase(AppSettings.getInstance().getUsername())) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
        // handleAuthResult does not read the request code, so 0 has no effect. RESULT_OK plus the
        // name extra takes the same path as a chooser result.
        handleAuthResult(0, Activity.RESULT_OK, intent);
    }

    /** Launches the chooser of "com.reddit" accounts, as showLoginDialog does; the result is returned as is. */
    private static class ChooseAccountContract extends ActivityResultContract<Void, ActivityResult> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Void input) {
            return AccountManager.newChooseAccountIntent(
                    null, null,
                    new String[] { "com.reddit" },
                    true,
                    null, "redditisfun_oauth2", null, null);
        }

        @Override
        public ActivityResult parseResult(int resultCode, @Nullable Intent intent) {
            // The raw code and intent are kept, so handleAuthResult makes the same checks as on
            // the onActivityResult path.
            return new ActivityResult(resultCode, intent);
        }
    }

    /**
     * Registers the login flow for a fragment; call it before the fragment is created, e.g. from a
     * field initializer. After the chooser returns, onLoggedIn runs if an account was signed in,
     * else onNotLoggedIn; either may be null.
     */
    public ActivityResultLauncher<Void> registerLoginLauncher(Fragment fragment,
                                                             @Nullable final Runnable onLoggedIn,
                                                             @Nullable final Runnable onNotLoggedIn) {
        return fragment.registerForActivityResult(new ChooseAccountContract(), result -> {
            // A cancelled chooser returns RESULT_CANCELED, which makes loggedIn false and runs
            // onNotLoggedIn.
            boolean loggedIn = handleAuthResult(0, result.getResultCode(), result.getData());
            Runnable next = loggedIn ? onLoggedIn : onNotLoggedIn;
            if (next != null) {
                next.run();
            }
        });
    }

    /**
     * Shows a dialog saying a login is required: Login starts the launcher, Cancel or back runs
     * onCancel (if given).
     */
    public androidx.appcompat.app.AlertDialog showLoginRequiredDialog(int messageResId,
                                               final ActivityResultLauncher<Void> loginLauncher,
                                               @Nullable final Runnable onCancel,
                                               Fragment fragment) {
        // Unlike showLoginDialog, this shows the dialog even when the fragment is not resumed and
        // never returns null. requireContext throws if the fragment has no context.
        return new androidx.appcompat.app.AlertDialog.Builder(fragment.requireContext())
                .setMessage(messageResId)
                .setPositiveButton(R.string.login, (dialog, which) -> loginLauncher.launch(null))
                .setNegativeButton(R.string.Cancel, (dialog, which) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .show();
    }
}
