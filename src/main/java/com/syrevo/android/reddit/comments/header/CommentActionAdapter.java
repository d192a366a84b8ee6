/*
 * Supplies the two rows of the comment actions popup: row 0 holds a spinner for the comment sort
 * order, and row 1 holds a switch for collapsing child comments. getView inflates a row layout
 * only when it has no recycled view, then binds the row, caching a view holder on it under
 * TAG_HOLDER. Both rows load their state from AppSettings. They report user changes to the owning
 * CommentItemFragment, which serves as the spinner's item-selected listener and the switch's
 * checked-change listener.
 */
package com.syrevo.android.reddit.comments.header;

import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.comments.CommentSort;
import com.syrevo.android.reddit.settings.AppSettings;

/**
 * The backing array stays empty, so getCount and getItemViewType fix the rows and their layouts by
 * position instead.
 */
public class CommentActionAdapter extends ArrayAdapter<Object> {

    private final CommentItemFragment fragment;
    private final LayoutInflater inflater;

    public CommentActionAdapter(CommentItemFragment fragment) {
        super(fragment.getContext(), 0);
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getContext());
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1, the collapse switch, is view type 0; every other position, which is the sort
        // row at 0, is type 1. The list therefore only hands getView a convertView whose layout
        // matches the position.
        switch(position) {
            case 1: return 0;
            default: return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Thanks to the view types, a recycled view already has the right layout for this
        // position, so only new rows are inflated.
        if (view == null) {
            view = inflateItemView(position, parent);
        }
        bindItemView(position, view);
        return view;
    }

    private View inflateItemView(int position, ViewGroup parent) {
        View view;
        if (position == 1) {
            view = inflater.inflate(R.layout.comment_action_item_collapse_children, parent, false);
        } else {
            view = inflater.inflate(R.layout.comment_action_item_sort, parent, false);
        }
        return view;
    }

    private void bindItemView(int position, View view) {
        if (position == 1) {
            CommentActionCollapseChildCommentsViewHolder holder = (CommentActionCollapseChildCommentsViewHolder) view.getTag(R.id.TAG_HOLDER);
            // The holder is built once per row view and kept as a tag, so later binds skip the
            // view lookups.
            if (holder == null) {
                holder = new CommentActionCollapseChildCommentsViewHolder(view);
                view.setTag(R.id.TAG_HOLDER, holder);
            }
            bindCollapseSwitch(holder.collapseChildCommentsSwitch);
        }
        else if (position == 0) {
            CommentActionSortViewHolder holder = (CommentActionSortViewHolder) view.getTag(R.id.TAG_HOLDER);
            if (holder == null) {
                holder = new CommentActionSortViewHolder(view);
                view.setTag(R.id.TAG_HOLDER, holder);
            }
            // The spinner's adapter is cached on the spinner itself, so it is created from the
            // string array only once per spinner.
            SpinnerAdapter spinnerAdapter = (SpinnerAdapter) holder.commentSortSpinner.getTag(R.id.TAG_SPINNER_ADAPTER);
            if (spinnerAdapter == null) {
                spinnerAdapter = ArrayAdapter.createFromResource(getContext(),
                        R.array.comment_sort_spinner_choices,
                        R.layout.comment_sort_spinner_item);
                holder.commentSortSpinner.setTag(R.id.TAG_SPINNER_ADAPTER, spinnerAdapter);
            }
            // Skips setAdapter when the cached adapter is already attached.
            if (spinnerAdapter != holder.commentSortSpinner.getAdapter()) {
                holder.commentSortSpinner.setAdapter(spinnerAdapter);
            }
            // Load the sort order from the settings
            String[] spinnerValues = getContext().getResources().getStringArray(R.array.comment_sort_spinner_values);
            // Selects the index whose value string names the current CommentSort, which assumes
            // the values array runs parallel to the choices array. If nothing matches, the
            // selection is left as it was. A value that is not a CommentSort constant name makes
            // valueOf throw.
            for (int i = 0; i < spinnerValues.length; i++) {
                if (AppSettings.getInstance().getCommentSort() == CommentSort.valueOf(spinnerValues[i])) {
                    holder.commentSortSpinner.setSelection(i);
                    break;
                }
            }
            // The fragment's reset runs after the selection is set here in code and before the
            // fragment becomes the listener.
            fragment.resetSpinnerReady();
            holder.commentSortSpinner.setOnItemSelectedListener(fragment);

        }
    }

    private void bindCollapseSwitch(SwitchCompat collapseChildCommentsSwitch) {
        // setChecked would report this settings load to any attached listener as a change.
        // Detaching the fragment first and reattaching it afterwards means only user toggles reach
        // it.
        collapseChildCommentsSwitch.setOnCheckedChangeListener(null);
        // Load the "collapse child comments" boolean from the settings
        collapseChildCommentsSwitch.setChecked(AppSettings.getInstance().isCollapseChildComments());
        collapseChildCommentsSwitch.setOnCheckedChangeListener(fragment);
    }
}
