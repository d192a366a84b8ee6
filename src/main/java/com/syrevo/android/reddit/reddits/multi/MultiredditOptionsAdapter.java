/*
 * Supplies the fixed rows shown above the multireddit list: value 0 is the "back to subreddits"
 * row and value 1 the "create multireddit" row. Both reuse the multireddit list-item layout and
 * send clicks to PickMultiredditDialog. Two flags, set through setBackVisible and
 * setCreateVisible, decide which rows appear.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.ThemeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiredditOptionsAdapter extends ArrayAdapter<Integer> {

    /**
     * Row identifiers, not positions; getView switches on these values.
     */
    private static final List<Integer> options = Arrays.asList(0, 1);

    private final LayoutInflater inflater;

    private boolean backVisible = true;
    private boolean createVisible = true;

    private final PickMultiredditDialog fragment;

    public MultiredditOptionsAdapter(PickMultiredditDialog fragment) {
        // Copied into an ArrayList because the Arrays.asList view is fixed-size, and
        // setCreateVisible removes and adds items.
        super(fragment.getContext(), 0, new ArrayList<>(options));
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getContext());
    }

    @Override
    public int getCount() {
        // With the back row hidden the count is 0, which hides the create row as well. backVisible
        // must be true for either row to show.
        return backVisible ? super.getCount() : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.multireddits_list_item, parent, false);
        }
        // A recycled view may have no holder yet, so one is created and stored on it.
        MultiredditViewHolder holder = (MultiredditViewHolder) view.getTag(R.id.TAG_HOLDER);
        if (holder == null) {
            holder = new MultiredditViewHolder(view);
            view.setTag(R.id.TAG_HOLDER, holder);
        }

        int option = getItem(position);

        String name = null;
        switch (option) {
            case 0:
                name = fragment.getString(R.string.back_to_subreddits);
                holder.multiredditsDisableView.setVisibility(View.VISIBLE);
                holder.multiredditCreateView.setVisibility(View.GONE);
                holder.multiredditControlsContainer.setVisibility(View.GONE);
                break;
            case 1:
                name = fragment.getString(R.string.create_multireddit);
                holder.multiredditsDisableView.setVisibility(View.GONE);
                holder.multiredditCreateView.setVisibility(View.VISIBLE);
                holder.multiredditControlsContainer.setVisibility(View.GONE);
                break;
        }

        holder.name.setText(name);
        // The fragment tells these rows from multireddit rows by the name text set just above.
        holder.itemView.setOnClickListener(fragment);

        applyBackground(holder.itemView);

        return view;
    }

    private void applyBackground(View view) {
        view.setBackgroundResource(ThemeHelper.getSelectableItemBackground(view.getContext().getTheme()));
    }

    public void setBackVisible(boolean backVisible) {
        if (this.backVisible != backVisible) {
            this.backVisible = backVisible;
            notifyDataSetChanged();
        }
    }

    /**
     * Because the item type is Integer, remove(1) removes the value 1, not position 1. Re-adding
     * appends it, and since 0 is never removed the order returns to [0, 1]. The change check stops
     * repeated calls from adding 1 twice.
     */
    public void setCreateVisible(boolean createVisible) {
        if (this.createVisible != createVisible) {
            this.createVisible = createVisible;
            remove(1);
            if (createVisible) {
                add(1);
            }
            notifyDataSetChanged();
        }
    }

}
