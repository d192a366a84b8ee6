/*
 * Lists the moderators of one subreddit, named in the fragment arguments, either as an AlertDialog
 * or embedded as a normal view. Both modes build the same content through createContentView. That
 * method binds the views, sets up the message-moderators link and installs an empty
 * ModeratorsAdapter. Loader 0 then fetches a UserList through ModeratorsLoader and fills that
 * adapter. The name read in onCreate feeds the title, the compose link and the loader, so
 * instances must come from newInstance.
 */
package com.syrevo.android.reddit.sidebar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.BaseDialogFragment;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.things.objects.UserList;
import com.syrevo.android.reddit.links.RedditUrls;

public class ModeratorsDialogFragment extends BaseDialogFragment
		implements LoaderManager.LoaderCallbacks<UserList> {

	/**
	 * Stores the name under the key subreddit, which onCreate reads back. Fragment arguments
	 * survive re-creation by the system.
	 */
	public static ModeratorsDialogFragment newInstance(String subreddit) {
		ModeratorsDialogFragment d = new ModeratorsDialogFragment();
		Bundle args = new Bundle();
		args.putString("subreddit", subreddit);
		d.setArguments(args);
		return d;
	}

	private String subredditName;

	@BindView(R.id.title) TextView mTitleTextView;
	@BindView(R.id.list) ListView mListView;
	@BindView(R.id.message_moderators_container) View mMessageModsButton;

	private ModeratorsAdapter adapter;

	private Unbinder unbinder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments set by newInstance; without them getArguments() returns null.
		subredditName = this.getArguments().getString("subreddit");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// In dialog mode onCreateDialog builds the content, so it is not built a second time here.
		if (this.getShowsDialog())
		{
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		else
		{
			return createContentView();
		}
		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The content is built here, and the dialog's own title takes the place of the in-layout
		// title, which createContentView hides when getShowsDialog() is true.
		View df = createContentView();

		// The done button gets no listener; a button press on an AlertDialog built this way
		// dismisses it.
		return new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.r_subreddit_mods, subredditName))
				.setView(df)
				.setNeutralButton(R.string.done, null)
				.create();
	}

	private View createContentView() {
		// Inflated with no parent. The result is either set on the dialog or returned as the
		// fragment's view.
		View df = LayoutInflater.from(getActivity()).inflate(R.layout.subreddit_mods_dialog, null);
		// The Unbinder is kept so that onDestroyView can clear the bound fields. Each call
		// replaces the previous one.
		unbinder = ButterKnife.bind(this, df);

		// The title is shown only when embedded, since the dialog already has one.
		mTitleTextView.setVisibility(getShowsDialog() ? View.GONE : View.VISIBLE);
		mTitleTextView.setText(getString(R.string.r_subreddit_mods, subredditName));

		
        mMessageModsButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
                // The recipient is built as /r/ plus the name; for example, a subreddit named pics
                // gives /r/pics.
                IntentFilterUtils.openLink(( RedditUrls.composeMessageUri("/r/" + subredditName, null, null).toString()), false, null, null, null, getActivity(), null);
		    }
		});
        
		// Resource id 0 is passed because ModeratorsAdapter inflates its own row layout in
		// getView.
		adapter = new ModeratorsAdapter(this.getContext(), 0);
		mListView.setAdapter(adapter);

		return df;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started after the content view exists, since onLoadFinished writes into adapter. An
		// existing loader 0 is reused after re-creation.
		LoaderManager.getInstance(this).initLoader(0, null, this);
	}

	@Override public void onDestroyView() {
		// unbinder is still null if no content view was ever built.
		if (unbinder != null) {
			unbinder.unbind();
		}
		super.onDestroyView();
	}

	@Override
	public Loader<UserList> onCreateLoader(int id, Bundle args) {
		// The loader receives the subreddit name read in onCreate.
		return new ModeratorsLoader(getActivity(), subredditName);
	}

	@Override
	public void onLoadFinished(Loader<UserList> loader, UserList data) {
		// Results are ignored if the fragment is detached or the load returned no list. Otherwise
		// the adapter's contents are replaced rather than appended to.
		if (isAdded() && data != null) {
			adapter.clear();
			adapter.addAll(data.getUsers());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Nothing is cleared on reset, so the adapter keeps its current rows.
	 */
	@Override
	public void onLoaderReset(Loader<UserList> loader) {

	}
}
