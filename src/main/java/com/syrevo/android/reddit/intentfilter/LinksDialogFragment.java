/*
 * Shows a list of named links and opens the tapped one through IntentFilterUtils.openUrl. The
 * factory methods build parallel name and URL lists from a comment, a thread with a comment, a
 * message, or given lists. All of them end in the list-based newInstance, which stores the lists
 * in the fragment arguments. onCreateDialog reads them back from there, so the lists survive the
 * fragment being recreated.
 */
package com.syrevo.android.reddit.intentfilter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.util.ArrayList;

/**
 * Lists links by name; tapping one opens it. Used for the links in a body text and for the
 * permalinks of a comment or message.
 */
public class LinksDialogFragment extends DialogFragment {

    private static final String ARG_NAMES = "names";
    private static final String ARG_URLS = "urls";
    private static final String ARG_POSITION = "position";

    /**
     * Runs after each dismissal. It is held in a field rather than in the arguments, so a
     * recreated fragment has none until it is set again.
     */
    private Runnable dismissAction;

    /**
     * @param position the link that was tapped; the list starts there
     */
    public static LinksDialogFragment newInstance(ArrayList<String> names, ArrayList<String> urls, int position) {
        LinksDialogFragment frag = new LinksDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_NAMES, names);
        args.putStringArrayList(ARG_URLS, urls);
        args.putInt(ARG_POSITION, position);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The permalink of a comment and, for a reply, the link to its parent.
     */
    public static LinksDialogFragment newInstance(CommentThing comment) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        addCommentLinks(comment, names, urls);
        return newInstance(names, urls, 0);
    }

    /**
     * The comment's links followed by the thread's permalink.
     */
    public static LinksDialogFragment newInstance(ThreadThing thread, CommentThing comment) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        addCommentLinks(comment, names, urls);
        if (thread != null && thread.getPermalink() != null) {
            // A null or blank title is later listed by its URL instead.
            names.add(thread.getTitle());
            urls.add(RedditUrls.buildRedditUri(thread.getPermalink()).toString());
        }
        return newInstance(names, urls, 0);
    }

    /**
     * The permalink of a message; for a comment reply, its context.
     */
    public static LinksDialogFragment newInstance(MessageThing message) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        names.add("Permalink");
        // A message that came from a comment reply links to the comment's context. Any other
        // message links to www/message/messages/<id>; for example, id abc gives
        // .../message/messages/abc.
        if (message.getWasComment() && message.getContext() != null) {
            urls.add(RedditUrls.buildRedditUri(message.getContext()).toString());
        } else {
            urls.add(RedditUris.WWW_URI.buildUpon().appendPath("message").appendPath("messages")
                    .appendPath(message.getId()).build().toString());
        }
        return newInstance(names, urls, 0);
    }

    private static void addCommentLinks(CommentThing comment, ArrayList<String> names, ArrayList<String> urls) {
        names.add("Permalink");
        urls.add(RedditUrls.getCommentUri(comment).toString());
        // t1_ is reddit's prefix for comments, so only a reply to another comment gets a Parent
        // entry. A top-level comment, whose parent is the thread, gets just its permalink.
        if (comment.getParentId() != null && comment.getParentId().startsWith("t1_")) {
            names.add("Parent");
            urls.add(RedditUrls.getCommentAltUri(comment).toString());
        }
    }

    public void setDismissAction(Runnable dismissAction) {
        this.dismissAction = dismissAction;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> names = getArguments().getStringArrayList(ARG_NAMES);
        final ArrayList<String> urls = getArguments().getStringArrayList(ARG_URLS);
        // The list length follows urls, while names may be null or shorter. For example, names
        // [Permalink] with two URLs lists Permalink and then the second URL as written.
        final String[] items = new String[urls.size()];
        for (int i = 0; i < items.length; i++) {
            // A link without a name is listed by its URL
            String name = names != null && i < names.size() ? names.get(i) : null;
            items[i] = name == null || name.trim().isEmpty() ? urls.get(i) : name;
        }
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.links)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes items, and items is in the same order as urls, so the
                        // tapped row opens its own URL.
                        IntentFilterUtils.openUrl(urls.get(which), requireActivity());
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
        // The selection is applied in onShow because the dialog's list view exists only once it is
        // shown. Position 0 and out-of-range positions leave the list at its top.
        final int position = getArguments().getInt(ARG_POSITION);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (position > 0 && position < items.length) {
                    ((AlertDialog) d).getListView().setSelection(position);
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super.onDismiss, so the fragment's own dismissal handling is done before the
        // action runs.
        if (dismissAction != null) {
            dismissAction.run();
        }
    }
}
