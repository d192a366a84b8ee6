/*
 * Handles the popup menu of each row in the subreddit picker. The sidebar item opens the sidebar
 * dialog for the subreddit, and the remove item asks for confirmation before deleting the row from
 * the local table. The adapter sets the subreddit field on each bind, so the menu acts on the row
 * currently shown.
 */
package com.syrevo.android.reddit.reddits;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.sidebar.SidebarDialogFragment;

class SubredditMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    PickSubredditFragment fragment;
    String subreddit;

    SubredditMenuClickListener(PickSubredditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_subreddit_sidebar_popup) {
            SidebarDialogFragment.newInstance(subreddit).show(fragment.getFragmentManager(), "sidebar");

        } else if (item.getItemId() == R.id.menu_subreddit_remove) {
            new AlertDialog.Builder(fragment.getActivity())
                    .setMessage(fragment.getString(R.string.remove_subreddit_confirmation, subreddit))
                    .setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only on the positive button. It matches the name ignoring case
                            // and deletes only through the local content provider, without any
                            // server request here.
                            fragment.getActivity().getContentResolver().delete(
                                    RedditsContract.getContentUri(),
                                    "LOWER(name) = LOWER(?)",
                                    new String[]{subreddit });
                            Toast.makeText(fragment.getActivity(), R.string.removed, Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton(R.string.Cancel, null)
                    .show();

        } else {
            // Unknown items return false so the event is not marked as consumed.
            return false;
        }
        return true;
    }

    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }
}
