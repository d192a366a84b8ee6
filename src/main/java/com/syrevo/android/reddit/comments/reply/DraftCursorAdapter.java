/*
 * Binds rows of a draft cursor to Android's two-line list item. The first line shows the draft
 * body, and the second shows the modified time as an abbreviated date with year and time. Each
 * view is inflated through the owning picker dialog's activity.
 */
package com.syrevo.android.reddit.comments.reply;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

class DraftCursorAdapter extends CursorAdapter {

    final DraftPickerDialogFragment dialog;

    DraftCursorAdapter(DraftPickerDialogFragment dialog, Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.dialog = dialog;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = dialog.getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        // A background resource of 0 clears the list item's default background.
        view.setBackgroundResource(0);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView bodyView = (TextView) view.findViewById(android.R.id.text1);
        TextView modifiedView = (TextView) view.findViewById(android.R.id.text2);
        // getColumnIndex returns -1 for a missing column, so the cursor must include the body and
        // modified columns, as the picker's query does.
        bodyView.setText(cursor
                .getString(cursor.getColumnIndex("body")));
        // The modified value is read as a long and formatted by DateUtils as epoch milliseconds.
        modifiedView.setText(DateUtils.formatDateTime(
                dialog.getContext(),
                cursor.getLong(cursor
                        .getColumnIndex("modified")),
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_ABBREV_ALL));
    }
}
