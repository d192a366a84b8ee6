/*
 * Hosts the moderator mail screen: a list of sections, a list of conversations and a single
 * conversation, placed in their own frames or in a sliding drawer depending on whether the device
 * is a tablet. The start intent (a modmail URL, a notification launch or neither) decides which
 * fragments are committed first and which TransactionType becomes the base of a BackStackListener.
 * That listener and the named back-stack entries then drive home and back handling through
 * handleHomeNavigation, popBackStackTo and popBackStackExcept. Moderated subreddit names loaded in
 * the background fill allSubreddits and the ticked filter, and each change to them is posted on
 * EventBus. The drawer listener, EventBus registration and an OAuth scope check follow the
 * activity lifecycle.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import com.syrevo.android.reddit.events.ModeratorSubredditsSyncedEvent;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.reddit.mail.MailNotificationService;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailMessage;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailUnreadCount;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.syrevo.android.reddit.intentfilter.RedditUrlMatcher;
import com.syrevo.android.reddit.intentfilter.RedditUrlType;

import com.syrevo.android.reddit.login.LoginContract;
import com.syrevo.android.reddit.login.LoginResult;

import com.syrevo.android.reddit.links.MenuItemUtils;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.util.DeviceUtils;
import com.syrevo.android.reddit.util.FragmentHelper;

import com.syrevo.android.reddit.databinding.ActivityModmailBinding;

import com.syrevo.android.reddit.modmail.SubredditListCallbackBase;
import com.syrevo.android.reddit.modmail.SyncModeratorSubredditsTask;

import com.syrevo.android.reddit.links.RedditUrls;

import com.syrevo.android.reddit.backstack.BackStackListener;
import com.syrevo.android.reddit.backstack.TransactionType;

import com.syrevo.android.reddit.attrs.ThemeAttrs;

import com.syrevo.android.reddit.theme.ThemeHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.syrevo.android.reddit.mail.newmodmail.events.ModmailUnreadCountEvent;
import com.syrevo.android.reddit.settings.AppSettings;

public class ModmailActivity extends BaseThemedActivity {

	private static final String TAG = ModmailActivity.class.getSimpleName();
	
	/**
	 * The view binding inflated in onCreate; every drawer, frame and toolbar access in this class
	 * goes through it, so it must be set before setupDrawer or any drawer callback runs.
	 */
	private ActivityModmailBinding binding;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerStateListener drawerListener;
	/**
	 * Back-stack change listener built by setBaseTransaction around the TransactionType the screen
	 * was opened with; it is null until handleIntent or the restored state sets it, and
	 * popBackStackTo returns false while it is null.
	 */
	private BackStackListener baseTransaction;

	// Bound by ModmailActivity_ViewBinding; the binding above holds the same views.
	DrawerLayout mDrawerLayout;
	FrameLayout mLeftDrawer;
	FrameLayout mRightDrawer;
	Toolbar mToolbar;
	Spinner mToolbarSpinner;
	View mModmailNavFrame;
	View mModmailThreadsFrame;

	/**
	 * Names ticked in the subreddit filter, kept as a subset of allSubreddits; when it is empty,
	 * getSelectedSubreddits hands out allSubreddits instead, so an empty filter reads as all
	 * subreddits.
	 */
	private final ArrayList<String> checkedSubreddits = new ArrayList<>();
	private final ArrayList<String> allSubreddits = new ArrayList<>();
	
	/**
	 * Registered as a field initializer because registerForActivityResult must be called before
	 * the activity is started; launchLogin starts it with no input and LoginResultCallback
	 * receives the outcome.
	 */
	private final ActivityResultLauncher<Void> loginLauncher = registerForActivityResult(new LoginContract(), new LoginResultCallback());
	
	private void launchLogin(DialogInterface dialog, int which) {
		loginLauncher.launch(null);
	}
	
	/**
	 * Used as the cancel listener of the missing-scope dialog in onResume, so dismissing that
	 * dialog without signing in leaves the screen.
	 */
	private void closeOnDialogDismiss(DialogInterface dialog) {
		finish();
	}
	
	private static class SubredditListCallback extends SubredditListCallbackBase {
		/**
		 * Held weakly so the background task does not keep a finished activity alive; a cleared
		 * reference makes onSubredditsLoaded stop right after the base class call.
		 */
		private final WeakReference<ModmailActivity> activityRef;
		
		public SubredditListCallback(ModmailActivity activity) {
			super(activity);
			activityRef = new WeakReference<>(activity);
		}

		@Override
		protected void onSubredditsLoaded(String[] subredditsArray) {
			super.onSubredditsLoaded(subredditsArray);
			
			ModmailActivity a = activityRef.get();
			if (subredditsArray == null || a == null) {
				return;
			}
			
			// Replaces the full list, then drops ticked names that are no longer loaded; if none
			// survive, every loaded name becomes ticked. Example: ticked [a, b] with loaded [b, c]
			// leaves [b]; ticked [a] with loaded [b, c] leaves [b, c].
			final List<String> subredditsList = Arrays.asList(subredditsArray);
			a.allSubreddits.clear();
			a.allSubreddits.addAll(subredditsList);
			
			ArrayList<String> removeList = new ArrayList<>();
			for (String s : a.checkedSubreddits) {
				if (!subredditsList.contains(s)) {
					removeList.add(s);
				}
			}
			a.checkedSubreddits.removeAll(removeList);
			
			if (a.checkedSubreddits.isEmpty()) {
				a.checkedSubreddits.addAll(subredditsList);
			}
			
			a.postSubredditFilterChanged();
		}
	}
	
   private void loadModeratorSubreddits() {
        // Results come back through SubredditListCallback, which updates both lists and posts the
        // filter event; this runs again whenever a ModeratorSubredditsSyncedEvent arrives.
        TaskExecutors.execute(new SubredditListCallback(this));
    }

	private void openNavSection(final ModmailNavState navSection) {
	    closeSubredditDrawer();
        @NonNull TransactionType transactionType;
        // Each popBackStackExcept call pops at most one entry, and only when the top is none of
        // the three excepted types, so the loop pops down until the top is one of them, the stack
        // is empty or no listener exists. A FROM_NAV_OPEN_THREADS entry already on top stops the
        // loop, and the new entry of the same name is stacked above it.
        do {
            transactionType = TransactionType.FROM_NAV_OPEN_THREADS;
        } while(popBackStackExcept(TransactionType.FROM_INTENT_OPEN_THREADS, TransactionType.FROM_THREADS_GO_HOME, transactionType));
        // Tagged "threads" so getThreadsFragment finds it; the stored sort setting is passed along
        // with the section.
        ModmailThreadItemFragment threadsFragment = ModmailThreadItemFragment.newInstance(navSection, getSettings().getModmailSort());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.modmail_threads_frame, threadsFragment, "threads")
                .addToBackStack(transactionType.name())
                .commit();
    }
	
	private void notifyBackStackChanged() {
		// The listener is null until setBaseTransaction runs, so calls before that point do
		// nothing.
		if (baseTransaction != null) {
			baseTransaction.onBackStackChanged();
		}
	}
	
	private void handleHomeNavigation() {
		// When only the nav list is visible, home re-shows the nav fragment and pushes a
		// FROM_THREADS_GO_HOME entry instead of popping anything.
		if (isNavOnlyOpen()) {
			showNavFragment();
		} else {
			TransactionType topTransaction = baseTransaction.getCurrentTransaction();
			// Only the base or a top-level transaction gets the go-home handling below; any other
			// top entry is popped together with every entry above it, by name.
			if (topTransaction == baseTransaction.getBaseTransaction() || topTransaction.isTopLevel()) {
				// The frame that transaction filled depends on the device type; only when it is
				// the single-thread frame is the conversation removed, with an ALL_MODMAIL threads
				// list added first if none is attached so the threads frame is not left empty.
				int frameId = DeviceUtils.isTablet() ? topTransaction.getTabletFrameId() : topTransaction.getPhoneFrameId();
	            if (frameId == R.id.modmail_single_thread_frame) {
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					ModmailSingleThreadFragment commentsFragment = getCommentsFragment();
					ModmailThreadItemFragment threadsFragment = getThreadsFragment();
					if (threadsFragment == null) {
						transaction.replace(R.id.modmail_threads_frame,
								ModmailThreadItemFragment.newInstance(ModmailNavState.ALL_MODMAIL, getSettings().getModmailSort()), "threads");
					}
					transaction.remove(commentsFragment);
					transaction.commit();
					// A second, empty transaction records a FROM_SINGLE_THREAD_GO_HOME back-stack
					// entry, so the listener sees a new top and back can pop it.
					getSupportFragmentManager().beginTransaction()
							.addToBackStack(TransactionType.FROM_SINGLE_THREAD_GO_HOME.name())
							.commit();
				}
			} else {
				// Cleared first so the pop is not refused as coming after onSaveInstanceState.
				ensureStateNotSaved();
				getSupportFragmentManager().popBackStack(topTransaction.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
	}
	
	private void postSubredditFilterChanged() {
		// Both lists go out together so subscribers can tell the full set from the ticked subset;
		// this is called after each change to either list.
		EventBus.getDefault().post(new SubredditFiltersUpdatedEvent(allSubreddits, checkedSubreddits));
	}

	private ModmailNavFragment recreateNavFragment(final ModmailNavFragment navFragment, final boolean isTabletFrame) {
		try {
			// The old fragment's saved state is given to a new instance built with the same flag,
			// so the list keeps its state while moving between the nav frame and the drawer.
			// Callers pass false when moving into the nav frame and true when moving into the
			// drawer; any failure is rethrown unchecked.
			navFragment.setMenuVisibility(isTabletFrame);
			final Fragment.SavedState savedState = getSupportFragmentManager().saveFragmentInstanceState(navFragment);
			ModmailNavFragment newInstance = ModmailNavFragment.newInstance(isTabletFrame);
			newInstance.setInitialSavedState(savedState);
			return newInstance;
		} catch (Exception e) {
			// just give up if something goes very wrong
			throw new RuntimeException("Cannot reinstantiate fragment " + navFragment.getClass().getName(), e);
		}
	}

    private void showNavFragment() {
		ModmailNavFragment navFragment = getNavFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// A nav fragment is added only when none is attached, and the transaction is committed
		// only if that added something.
		if (navFragment == null) {
			transaction.replace(R.id.modmail_nav_frame,
					ModmailNavFragment.newInstance(false), "modmail_nav");
		}
		ensureStateNotSaved();
		if (!transaction.isEmpty()) {
			transaction.commitAllowingStateLoss();
		}
		// The switch to the nav list becomes its own back-stack entry with no fragment operations;
		// both commits allow state loss, so they also go through after state was saved.
		getSupportFragmentManager().beginTransaction()
				.addToBackStack(TransactionType.FROM_THREADS_GO_HOME.name())
				.commitAllowingStateLoss();
    }

	private void applyHeaderColors() {
		// Both drawers take the theme's secondary background colour.
		int headerColor = ContextCompat.getColor(this, ThemeHelper.getSecondaryBackgroundColor());
		binding.subredditDrawer.setBackgroundColor(headerColor);
		binding.userDrawer.setBackgroundColor(headerColor);
	}

	private void refreshNavFragmentLayout() {
		// On a tablet a nav fragment sitting in the drawer is rebuilt into the nav frame; on a
		// phone one outside the drawer is rebuilt into the drawer frame. If it is already in the
		// right place, or none exists, nothing happens; the swap keeps the "modmail_nav" tag.
		ModmailNavFragment navFragment = getNavFragment();
		if (navFragment != null) {
			if (DeviceUtils.isTablet()) {
				if (!navFragment.isInDrawer()) return;
				ModmailNavFragment newFragment = recreateNavFragment(navFragment, false);
				getSupportFragmentManager().beginTransaction()
						.remove(navFragment)
						.replace(R.id.modmail_nav_frame, newFragment, "modmail_nav")
						.commitAllowingStateLoss();
			} else {
				if (navFragment.isInDrawer()) return;
				ModmailNavFragment newFragment = recreateNavFragment(navFragment, true);
				getSupportFragmentManager().beginTransaction()
						.remove(navFragment)
						.replace(R.id.modmail_drawer_frame, newFragment, "modmail_nav")
						.commitAllowingStateLoss();
			}
		}
	}

	private void addDrawerNavFragment() {
		// The drawer variant is built with true and menu visibility on, under the same tag
		// getNavFragment looks up.
		ModmailNavFragment navFragment = ModmailNavFragment.newInstance(true);
		navFragment.setMenuVisibility(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.modmail_drawer_frame, navFragment, "modmail_nav")
				.commitAllowingStateLoss();
	}
	
	private void handleIntent() {
		String action = getIntent().getAction();
		Uri data = getIntent().getData();
		// Set by ModmailLauncherDummyActivity; it only changes which section openDefaultSection
		// picks.
		boolean fromNotification = getIntent().getBooleanExtra("com.syrevo.android.reddit.EXTRA_FROM_NOTIFICATION", false);
		
		if ((Intent.ACTION_VIEW.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))
			&& data != null) {
			// Only view and NFC intents carrying data are classified; anything else, and URLs the
			// matcher does not recognise, fall back to openDefaultSection.
			RedditUrlType type = RedditUrlMatcher.classify(data);
			Timber.tag(TAG).d("reddit url type %s", type);
			if (type != null) {
				List<String> pathSegments = data.getPathSegments();
				switch (type) {
					case MODMAIL_CONVERSATION:
					case MODMAIL_MESSAGE:
						openConversationFromUri(data);
						break;
					case MODMAIL_STATE:
						// For a state URL the second path segment names the section; a missing
						// segment or a name fromValue does not know both end at ALL_MODMAIL.
						ModmailNavState section = ModmailNavState.ALL_MODMAIL;
						if (pathSegments != null && pathSegments.size() >= 2) {
							section = ModmailNavState.fromValue(pathSegments.get(1));
						}
						if (section == null) {
							section = ModmailNavState.ALL_MODMAIL;
						}
						showThreadsFragment(section);
						break;
				}
			} else {
				openDefaultSection(fromNotification);
			}
		} else {
			openDefaultSection(fromNotification);
		}
	}
	
	private ModmailNavFragment getNavFragment() {
		// Each lookup finds a fragment by the tag used when it was committed and returns null when
		// none with that tag is attached.
		return (ModmailNavFragment) getSupportFragmentManager().findFragmentByTag("modmail_nav");
	}
	
	ModmailThreadItemFragment getThreadsFragment() {
		return (ModmailThreadItemFragment) getSupportFragmentManager().findFragmentByTag("threads");
	}

	private ModmailSingleThreadFragment getCommentsFragment() {
		return (ModmailSingleThreadFragment) getSupportFragmentManager().findFragmentByTag("comments");
	}
	
	private ModmailUserInfoFragment getUserInfoFragment() {
		return (ModmailUserInfoFragment) getSupportFragmentManager().findFragmentByTag("user_info");
	}
	
	private void ensureStateNotSaved() {
		// Calling onStateNotSaved clears the fragment manager's saved-state flag, so the commit or
		// pop that follows runs instead of being refused after onSaveInstanceState.
		onStateNotSaved();
	}

	private void setBaseTransaction(TransactionType baseTransaction) {
		// Builds a fresh listener around the given type and registers it; the base type is later
		// written in onSaveInstanceState and read back in onCreate.
		this.baseTransaction = new BackStackListener(this, binding, baseTransaction);
		this.getSupportFragmentManager().addOnBackStackChangedListener(this.baseTransaction);
	}
	
	private void openConversationFromUri(@NonNull Uri data) {
		// Path segments 1 and 2 must exist: segment 2 becomes the conversation id and segment 1
		// the section, defaulting to ALL_MODMAIL when unknown; a fourth segment, if present, is
		// passed as messageId. Example: segments [x, s, c, m] open conversation c in section s
		// with message m.
		List<String> pathSegments = data.getPathSegments();
		ModmailConversation conversation = new ModmailConversation();
		conversation.setId(pathSegments.get(2));
		
		ModmailNavState section = ModmailNavState.fromValue(pathSegments.get(1));
		if (section == null) {
			section = ModmailNavState.ALL_MODMAIL;
		}
		String messageId = null;
		if (pathSegments.size() >= 4) {
			messageId = pathSegments.get(3);
		}
		
		ModmailThreadItemFragment threadsFragment = ModmailThreadItemFragment.newInstance(section, getSettings().getModmailSort());
		ModmailSingleThreadFragment commentsFragment = ModmailSingleThreadFragment.newInstance(conversation, messageId);
		// Threads list and conversation are committed together without a back-stack entry, and the
		// base type records that the screen opened straight onto a conversation.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.modmail_threads_frame, threadsFragment, "threads")
				.replace(R.id.modmail_single_thread_frame, commentsFragment, "comments")
				.commitAllowingStateLoss();
		setBaseTransaction(TransactionType.FROM_INTENT_OPEN_SINGLE_THREAD);
	}
	
	private void openDefaultSection(boolean fromNotification) {
		ModmailNavState openSection = ModmailNavState.ALL_MODMAIL;
		if (fromNotification) {
			// Counts come from the sticky unread-count event; before one has been posted this is
			// null and ALL_MODMAIL stays.
			ModmailUnreadCount unreadCount = getAccountState().getModmailUnreadCount();
			// Pick the first section that has unread messages
			if (unreadCount != null) {
				// Branches are tried in order and the first nonzero count wins. Example: new,
				// messages, inbox and mod discussions all 0, notifications 2, highlighted 5 gives
				// NOTIFICATIONS; all zero keeps ALL_MODMAIL.
				if (unreadCount.getNewCount() > 0
						|| unreadCount.getMessagesCount() > 0
						|| unreadCount.getInboxCount() > 0) {
					openSection = ModmailNavState.ALL_MODMAIL;
				} else if (unreadCount.getModDiscussionsCount() > 0) {
					openSection = ModmailNavState.MOD_DISCUSSIONS;
				} else if (unreadCount.getNotificationsCount() > 0) {
					openSection = ModmailNavState.NOTIFICATIONS;
				} else if (unreadCount.getHighlightedCount() > 0) {
					openSection = ModmailNavState.HIGHLIGHTED;
				} else if (unreadCount.getAppealsCount() > 0) {
					openSection = ModmailNavState.APPEALS;
				} else if (unreadCount.getJoinRequestsCount() > 0) {
					openSection = ModmailNavState.JOIN_REQUESTS;
				}
			}
		}
		
		showThreadsFragment(openSection);
	}

	private void setupDrawer(Bundle savedInstanceState) {
	    applyHeaderColors();

		// Only on a phone's first creation; after recreation the fragment manager brings back the
		// drawer fragment, and on tablets the nav list has its own frame.
		if (savedInstanceState == null && !DeviceUtils.isTablet()) {
			addDrawerNavFragment();
		}
		
        drawerListener = new DrawerStateListener();
		binding.drawerLayout.addDrawerListener(drawerListener);
	    // set a custom shadow that overlays the main content when the drawer opens
		binding.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		binding.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_end, GravityCompat.END);
		binding.drawerLayout.setFocusableInTouchMode(false);
		
		// keep the userDrawer locked closed until it is explicitly needed
		binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, binding.userDrawer);

		// ActionBarDrawerToggle ties together the proper interactions
		// between the sliding drawer and the action bar app icon
		drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, R.string.drawer_open, R.string.drawer_close);
	    drawerToggle.setDrawerSlideAnimationEnabled(false);

	    // Start with all drawers closed
		binding.drawerLayout.closeDrawers();
	}

	private void showThreadsFragment(ModmailNavState section) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// On a tablet the nav list is shown beside the threads in its own frame; on a phone it
		// lives only in the drawer.
		if (DeviceUtils.isTablet()) {
			transaction.replace(R.id.modmail_nav_frame, ModmailNavFragment.newInstance(false), "modmail_nav");
		}
		transaction.replace(R.id.modmail_threads_frame,
				ModmailThreadItemFragment.newInstance(section,
						getSettings().getModmailSort()), "threads")
				.commitAllowingStateLoss();
		setBaseTransaction(TransactionType.FROM_INTENT_OPEN_THREADS);
	}
	
	private boolean isNavOnlyOpen() {
		if (DeviceUtils.isTablet()) {
			// On a tablet the nav container is either shown alone or under a visible overlay;
			// isNavOnlyOpen needs the overlay gone and isNavOpen needs it visible, so both cannot
			// hold at once. On a phone both reduce to the container being visible.
			if (binding.navContainer.getVisibility() == View.VISIBLE
					&& binding.navOverlay.getVisibility() == View.GONE) {
				return true;
			}
		} else {
			if (binding.navContainer.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	private boolean isNavOpen() {
		if (DeviceUtils.isTablet()) {
			if (binding.navContainer.getVisibility() == View.VISIBLE && binding.navOverlay.getVisibility() == View.VISIBLE) {
				return true;
			}
		} else {
			if (binding.navContainer.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	public void openUserDrawer() {
		binding.drawerLayout.openDrawer(binding.userDrawer);
	}
	
	/**
	 * Pops exactly one entry, and only when the listener's top transaction equals one of the given
	 * types. The listener is detached around the immediate pop so it gets no change callback for
	 * it, then reattached. Returns false with no listener, an empty stack or no match.
	 */
	public boolean popBackStackTo(TransactionType... transactions) {
		if (baseTransaction == null) {
			return false;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() == 0) {
			return false;
		}
		TransactionType topTransaction = baseTransaction.getTopTransaction();
		for (TransactionType transaction : transactions) {
			if (topTransaction == transaction) {
				fragmentManager.removeOnBackStackChangedListener(baseTransaction);
				ensureStateNotSaved();
				fragmentManager.popBackStackImmediate();
				fragmentManager.addOnBackStackChangedListener(baseTransaction);
				Timber.tag(TAG).d("popped top transaction %s", transaction);
				return true;
			}
		}
		return false;
	}
	
	public boolean popBackStackExcept(TransactionType... exceptTransactions) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() == 0) {
			return false;
		}
		// Turns the exclusions into their complement over all TransactionType values and
		// delegates, so the top entry is popped unless it is one of the excepted types.
		Set<TransactionType> allTransactions = new HashSet<>();
		Collections.addAll(allTransactions, TransactionType.values());
		for (TransactionType transaction : exceptTransactions) {
			allTransactions.remove(transaction);
		}
		return popBackStackTo(allTransactions.toArray(new TransactionType[0]));
	}
	
	/**
	 * Shows or hides the drawer indicator.
	 * @param enabled True to show the hamburger icon for navigation drawer.
	 *                False to show the back or up icon instead.
	 */
	public void setDrawerIndicatorEnabled(boolean enabled) {
		drawerToggle.setDrawerIndicatorEnabled(enabled);
		drawerToggle.syncState();
	}
	
	@Override
	public AppBarLayout getAppBarLayout() {
		return binding.appBar;
	}

	/**
	 * Locks / unlocks the sliding-out subreddit drawer.
	 * @param lockMode {@link DrawerLayout#LOCK_MODE_UNLOCKED}
	 * {@link DrawerLayout#LOCK_MODE_LOCKED_CLOSED}
	 * {@link DrawerLayout#LOCK_MODE_LOCKED_OPEN}
	 * {@link DrawerLayout#LOCK_MODE_UNDEFINED}
	 */
	public void setSubredditDrawerLockMode(int lockMode) {
		// Focusable-in-touch-mode is switched off again after each lock change, as setupDrawer
		// does.
		binding.drawerLayout.setDrawerLockMode(lockMode, binding.subredditDrawer);
		binding.drawerLayout.setFocusableInTouchMode(false);
	}

	public void archiveConversationSingleThread(View v) {
        // These click handlers forward to the conversation or threads fragment found by tag and
        // assume that fragment is attached.
        getCommentsFragment().archiveConversation(v);
    }
	
	public void clickConversationPreview(View v) {
		getThreadsFragment().clickConversationPreview(v);
	}
	
	public void closeSubredditDrawer() {
		binding.drawerLayout.closeDrawer(binding.subredditDrawer);
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Runs each time fragments resume, so a configuration change that arrived while paused is
		// applied here.
		refreshNavFragmentLayout();
		notifyBackStackChanged();
	}

	public void closeUserDrawer() {
		binding.drawerLayout.closeDrawer(binding.userDrawer);
	}

	public void highlightConversation(View v) {
		getCommentsFragment().highlightConversation(v);
	}

	BackStackListener getTransaction() {
		return baseTransaction;
	}

	public void markReadConversation(View v) {
		getCommentsFragment().markReadConversation(v);
	}

	public void markUnreadConversation(View v) {
		getCommentsFragment().markUnreadConversation(v);
	}
	
	public void moreActionsConversationPreview(View v) {
		getThreadsFragment().moreActionsConversationPreview(v);
	}

	public void moreActionsSingleThread(View v) {
		getCommentsFragment().showContextMenu(v);
	}
	
	public List<String> getSelectedSubreddits() {
		if (!checkedSubreddits.isEmpty()) {
			return checkedSubreddits;
		} else {
			return allSubreddits;
		}
	}
	
	public Spinner getSubredditSpinner() {
		return binding.toolbar.subredditSpinner;
	}
	
	@Override
	public void onBackPressed() {
		// Relies on baseTransaction having been set during onCreate.
		TransactionType topTransaction = baseTransaction.getTopTransaction();
		// Checked in order: an open drawer is closed; the activity finishes when the nav list is
		// showing over a top-level or nav-opened threads entry, or the back stack is empty; a
		// remaining top-level entry goes through handleHomeNavigation; anything else takes the
		// default back action.
		if (isSubredditDrawerOpen()
				|| isUserDrawerOpen()) {
			binding.drawerLayout.closeDrawers();
		} else if ((isNavOpen() && (topTransaction.isTopLevel() || topTransaction == TransactionType.FROM_NAV_OPEN_THREADS))
				|| getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		} else if (topTransaction.isTopLevel()) {
			handleHomeNavigation();
		} else {
			ensureStateNotSaved();
			super.onBackPressed();
		}
	}

	public void onClickMarkAllReadButton(View v) {
		getThreadsFragment().onArchiveAll();
	}
	
	public void onClickMessage(View v) {
		getCommentsFragment().onClickMessage(v);
	}

	public void onClickModmailNavRow(View v) {
		// Rows carry their section in the TAG_VIEW_CLICK tag; any other tag is ignored.
		Object tag = v.getTag(R.id.TAG_VIEW_CLICK);
		if (tag instanceof ModmailNavState) {
			openNavSection((ModmailNavState)tag);
		}
	}

	public void onClickModmailNavSubredditRow(View v) {
		Object tag = v.getTag(R.id.TAG_VIEW_CLICK);
		if (tag instanceof String) {
			String subredditName = (String) tag;
			// The "all" row toggles everything: if any loaded name is unticked all become ticked,
			// otherwise all are cleared. Example with three loaded: two ticked gives three, three
			// ticked gives none. Other rows toggle a single name.
			if ("all".equals(subredditName)) {
				boolean select = (checkedSubreddits.size() < allSubreddits.size());
				checkedSubreddits.clear();
				if (select) {
					checkedSubreddits.addAll(allSubreddits);
				}
			} else {
				if (!checkedSubreddits.contains(subredditName)) {
					checkedSubreddits.add(subredditName);
				} else {
					checkedSubreddits.remove(subredditName);
				}
			}
			postSubredditFilterChanged();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (drawerToggle != null) {
			drawerToggle.onConfigurationChanged(newConfig);
		}
		// While not resumed, onResumeFragments performs the same relayout later, so it is skipped
		// here.
		if (isActivityResumed()) {
			refreshNavFragmentLayout();
			notifyBackStackChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyThemeManifest(null);
		super.onCreate(savedInstanceState);
		binding = ActivityModmailBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		// Binds the field views after setContentView so they exist; they are the same views the
		// binding holds.
		ButterKnife.bind(this);
		applyThemeAfterCreate();
		setSupportActionBar(binding.toolbar.getRoot());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// setupDrawer needs the binding and creates drawerToggle, which onPostCreate and
		// onOptionsItemSelected use.
		setupDrawer(savedInstanceState);
		// The list is loaded now, and the sync started next posts ModeratorSubredditsSyncedEvent,
		// which reloads it while the activity is registered.
		loadModeratorSubreddits();
		TaskExecutors.execute(new SyncModeratorSubredditsTask(this, false, true));
		// A fresh start picks fragments from the intent and sets the base transaction; after
		// recreation the fragment manager restores the fragments and only the base type is read
		// back, where valueOf throws if the saved name is missing or unknown.
		if (savedInstanceState == null) {
			handleIntent();
		} else {
			setBaseTransaction(TransactionType.valueOf(savedInstanceState.getString("com.syrevo.android.reddit.base_transaction")));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.modmail, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Detaches the listener added in setupDrawer.
		binding.drawerLayout.removeDrawerListener(drawerListener);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// Pass the event to ActionBarDrawerToggle, if it returns true, then it has handled
		// the Hamburger button touches
		if (!DeviceUtils.isTablet()) {
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
		}
		
		if (id == android.R.id.home) {
			handleHomeNavigation();
			return true;
		} else if (id == R.id.menu_inbox) {
			startActivity(new Intent(getApplicationContext(), InboxActivity.class));
			return true;
		} else if (id == R.id.menu_user_profile) {
			startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
			return true;
		} else if (id == R.id.menu_refresh_threads) {
			getThreadsFragment().reloadConversations();
			return true;
		} else if (id == R.id.menu_refresh_comments) {
			getCommentsFragment().restartLoader();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Synced after the restore step so the indicator matches the drawer's restored open state.
		drawerToggle.syncState();
		// keep the userDrawer locked closed until it is explicitly needed
		binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, binding.userDrawer);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		if (menu == null) {
			return result;
		}
		FragmentHelper.tintMenu(menu, ThemeAttrs.ICON_COLOR, false);

		// Hide menu groups
		menu.setGroupVisible(R.id.menugroup_comments, false);
		
		MenuItem menuItemProfile = menu.findItem(R.id.menu_user_profile);
		MenuItem menuItemInbox = menu.findItem(R.id.menu_inbox);
		if (getAccountState().isLoggedIn()) {
			MenuItemUtils.setItemVisible(menuItemProfile, true);
			MenuItemUtils.setItemVisible(menuItemInbox, true);
			MenuItemUtils.setItemTitle(menuItemProfile, getString(R.string.user_profile, getAccountState().getUsername()));
		} else {
			MenuItemUtils.setItemVisible(menuItemProfile, false);
			MenuItemUtils.setItemVisible(menuItemInbox, false);
		}

		// Returns true regardless of the superclass result so the menu is shown.
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MailNotificationService.cancelModmailNotifications();
		
		final String requiredScope = "modmail";
		// Scopes come from AccountState, which gives an empty set when signed out, so the dialog
		// also appears with no account; it reappears on every resume until the token's scopes
		// include "modmail".
		if (!getAccountState().getOauthScopes().contains(requiredScope)) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.error_missing_modmail_oauth_scope)
					.setPositiveButton(R.string.manage_accounts, this::launchLogin)
					.setOnCancelListener(this::closeOnDialogDismiss)
					.show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate; requires baseTransaction to be set.
		outState.putString("com.syrevo.android.reddit.base_transaction", baseTransaction.getBaseTransaction().name());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Subscriptions such as onSyncedModeratorSubreddits are delivered only between onStart and
		// onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Subscribe
	public void onSyncedModeratorSubreddits(ModeratorSubredditsSyncedEvent event) {
		loadModeratorSubreddits();
	}

	public void permalinkMessage(View v) {
		getCommentsFragment().permalinkMessage(v);
	}
	
	public void reply(View v) {
		getCommentsFragment().reply(v);
	}

	public void unarchiveConversationSingleThread(View v) {
		getCommentsFragment().unarchiveConversation(v);
	}

	public void unhighlightConversation(View v) {
		getCommentsFragment().unhighlightConversation(v);
	}

	public void userInfoDrawer(View v) {
		getCommentsFragment().showUserInfo();
	}
	
	public void userProfile(View v) {
		// The clicked view must carry a ModmailMessage in its TAG_VIEW_CLICK tag; the author's
		// name becomes the last segment of a user path on WWW_URI, opened explicitly in
		// ProfileActivity.
		ModmailMessage m = (ModmailMessage) v.getTag(R.id.TAG_VIEW_CLICK);
		String username = m.getAuthor().getName();
		Uri uri = RedditUris.WWW_URI.buildUpon().appendPath("user").appendPath(username).build();
		startActivity(new Intent(Intent.ACTION_VIEW, uri, RedditIsFunApplication.getAppContext(), ProfileActivity.class));
	}
	
	public boolean isSubredditDrawerOpen() {
		return binding.drawerLayout.isDrawerOpen(binding.subredditDrawer);
	}

	public boolean isUserDrawerOpen() {
		return binding.drawerLayout.isDrawerOpen(binding.userDrawer);
	}
	
	/**
	 * Shows the app bar title and subtitle of the fragment in front again.
	 */
	void updateTitle() {
		notifyBackStackChanged();
	}

	/**
	 * Brings the frames, title and drawer icon in line with the back stack again.
	 */
	void refreshDrawer() {
		notifyBackStackChanged();
	}

	/**
	 * Unlocks the user drawer so the user info can be shown in it.
	 */
	void prepareUserInfoDrawer() {
		binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, binding.userDrawer);
	}

	boolean isUserInfoDrawerLoaded() {
		return getUserInfoFragment() != null;
	}

	void openUserInfoDrawer() {
		openUserDrawer();
	}

	/**
	 * The user info fragment was just added to the user drawer, which is opened for it.
	 */
	void onUserInfoFragmentAdded() {
		openUserDrawer();
	}

	/**
	 * AccountState keeps no data of its own: each getter reads AppSettings, EventBus or
	 * AccountManager at call time.
	 */
	private final AccountState accountState = new AccountState();

	private AccountState getAccountState() {
		return accountState;
	}

	/**
	 * The signed-in account as this screen sees it.
	 */
	private static final class AccountState {
		boolean isLoggedIn() {
			return AppSettings.getInstance().isLoggedIn();
		}

		String getUsername() {
			return AppSettings.getInstance().getUsername();
		}

		/**
		 * The latest unread counts, or null before any were loaded.
		 */
		ModmailUnreadCount getModmailUnreadCount() {
			ModmailUnreadCountEvent event = EventBus.getDefault().getStickyEvent(ModmailUnreadCountEvent.class);
			return event != null ? event.count : null;
		}

		/**
		 * The scopes the account's token was granted, stored at sign-in; none when signed out.
		 */
		Set<String> getOauthScopes() {
			Account account = AppSettings.getInstance().getAccount();
			// The scope string stored in AccountManager user data is split on any run of
			// whitespace or commas. Example: "identity, modmail read" gives {identity, modmail,
			// read}; a missing or empty string gives an empty set.
			String scope = account != null
					? AccountManager.get(RedditIsFunApplication.getAppContext()).getUserData(account, OAuth2Manager.USERDATA_SCOPE)
					: null;
			return TextUtils.isEmpty(scope) ? Collections.<String>emptySet()
					: new HashSet<>(Arrays.asList(scope.split("[\\s,]+")));
		}
	}

	private class LoginResultCallback implements ActivityResultCallback<LoginResult> {
		@Override
		public void onActivityResult(LoginResult result) {
			// A null result or an empty username changes nothing; otherwise that account becomes
			// active and a toast confirms it.
			if (result == null) {
				return;
			}
			if (!TextUtils.isEmpty(result.username)) {
				OAuth2Manager.getInstance().setActiveAccount(result.username);
				Context context = ModmailActivity.this;
				Toast.makeText(context,
						getString(R.string.login_successful_as, result.username),
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private class DrawerStateListener implements DrawerLayout.DrawerListener {
		/**
		 * drawerView is the last drawer that reported opening, closing or sliding, so
		 * onDrawerStateChanged, which gets no view, forwards only subreddit drawer changes to the
		 * toggle. drawerOpenPending stops onDrawerSlide repeating its nav fragment check until
		 * both drawers are hidden again.
		 */
		private View drawerView;
		private boolean drawerOpenPending;
		
		@Override
		public void onDrawerOpened(View v) {
			drawerView = v;
			// Opening either drawer closes the other, so at most one stays open; only the
			// subreddit drawer drives the toggle icon.
			if (v == binding.subredditDrawer) {
				drawerToggle.onDrawerOpened(v);
				closeUserDrawer();
			} else if (v == binding.userDrawer) {
				closeSubredditDrawer();
			}
		}

		@Override
		public void onDrawerClosed(View v) {
			drawerView = v;
			if (v == binding.subredditDrawer) {
				drawerToggle.onDrawerClosed(v);
			} else if (v == binding.userDrawer) {
				// The user drawer is locked again once closed, and its ModmailUserInfoFragment is
				// removed, so each opening starts fresh.
				binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, binding.userDrawer);
				binding.drawerLayout.setFocusableInTouchMode(false);
				ModmailUserInfoFragment drawer = getUserInfoFragment();
				if (drawer != null) {
					getSupportFragmentManager().beginTransaction().remove(drawer).commit();
				}
			}
		}

		@Override
		public void onDrawerStateChanged(int newState) {
			if (drawerView == binding.subredditDrawer) {
				drawerToggle.onDrawerStateChanged(newState);
			}
			if (newState == DrawerLayout.STATE_IDLE) {
				binding.drawerLayout.invalidate();
				if (!binding.drawerLayout.isDrawerVisible(binding.subredditDrawer)
						&& !binding.drawerLayout.isDrawerVisible(binding.userDrawer)) {
					drawerOpenPending = false;
				}
			}
		}

		@Override
		public void onDrawerSlide(View v, float slideOffset) {
			drawerView = v;
			if (v == binding.subredditDrawer) {
				drawerToggle.onDrawerSlide(v, slideOffset);
				// On the first slide step where the subreddit drawer is visible, a missing nav
				// fragment is added to the drawer, and one already in the drawer sets the flag; a
				// fragment outside the drawer sets nothing, so the check repeats on the next step.
				if (!drawerOpenPending && binding.drawerLayout.isDrawerVisible(v)) {
					ModmailNavFragment navFragment = getNavFragment();
					if (navFragment == null) {
						addDrawerNavFragment();
					} else if (navFragment.isInDrawer()) {
						drawerOpenPending = true;
					}
				}
			}
		}
	}
}
