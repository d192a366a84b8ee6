/*
 * Shows a search dialog with a text field, prefilled from the query argument, and turns the
 * entered text into a reddit search .json Uri. The newInstance factories store the subreddit or
 * multireddit, the sort name and the query in the arguments Bundle, which onCreateDialog reads
 * back. The neutral button searches all of reddit; a positive button is added for the subreddit
 * when one is given, otherwise for the multireddit when present. Each button builds its Uri, then
 * replaces the fragment tagged "threads" with a new ThreadItemFragment in that same container and
 * adds the change to the back stack.
 */
package com.syrevo.android.reddit.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.layout.ScreenTransition;
import com.syrevo.android.reddit.fragments.SafeDialogFragment;
import com.syrevo.android.reddit.links.KeyboardUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

public class SearchDialogFragment extends SafeDialogFragment {
	
	/**
	 * Base for the site-wide search, WWW_URI plus "search"; buildSearchUri appends ".json" and the
	 * query to it.
	 */
	private static final Uri searchUri = Uri.withAppendedPath(RedditUris.WWW_URI, "search");

	public SearchDialogFragment() {
		super();
	}
	
	/**
	 * Only the subreddit is stored, so onCreateDialog reads null for "multireddit"; sort must not
	 * be null, because name() is called on it.
	 */
	public static SearchDialogFragment newInstance(String subreddit, SearchSort sort, String query) {
		SearchDialogFragment f = new SearchDialogFragment();
		Bundle b = new Bundle();
		b.putString("subreddit", subreddit);
		b.putString("searchSortOption", sort.name());
		b.putString("searchQuery", query);
		f.setArguments(b);
		return f;
	}
	
	/**
	 * Stores a multireddit instead of a subreddit; with no "subreddit" key, onCreateDialog offers
	 * the multireddit button rather than the subreddit one.
	 */
	public static SearchDialogFragment newInstance(LabeledMulti multi, SearchSort sort, String query) {
		SearchDialogFragment f = new SearchDialogFragment();
		Bundle b = new Bundle();
		b.putParcelable("multireddit", multi);
		b.putString("searchSortOption", sort.name());
		b.putString("searchQuery", query);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String subreddit = getArguments().getString("subreddit");
		final LabeledMulti multi = getArguments().getParcelable("multireddit");
		// Restores the enum from the name saved by newInstance; valueOf throws if the string
		// matches no SearchSort constant.
		final SearchSort sort = SearchSort.valueOf(getArguments().getString("searchSortOption"));
		String query = getArguments().getString("searchQuery");
		
		LayoutInflater li = LayoutInflater.from(getActivity());
		FrameLayout alertDialogView = (FrameLayout) li.inflate(R.layout.alertdialog_text_entry, null);
		
		final EditText text = (EditText) alertDialogView.findViewById(R.id.input);
		// A null or empty query leaves the field blank.
		if (!TextUtils.isEmpty(query))
			text.setText(query);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.search)
				.setView(alertDialogView)
				.setNeutralButton(R.string.search_all, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final String searchQueryText = text.getText().toString();
						final Uri searchUri = buildSearchUri(searchQueryText);
						
						// Reuses the container of the current "threads" fragment; if no fragment
						// has that tag, findFragmentByTag returns null and getId() throws.
						final int containerViewId = getFragmentManager().findFragmentByTag("threads").getId();
						// Site-wide results are requested over TimeSpan.ALL, with the sort chosen
						// when the dialog was created.
						final ThreadItemFragment f = ThreadItemFragment.newSearchInstance(searchUri, sort, TimeSpan.ALL);
						getFragmentManager().beginTransaction()
								.replace(containerViewId, f, "threads")
								.addToBackStack(ScreenTransition.FROM_SEARCH_OPEN_THREADS.name())
								.commit();
					}
				});
		// A non-empty subreddit takes precedence, so the multireddit button appears only when no
		// subreddit was given.
		if (!TextUtils.isEmpty(subreddit)) {
			builder.setPositiveButton(getString(R.string.search_subreddit, subreddit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final String searchQueryText = text.getText().toString();
					final Uri searchUri = buildSubredditSearchUri(subreddit, searchQueryText);
					
					final int containerViewId = getFragmentManager().findFragmentByTag("threads").getId();
					final ThreadItemFragment f = ThreadItemFragment.newSearchInstance(searchUri, sort, TimeSpan.ALL);
					getFragmentManager().beginTransaction()
							.replace(containerViewId, f, "threads")
							.addToBackStack(ScreenTransition.FROM_SEARCH_OPEN_THREADS.name())
							.commit();
				}
			});
		} else if (multi != null) {
			builder.setPositiveButton(getString(R.string.search_multireddit, multi.getName()), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final String searchQueryText = text.getText().toString();
					final Uri searchUri = buildMultiredditSearchUri(multi, searchQueryText);
					
					final int containerViewId = getFragmentManager().findFragmentByTag("threads").getId();
					// Unlike the other two buttons, this search also hands the LabeledMulti itself
					// to the new fragment.
					final ThreadItemFragment f = ThreadItemFragment.newSearchMultiInstance(searchUri, multi, sort, TimeSpan.ALL);
					getFragmentManager().beginTransaction()
							.replace(containerViewId, f, "threads")
							.addToBackStack(ScreenTransition.FROM_SEARCH_OPEN_THREADS.name())
							.commit();
				}
			});
		}
		return builder.create();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Asks KeyboardUtils to hide the soft keyboard once the dialog goes away.
		KeyboardUtils.hideKeyboardIfResumed(this);
	}
	
	/**
	 * Yields the subreddit base Uri plus "search/.json"; for the query "cats" it adds
	 * q=cats&restrict_sr=on, and restrict_sr keeps results inside that subreddit.
	 */
	private Uri buildSubredditSearchUri(String subreddit, final String searchQueryText) {
		return RedditUrls.subredditUri(subreddit).buildUpon()
				.appendPath("search").appendPath(".json")
				.appendQueryParameter("q", searchQueryText).appendQueryParameter("restrict_sr", "on")
				.build();
		
	}

	/**
	 * path() replaces any path on WWW_URI with the multireddit's own path before "search/.json" is
	 * appended; restrict_sr then limits results to that multireddit.
	 */
	private Uri buildMultiredditSearchUri(final LabeledMulti multi, final String searchQueryText) {
		return RedditUris.WWW_URI.buildUpon()
				.path(multi.getPath())
				.appendPath("search").appendPath(".json")
				.appendQueryParameter("q", searchQueryText).appendQueryParameter("restrict_sr", "on")
				.build();
	}

	/**
	 * Package-private, unlike the other two builders; for the query "cats" it yields searchUri
	 * followed by "/.json?q=cats".
	 */
	final Uri buildSearchUri(final String searchQueryText) {
		return searchUri.buildUpon()
				.appendPath(".json")
				.appendQueryParameter("q", searchQueryText)
				.build();
	}
}
