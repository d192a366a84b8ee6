/*
 * Lists saved multireddits, shown either as a dialog or embedded, and lets the user open,
 * favorite, edit or create one. initAdapters stacks MultiredditOptionsAdapter above
 * MultiredditCursorAdapter in a CombinedAdapter. The cursor comes from a CursorLoader over
 * MultiredditsContract, filtered and ranked by the typed text. Every row click arrives at onClick,
 * and picking a multireddit posts MultiredditPickedEvent; onPickMultireddit answers it by swapping
 * in a threads fragment tagged "threads". A refresh broadcast, sent by setupInputWatcher, makes a
 * registered instance restart its loader.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.merge.widget.CombinedAdapter;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.events.login.LogoutEvent;
import com.syrevo.android.reddit.events.picker.DialogDismissedEvent;
import com.syrevo.android.reddit.events.picker.MultiredditPickedEvent;
import com.syrevo.android.reddit.events.picker.RedditsPickedEvent;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.login.LoginListener;
import com.syrevo.android.reddit.layout.ScreenTransition;
import com.syrevo.android.reddit.reddits.PickSubredditFragment;
import com.syrevo.android.reddit.reddits.multi.edit.MultiEditDialog;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows a list of multireddits, allowing user to create, navigate to, or
 * change subreddits.
 */
public class PickMultiredditDialog extends PickSubredditFragment {

    /**
     * CursorAdapter requires "_id", and MultiredditCursorAdapter reads name, path, can_edit and
     * favorite by column name. buildProjection appends the computed filterprefix column to a copy
     * of this list.
     */
    private static final List<String> projectionColumns = Arrays.asList(
            "_id",
            "name",
            "path",
            "can_edit",
            "favorite",
            "nsfw");

