package com.syrevo.android.reddit.threads;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.syrevo.android.reddit.links.FragmentUtil;

/**
 * Applies sort changes from the spinner. It reverts the spinner when the fragment rejects a
 * change.
 */
public class SortSpinnerListener implements AdapterView.OnItemSelectedListener {
    private int lastSelectedPosition = -1;
    private ThreadItemFragment fragment;
    private SortType sortType;
    private boolean spinnerInitialized;
    private boolean revertingSelection;

    public SortSpinnerListener(ThreadItemFragment fragment, SortType sortType) {
        this.fragment = fragment;
        this.sortType = sortType;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        boolean reverting = revertingSelection;
        revertingSelection = false;
        // The first callback comes from the spinner's initial setup, not from the user, and is
        // ignored.
        if (!spinnerInitialized) { // skip the first selection callback
            spinnerInitialized = true;
        }
        else if (fragment.isResumed()) {
            // Each item's text must be a SortType constant name, or valueOf throws
            // IllegalArgumentException.
            SortType newSort = SortType.valueOf(adapterView.getItemAtPosition(position).toString());
            if (newSort != sortType) { // only if they selected something different
                if (fragment.changeSort(newSort)) { // only update internal sort if the change succeeded
                    sortType = newSort;
                    lastSelectedPosition = position;
                    // Sorts with time periods open the context menu right away to pick one.
                    if (newSort.getTimePeriods() != null)
                        FragmentUtil.showContextMenuFor(fragment, fragment.getView());
                } else {
                    // Returns to the last accepted position, or to 0 if none was accepted or it is
                    // the rejected one.
                    Spinner spinner = fragment.getMainActivity().getTabSpinner();
                    if (lastSelectedPosition >= 0 && lastSelectedPosition != position) {
                        revertingSelection = true;
                        spinner.setSelection(lastSelectedPosition);
                    } else {
                        revertingSelection = position != 0;
                        spinner.setSelection(0);
                    }
                }
            } else { // They selected the current sort.
                // Choosing the current sort again opens the menu, letting the user change the time
                // period. A programmatic revert does not open it.
                if (!reverting)
                    FragmentUtil.showContextMenuFor(fragment, fragment.getView());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}
}
