/*
 * Supplies the fixed rows shown above the subreddit list: frontpage, all, random and mod, each
 * stored as an Integer mode. Rows are bound into recycled views through a RedditViewHolder, with
 * buttons and click handlers per mode, while name clicks go to the owning fragment's onClick. The
 * fragment drives it through setVisible, setShowModerator and setSelectedSubreddit. The first two
 * refresh only on change, and the last always refreshes.
 */
package com.syrevo.android.reddit.reddits;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.ToastHelper;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.threads.filter.ThreadFilterManagementActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubredditPickerAdapter extends ArrayAdapter<Integer> {
    // Rows: 0 frontpage, 1 all, 2 random, 3 mod
    private static final List<Integer> MODES = Arrays.asList(0, 1, 2, 3);

    /**
     * The owning picker handles name clicks, supplies strings, and starts the filter screen and
     * the picker switch.
     */
    final PickSubredditFragment fragment;
    private final LayoutInflater inflater;

    private boolean visible = true;
    private boolean showModerator = true;

    /**
     * Mode of the highlighted row, or -1 for none.
     */
    private int selectedMode = -1;


    public SubredditPickerAdapter(PickSubredditFragment fragment) {
        super(fragment.getContext(), 0, new ArrayList<>(MODES));
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getContext());
    }

    @Override
    public int getCount() {
        // When hidden, the count is zero, so the combined list shows only the cursor rows while
        // the items stay in place.
        return visible ? super.getCount() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.reddits_list_item, parent, false);
        }

        // The holder is cached on the view under TAG_HOLDER, so recycled views skip the lookups.
        RedditViewHolder holder = (RedditViewHolder) convertView.getTag(R.id.TAG_HOLDER);
        if (holder == null) {
            holder = new RedditViewHolder(convertView);
            convertView.setTag(R.id.TAG_HOLDER, holder);
        }

        int mode = getItem(position);
        String subredditPath = null;
        // Each case sets the visibility of every per-row control, because a recycled view may
        // carry the state of another mode.
        switch (mode) {
            case 1:
                subredditPath = "all";
                holder.subredditControlsContainer.setVisibility(View.GONE);
                holder.multiredditsEnableButton.setVisibility(View.GONE);
                holder.filterButton.setVisibility(View.VISIBLE);
                holder.filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the thread filter screen using the application context.
                        fragment.startActivity(new Intent(fragment.getActivity().getApplicationContext(), ThreadFilterManagementActivity.class));
                    }
                });
                break;
            case 0:
                subredditPath = fragment.getString(R.string.frontpage);
                holder.subredditControlsContainer.setVisibility(View.GONE);
                holder.multiredditsEnableButton.setVisibility(View.VISIBLE);
                holder.multiredditsEnableButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches this picker for the other picker type; a long press shows the
                        // button's label as a toast.
                        fragment.replaceFragment();
                    }
                });
                holder.multiredditsEnableButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ToastHelper.showToastNearView(fragment.getString(R.string.multireddits), v, Toast.LENGTH_SHORT, fragment.getActivity());
                        return true;
                    }
                });
                holder.filterButton.setVisibility(View.GONE);
                break;
            case 3:
                subredditPath = "mod";
                holder.subredditControlsContainer.setVisibility(View.INVISIBLE);
                holder.multiredditsEnableButton.setVisibility(View.GONE);
                holder.filterButton.setVisibility(View.GONE);
                break;
            case 2:
                subredditPath = "random";
                holder.subredditControlsContainer.setVisibility(View.INVISIBLE);
                holder.multiredditsEnableButton.setVisibility(View.GONE);
                holder.filterButton.setVisibility(View.GONE);
                break;
        }
        // The frontpage label is the fragment's frontpage string, which its onClick compares
        // against to pick the API root.
        holder.name.setText(subredditPath);

        holder.nameFrame.setOnClickListener(fragment);
        // The name frame is always reset, while the row background shows the selection.
        setUnselectedBackground(holder.nameFrame);

        if (selectedMode == mode) {
            setSelectedBackground(holder.itemView);
        }
        else {
            setUnselectedBackground(holder.itemView);
        }

        return convertView;
    }

    public void setSelectedSubreddit(String subreddit) {
        if (TextUtils.isEmpty(subreddit)
                || fragment.getString(R.string.frontpage).equals(subreddit)) {
            // Empty or frontpage names select row 0, and "all" and "mod" match ignoring case.
            // Anything else, "random" included, clears the highlight: "ALL" gives 1 and "pics"
            // gives -1.
            selectedMode = 0;
        }
        else if ("all".equalsIgnoreCase(subreddit)) {
            selectedMode = 1;
        }
        else if ("mod".equalsIgnoreCase(subreddit)) {
            selectedMode = 3;
        }
        else {
            selectedMode = -1;
        }

        notifyDataSetChanged();
    }

    private void setSelectedBackground(View v) {
        v.setBackgroundResource(ThemeHelper.getCheckedListItemColor());
    }

    private void setUnselectedBackground(View v) {
        v.setBackgroundResource(ThemeHelper.getSelectableItemBackground(v.getContext().getTheme()));
    }


    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            notifyDataSetChanged();
        }
    }

    public void setShowModerator(boolean showModerator) {
        if (this.showModerator != showModerator) {
            this.showModerator = showModerator;
            // Removes the Integer 3 by value, not by position, then appends it again when wanted,
            // so the mod row stays last. Turning it off then on turns 0,1,2,3 into 0,1,2 and back
            // into 0,1,2,3.
            remove(3);
            if (showModerator) {
                add(3);
            }
            notifyDataSetChanged();
        }
    }
}
