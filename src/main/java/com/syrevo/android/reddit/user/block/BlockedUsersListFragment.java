/*
 * Shows the signed-in user's blocked accounts in a list and lets them add or unblock one. Each
 * load goes through reloadBlockedUsers, which hides the list and restarts loader 0 on the
 * prefs/blocked URI; onLoadFinished then swaps the adapter contents and shows the list again.
 * Reloads come from view creation when logged in, from the sticky LoginEvent and from block and
 * unblock events. These events arrive only between onStart and onStop, while the fragment is
 * registered on EventBus. When logged out, onResume shows a login-required dialog that is given
 * the login launcher and finishHostActivity.
 */
package com.syrevo.android.reddit.user.block;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.things.objects.UserList;
import com.syrevo.android.reddit.things.objects.UserThing;

import com.syrevo.android.reddit.events.blocking.UserBlockedEvent;
import com.syrevo.android.reddit.events.blocking.UserUnblockedEvent;
import com.syrevo.android.reddit.databinding.BlockedUsersListItemBinding;
import com.syrevo.android.reddit.dialog.AddBlockedUserDialogFragment;
import com.syrevo.android.reddit.loaders.UserListLoader;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.util.FormatUtils;
import com.syrevo.android.reddit.util.FragmentHelper;
import com.syrevo.android.reddit.links.TaskExecutors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlockedUsersListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<UserList> {

	/**
	 * Built once as the www URI plus /prefs/blocked with show=all; it is the only source the
	 * loader reads.
	 */
	private static final Uri blockedUsersUri = RedditUris.WWW_URI.buildUpon().appendPath("prefs").appendPath("blocked")
            .appendQueryParameter("show", "all").build();

	private @Nullable ArrayAdapter<UserThing> userAdapter;
	private @Nullable AlertDialog loginRequiredDialog;

	private final ActivityResultLauncher<Void> loginLauncher = OAuth2Manager.getInstance().registerLoginLauncher(this, null,
			new FinishActivityRunnable());

	private class BlockedUsersMenuProvider implements MenuProvider {

		@Override
		public boolean onMenuItemSelected(@NonNull MenuItem item) {
			// Only the add item is consumed here; any other id returns false so other handlers can
			// take it.
			if (item.getItemId() == R.id.menu_add) {
				AddBlockedUserDialogFragment.newInstance().show(getParentFragmentManager(), "add_blocked_user");
				return true;
			}
			return false;
		}

		@Override
		public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
			menuInflater.inflate(R.menu.blocked_users, menu);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentHelper.addMenuProvider(this, new BlockedUsersMenuProvider());

		setupAdapter();
		// When logged out nothing is loaded here; onResume raises the login dialog, and a later
		// LoginEvent triggers the load.
		if (AppSettings.getInstance().isLoggedIn()) {
			setEmptyText(getString(R.string.noBlockedUsers_u_username, AppSettings.getInstance().getUsername()));
			reloadBlockedUsers();
		}
	}

	private void setupAdapter() {
		// The resource id is 0 because getView inflates its own row layout and never uses the
		// adapter's default views.
		userAdapter = new ArrayAdapter<UserThing>(requireActivity(), 0) {
			@Override
			@NonNull
			public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().
							inflate(R.layout.blocked_users_list_item, parent, false);
				}

				// The binding is cached in the row's tag, so a recycled row skips bind and reuses
				// the looked-up views.
				BlockedUsersListItemBinding holder = (BlockedUsersListItemBinding) convertView.getTag(R.id.TAG_HOLDER);
				if (holder == null) {
					holder = BlockedUsersListItemBinding.bind(convertView);
					convertView.setTag(R.id.TAG_HOLDER, holder);
				}

				UserThing user = getItem(position);
				if (user != null) {
					holder.name.setText(user.getName());
					holder.detail.setText(FormatUtils.format(user.getDetail()));
				}

				return convertView;
			}
		};
		setListAdapter(userAdapter);
	}

	/**
	 * Uses requireActivity, so it throws if the fragment has lost its activity; finishHostActivity
	 * checks for that case instead.
	 */
	private class FinishActivityRunnable implements Runnable {
		@Override
		public void run() {
			requireActivity().finish();
		}
	}

	private void finishHostActivity() {
	    // Does nothing once the fragment is detached, so a late dialog callback can't touch a
	    // missing activity.
	    if (isAdded() && (getActivity() != null)) {
	    	getActivity().finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!AppSettings.getInstance().isLoggedIn()) {
			// Any dialog still showing is dismissed before a new one is made, so repeated resumes
			// while logged out don't stack dialogs.
			if (loginRequiredDialog != null && loginRequiredDialog.isShowing()) {
				loginRequiredDialog.dismiss();
			}
			loginRequiredDialog = createLoginRequiredDialog();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart also delivers a sticky LoginEvent posted earlier, so a login that
		// finished while stopped still reloads the list.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * Being sticky, it also runs at register time if a LoginEvent was posted before. It updates
	 * the title, empty text and list for the new user.
	 */
	@Subscribe(sticky = true)
	public void onLogin(LoginEvent event) {
		if (loginRequiredDialog != null && loginRequiredDialog.isShowing()) {
			loginRequiredDialog.dismiss();
		}

		setActionBarTitle(event.username);
		setEmptyText(getString(R.string.noBlockedUsers_u_username, event.username));
		reloadBlockedUsers();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserBlocked(UserBlockedEvent event) {
		reloadBlockedUsers();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserUnblocked(UserUnblockedEvent event) {
		reloadBlockedUsers();
	}

	private void unblockUserConfirmed(String name, DialogInterface dialogInterface, int i) {
		// The dialog and button arguments are ignored. The list is not changed here; it refreshes
		// only when an unblock event triggers a reload.
		TaskExecutors.execute(new UnblockUserRequest(name, getContext()), TaskExecutors.emptyStrings);
	}

	public void unblockUser(View view) {
		// Taps that arrive while the fragment is not resumed are ignored.
		if (!isResumed()) return;

		// Maps the tapped child view back to its row. A view outside the list gives a negative
		// position, which the check below drops.
		final int position = getListView().getPositionForView(view);
		if (position < 0) {
			return;
		}
		UserThing user = userAdapter.getItem(position);
		if (user == null) {
			return;
		}
		final String name = user.getName();

		new AlertDialog.Builder(requireContext())
				.setTitle(R.string.unblock_user)
				.setMessage(R.string.unblock_user_question)
				.setPositiveButton(R.string.yes_unblock, (dialog, which) -> unblockUserConfirmed(name, dialog, which))
				.setNegativeButton(R.string.Cancel, null)
				.show();
	}

	private void reloadBlockedUsers() {
		// Hiding the list shows ListFragment's progress view until onLoadFinished shows it again.
		// restartLoader drops any running load, so the newest request wins.
		setListShownNoAnimation(false);
		LoaderManager.getInstance(this).restartLoader(0, null, this);
	}

	@Override
	@NonNull
	public Loader<UserList> onCreateLoader(int id, @Nullable Bundle args) {
		return new UserListLoader(getActivity(), blockedUsersUri);
	}

	@Override
	public void onLoadFinished(@NonNull Loader<UserList> loader, @Nullable UserList userList) {
		// A result can arrive after the fragment is detached, when the view calls below would be
		// unsafe.
		if (!isAdded()) return;
		// A null result keeps the current entries and only ends the progress display.
		if (userList != null) {
			userAdapter.clear();
			userAdapter.addAll(userList.getUsers());
		}
		// The list fades in only while visible; otherwise it is shown at once.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(@NonNull Loader<UserList> loader) {
		// Do nothing.
	}

	@NonNull
	private AlertDialog createLoginRequiredDialog() {
		return OAuth2Manager.getInstance().showLoginRequiredDialog(
				R.string.manage_blocked_users_requires_login, loginLauncher, this::finishHostActivity, this);
	}

	private void setActionBarTitle(String username) {
		if (getActivity() != null) {
			ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (bar != null) {
				bar.setTitle(getString(R.string.u_username, username));
			}
		}
	}
}
