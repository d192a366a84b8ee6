/*
 * Turns rows of the multireddits table into list items for PickMultiredditDialog, which is the
 * click listener for every clickable part of a row. newView builds each row once and stores a
 * MultiredditViewHolder on it. bindView rebuilds a LabeledMulti from the cursor on every bind and
 * tags the row views with it, so the fragment's onClick can read the picked multireddit back. The
 * owner label depends on a login flag that starts from AppSettings and is then kept current
 * through onLoginResult.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.login.LoginListener;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

public class MultiredditCursorAdapter extends CursorAdapter implements LoginListener {
    /**
     * Decides whether editable multireddits hide their owner label; read in bindView.
     */
    private boolean loggedIn;

    private final LayoutInflater inflater;
    private Context context;

    private PickMultiredditDialog fragment;

    public MultiredditCursorAdapter(PickMultiredditDialog fragment, Cursor c, int flags) {
        super(fragment.getActivity(), c, flags);
        this.loggedIn = AppSettings.getInstance().isLoggedIn();
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.inflater = fragment.getActivity().getLayoutInflater();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View root = inflater.inflate(R.layout.multireddits_list_item, parent, false);
        MultiredditViewHolder holder = new MultiredditViewHolder(root);
        // Stored under TAG_HOLDER so bindView can reach the child views without looking them up
        // again.
        root.setTag(R.id.TAG_HOLDER, holder);

        holder.nameFrame.setOnClickListener(fragment);
        holder.nameFrame.setBackgroundResource(ThemeHelper.getSelectableItemBackground(context.getTheme()));

        // The favorite and edit controls are hidden when shown as a dialog.
        if (fragment.getShowsDialog()) {
            holder.multiredditControlsContainer.setVisibility(View.GONE);
        } else {
            holder.multiredditControlsContainer.setVisibility(View.VISIBLE);
            holder.favorite.setVisibility(View.VISIBLE);
        }

        return root;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A fresh object on each bind, because a recycled row may now show a different cursor
        // position. Every tag below must point at the current row's multireddit.
        LabeledMulti multi = new LabeledMulti();
        multi.setName(cursor.getString(cursor.getColumnIndex("name")));
        multi.setPath(cursor.getString(cursor.getColumnIndex("path")));
        // can_edit is stored as 0 or 1; only 1 counts as editable.
        multi.setCanEdit(cursor.getInt(cursor.getColumnIndex("can_edit")) == 1);

        MultiredditViewHolder holder = (MultiredditViewHolder) view.getTag(R.id.TAG_HOLDER);
        view.setTag(R.id.TAG_MULTIREDDIT, multi);
        holder.nameFrame.setTag(R.id.TAG_MULTIREDDIT, multi);

        holder.name.setText(multi.getName());
        
        String owner = null;
        // The label is hidden only for editable multireddits while logged in. Example: logged in
        // with can_edit 1 gives no label, while a logged-out user sees the u_username text on
        // every row.
        if (!(loggedIn && multi.getCanEdit())) {
            owner = this.context.getString(R.string.u_username, multi.getUsername());
        }
        holder.owner.setText(owner);
        // A null owner counts as empty, so the view is removed rather than left blank.
        holder.owner.setVisibility(TextUtils.isEmpty(owner) ? View.GONE : View.VISIBLE);

        // The checkbox and edit button carry the same multi, so the fragment knows which row was
        // toggled or edited.
        holder.favorite.setChecked(cursor.getInt(cursor.getColumnIndex("favorite")) == 1);
        holder.favorite.setTag(R.id.TAG_MULTIREDDIT, multi);
        holder.favorite.setOnClickListener(fragment);

        holder.editButton.setTag(R.id.TAG_MULTIREDDIT, multi);
        holder.editButton.setOnClickListener(fragment);

        boolean picked = false;
        // When not shown as a dialog, highlight the multireddit currently open in the threads fragment
        if (!fragment.getShowsDialog()) {
            ThreadItemFragment threadsFragment = (ThreadItemFragment) fragment.getFragmentManager().findFragmentByTag("threads");
            LabeledMulti currentSubreddit = threadsFragment != null ? threadsFragment.getMulti() : null;
            if (currentSubreddit != null) {
                // Paths are compared ignoring case, matching the LOWER(path) lookups in
                // MultiredditSaver and setFavorite.
                if (RedditUrls.getMultiPath(multi).equalsIgnoreCase(RedditUrls.getMultiPath(currentSubreddit))) {
                    picked = true;
                }
            }
        }
        if (picked) {
            // The background is set on both branches because a recycled row may still carry the
            // highlight from its previous binding.
            view.setBackgroundResource(ThemeHelper.getCheckedListItemColor());
        } else {
            view.setBackgroundResource(ThemeHelper.getSelectableItemBackground(context.getTheme()));
        }
    }

    @Override
    public void onLoginResult(boolean loggedIn) {
        // Only the flag changes; rows show the new state the next time they are bound.
        this.loggedIn = loggedIn;
    }
}