    private MultiredditOptionsAdapter optionsAdapter;
    private MultiredditCursorAdapter multiredditAdapter;
    private final IntentFilter refreshFilter2 = new IntentFilter("com.syrevo.android.reddit.ACTION_REFRESH_MULTIREDDITS");
    private final BroadcastReceiver refreshReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarting the loader re-runs the query, so new rows and changed favorites appear in
            // the current sort order.
            if (intent != null && "com.syrevo.android.reddit.ACTION_REFRESH_MULTIREDDITS".equals(intent.getAction())) {
                restartLoader();
            }
        }
    };

    public static PickMultiredditDialog buildLoaderArgs() {
        // Same as newDialogInstance(false).
        return newDialogInstance(false);
    }

    public static PickMultiredditDialog newDialogInstance(boolean inDrawer) {
        PickMultiredditDialog frag = new PickMultiredditDialog();
        frag.setInDrawer(inDrawer);
        return frag;
    }

    @Override
    public boolean isMultiredditMode() {
        return true;
    }

    /**
     * Builds the merged adapter: the option rows followed by the list of multireddits.
     */
    @Override
    protected void initAdapters() {
        this.adapter = new CombinedAdapter();

        this.optionsAdapter = new MultiredditOptionsAdapter(this);
        this.adapter.addAdapter(optionsAdapter);

        // Created without a cursor; it shows no multireddits until a cursor is supplied.
        this.multiredditAdapter = new MultiredditCursorAdapter(this, null, 0);
        this.adapter.addAdapter(multiredditAdapter);
    }

    /**
     * Configures back button and create option.
     */
    @Override
    protected void updateAdapterState() {
        // The back row shows only when embedded and with no filter text. While it is hidden the
        // options adapter reports no rows, so the create row is also absent in dialogs and during
        // filtering. Example: typing "ab" in the embedded list removes both option rows.
        optionsAdapter.setBackVisible(!getShowsDialog() && TextUtils.isEmpty(filterText));
        // The create row is kept only while logged in.
        optionsAdapter.setCreateVisible(AppSettings.getInstance().isLoggedIn());
    }

    @Override
    protected int getTitleRes() {
        return R.string.pick_multireddit_dialog_title;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null constraint means no filter: there is no selection, and every row gets
        // filterprefix 1.
        String constraint = args.getString("constraint");
        // Rows whose name contains the text are kept, with backslash as the LIKE escape character
        // for the escaped text. They are ordered prefix matches first, then favorites, then
        // editable, then by name. Example: with "pic", "pics" ranks above "funnypics" even if the
        // latter is a favorite.
        return new CursorLoader(getContext(),
                MultiredditsContract.getContentUri(),
                buildProjection(constraint),
                constraint != null ? "name like ? escape '\\'" : null,
                constraint != null ? new String[]{'%' + escapeLike(constraint) + '%'} : null,
                "filterprefix DESC, favorite DESC, can_edit DESC, name ASC");
    }

    /**
     * The projection test mirrors the selection but matches only at the start of the name, since
     * its pattern is the escaped text plus "%".
     */
    private String[] buildProjection(String constraint) {
        ArrayList<String> columns = new ArrayList<>(projectionColumns);
        if (constraint == null) {
            // A constant, so ORDER BY filterprefix still has a column to sort on without a filter.
            columns.add("1 AS filterprefix");
        } else {
            // The filter text is quoted as an SQL literal because the projection cannot take bind arguments
            columns.add("CASE WHEN name LIKE " + DatabaseUtils.sqlEscapeString(escapeLike(constraint) + "%") + " ESCAPE '\\' THEN 1 ELSE 0 END AS filterprefix");
        }
        return columns.toArray(new String[columns.size()]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        EditText input = (EditText) root.findViewById(R.id.subreddit_input);
        input.setHint(R.string.pick_multireddit_hint);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, getCursorAdapter and getLoginAdapter return null.
        this.multiredditAdapter = null;
    }

    @Override
    public void onClick(View v) {
        // Option rows and multireddit rows both arrive here. They are told apart only by whether
        // the name text equals one of the two option labels.
        if (v.getId() == R.id.name_frame || v.getId() == R.id.root) {
            String name = ((TextView) v.findViewById(R.id.name)).getText().toString();
            if (getString(R.string.back_to_subreddits).equals(name)) {
                replaceFragment();
            } else if (getString(R.string.create_multireddit).equals(name)) {
                canUseSubredditControls();
            } else {
                // The multi was tagged on the name frame by MultiredditCursorAdapter.bindView.
                LabeledMulti pickedMulti = (LabeledMulti) v.getTag(R.id.TAG_MULTIREDDIT);
                EventBus.getDefault().post(new MultiredditPickedEvent(pickedMulti));
            }
            // Runs after every row pick: a dialog closes, while the embedded list rebinds through
            // selectSubreddit to move the highlight.
            if (getShowsDialog()) {
                dismissAllowingStateLoss();
            } else {
                selectSubreddit(name);
            }
        } else if (v.getId() == R.id.favorite) {
            // A CheckBox toggles itself before its click listener runs, so isChecked is already
            // the new state.
            setFavorite((LabeledMulti) v.getTag(R.id.TAG_MULTIREDDIT), ((CheckBox) v).isChecked());

            // The broadcast restarts the loader, so the list re-sorts with favorites first.
            PickMultiredditDialog.setupInputWatcher();
        } else if (v.getId() == R.id.edit_button) {
            MultiEditDialog.newInstance((LabeledMulti) v.getTag(R.id.TAG_MULTIREDDIT)).show(getFragmentManager(), "edit_multireddit");
        } else {
            // Any other view id is handled by the base class.
            super.onClick(v);
        }
    }

    private void canUseSubredditControls() {
        // Creation needs an account because the new path is built from the username.
        if (AppSettings.getInstance().isLoggedIn()) {
            CreateMultiredditDialog.newInstance().show(getFragmentManager(), "create_multireddit");
        } else {
            Toast.makeText(getActivity(), R.string.create_multireddit_requires_login, Toast.LENGTH_LONG).show();
        }
    }

    private void setFavorite(LabeledMulti multi, boolean isFavorite) {
        ContentValues cv = new ContentValues();
        cv.put("favorite", isFavorite ? 1 : 0);
        // Matched by path ignoring case, like MultiredditSaver's lookup; every row with that path
        // is updated.
        getActivity().getContentResolver().update(
                MultiredditsContract.getContentUri(),
                cv,
                "LOWER(path) = LOWER(?)",
                new String[] { RedditUrls.getMultiPath(multi) });
    }

    /**
     * Builds and transmits the pick. Dismisses the dialog if applicable.
     */
    @Override
    protected void onPickClicked(View buttonView) {
        // The typed text becomes both the name and a "/me/m/" path. For example, "cats" gives
        // "/me/m/cats", which MultiredditSaver stores as editable.
        String item = getInputText();
        LabeledMulti multi = new LabeledMulti();
        multi.setName(item);
        multi.setPath("/me/m/"+item);
        EventBus.getDefault().post(new MultiredditPickedEvent(multi));
        if (getShowsDialog()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void selectSubreddit(String subreddit) {
        // The argument is ignored; rebinding alone lets bindView recompute the highlight against
        // the threads fragment.
        getCursorAdapter().notifyDataSetChanged();
    }

    @Override
    protected CursorAdapter getCursorAdapter() {
        return this.multiredditAdapter;
    }

    @Override
    protected LoginListener getLoginAdapter() {
        // The same adapter serves as login listener, so its owner labels follow login changes.
        return this.multiredditAdapter;
    }

    /**
     * Left empty so that subreddit picks do nothing in this multireddit list.
     */
    @Override
    @Subscribe
    public void onPickReddits(RedditsPickedEvent event) {
        // Do nothing; This is a multi
    }

    @Subscribe
    public void onPickMultireddit(MultiredditPickedEvent event) {
        hideKeyboard();
        MainActivity ma = getMainActivity();
        // Without a MainActivity the pick is ignored.
        if (ma != null) {
            ma.prepareForSubredditChange();
            // Pops entries left by the three listed transitions until the call returns false; the
            // loop body is empty.
            while (ma.popBackStackEntry(
                    ScreenTransition.FROM_INTENT_OPEN_REDDIT,
                    ScreenTransition.FROM_THREADS_GO_HOME,
                    ScreenTransition.FROM_REDDITS_OPEN_REDDIT));
            AppSettings settings = AppSettings.getInstance();
            ThreadItemFragment threadsFragment = ThreadItemFragment.newMultiInstance(
                    event.multi,
                    settings.getThreadSort(),
                    settings.getThreadSortSub());
            // Tagged "threads", the tag MultiredditCursorAdapter looks up to highlight the open
            // multireddit. Adding it under FROM_REDDITS_OPEN_REDDIT lets the next pick pop it
            // again.
            getFragmentManager().beginTransaction()
                    .replace(R.id.threads_frame, threadsFragment, "threads")
                    .addToBackStack(ScreenTransition.FROM_REDDITS_OPEN_REDDIT.name())
                    .commit();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Listeners are told of every dismissal, whatever caused it.
        EventBus.getDefault().post(new DialogDismissedEvent());
    }

    @Override
    protected void registerRefreshReceiver() {
        // Must be paired with unregisterRefreshReceiver, since Android throws when unregistering a
        // receiver that is not registered.
        getActivity().registerReceiver(refreshReceiver2, refreshFilter2);
    }

    @Override
    protected void unregisterRefreshReceiver() {
        getActivity().unregisterReceiver(refreshReceiver2);
    }

    /**
     * Broadcast intent telling the multireddit fragment to refresh itself.
     */
    public static void setupInputWatcher() {
        // Sent through the application context, so static callers need no Activity. Every
        // registered instance restarts its loader.
        RedditIsFunApplication.getAppContext().sendBroadcast(new Intent("com.syrevo.android.reddit.ACTION_REFRESH_MULTIREDDITS"));
    }

    @Override
    @Subscribe
    public void onLogout(LogoutEvent event) {
        // After logout the multireddit list is replaced.
        replaceFragment();
    }

}
