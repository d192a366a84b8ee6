/*
 * Adapts a list of UserThing items, showing each user's name in a one-line row and opening
 * ProfileActivity for that user when the name is tapped. Rows are recycled through convertView.
 * Each row caches its bound ViewHolder under the R.id.TAG_HOLDER tag, so binding happens once per
 * row view.
 */
package com.syrevo.android.reddit.sidebar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.user.ProfileActivity;

public class ModeratorsAdapter extends ArrayAdapter<UserThing> {

	private final LayoutInflater inflater;

	public ModeratorsAdapter(Context context, int textViewResourceId) {
		// getView below inflates its own layout and does not use this resource id.
		super(context, textViewResourceId);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// A keyed tag leaves the row's plain tag free. A null result means the view was just
		// inflated and has no holder yet.
		ViewHolder holder = (ViewHolder) convertView.getTag(R.id.TAG_HOLDER);
		if (holder == null) {
			holder = new ViewHolder();
			ButterKnife.bind(holder, convertView);
			convertView.setTag(R.id.TAG_HOLDER, holder);
		}
		// The name shown here is read back later as the username in openProfile.
		holder.text1.setText(getItem(position).getName());
		return convertView;
	}

	static class ViewHolder {
		@BindView(android.R.id.text1) TextView text1;

		@OnClick(android.R.id.text1) void openProfile(TextView view) {
			// The username is taken from the text on screen rather than from the UserThing, so the
			// label must be exactly the name.
			String username = view.getText().toString();
			// Builds the www URI with the path /user/<name> and targets ProfileActivity
			// explicitly, so that activity receives the intent even though the URI is a web
			// address.
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
					RedditUris.WWW_URI.buildUpon().appendPath("user").appendPath(username).build(),
					RedditIsFunApplication.getAppContext(), ProfileActivity.class));
		}
	}
}
