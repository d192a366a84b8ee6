/*
 * Shows a subreddit's sidebar, either inside an AlertDialog or as a plain embedded view: title,
 * frontpage toggle, subscriber count, moderator links and rendered description. The subreddit name
 * comes from the arguments set by newInstance, both modes build their view through inflateView,
 * and a loader started in onActivityCreated fetches the about data. A load result is stored in
 * thing with mLoadFinished set, and updateContent draws it at once if the fragment is resumed,
 * otherwise on the next onResume. Tapping the body starts SidebarBodyTask, which shares thing and
 * the body text view with this class, and dismissal goes through MainActivity when the fragment is
 * embedded.
 */
package com.syrevo.android.reddit.sidebar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.BaseDialogFragment;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.layout.CheckableImageView;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.reddits.FrontpageChecker;
import com.syrevo.android.reddit.reddits.SubscribeTask;
import com.syrevo.android.reddit.reddits.UnsubscribeRedditTask;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.things.objects.RedditThing;

import java.text.NumberFormat;
import java.util.Locale;

public class SidebarDialogFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<RedditThing> {

    /**
     * Set from the arguments in onCreate; used for the title, the about request, the frontpage
     * subscription tasks and the message link.
     */
    String subreddit;

    @BindView(R.id.title)
    TextView mTitleTextView;

    @BindView(R.id.frontpage_toggle_container)
    View mFrontpageToggleClickContainer;
    @BindView(R.id.frontpage_toggle)
    CheckableImageView mFrontpageToggle;
    @BindView(R.id.frontpage_toggle_label)
    TextView mFrontpageToggleLabel;
    @BindView(R.id.message_moderators_container)
    View mMessageModsButton;
    @BindView(R.id.subscriber_count)
    TextView mSubscribersTextView;
    @BindView(R.id.sidebar_body)
    TextView mContentTextView;
    @BindView(R.id.indeterminate_progress)
    ProgressBar mIndeterminateProgressBar;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    /**
     * Last loaded sidebar data, null until a load finishes or when it produced nothing;
     * SidebarBodyTask reads and updates it, and its selected flag marks a pending or finished
     * re-render.
     */
    RedditThing thing;
    /**
     * True once any load result arrives, even a null one, so onResume knows updateContent has
     * something to show.
     */
    private boolean mLoadFinished;

    private Unbinder unbinder;

    /**
     * The name travels in the arguments bundle so it survives the fragment being recreated;
     * onCreate reads it back under the same "subreddit" key.
     */
    public static SidebarDialogFragment newInstance(String subreddit) {
        SidebarDialogFragment f = new SidebarDialogFragment();
        Bundle args = new Bundle();
        args.putString("subreddit", subreddit);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        subreddit = args.getString("subreddit");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In dialog mode the content view is built by onCreateDialog instead, so this path
        // inflates only for the embedded case.
        if (getShowsDialog()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflateView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = inflateView();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setTitle(getString(R.string.r_subreddit, subreddit))
                .setView(v)
                .setNeutralButton(R.string.done, null);
        return alertDialogBuilder.create();
    }

    private View inflateView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View v = layoutInflater.inflate(R.layout.sidebar_dialog, null);
        // Binding must come before any of the fields below are touched; the unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        // Set the dynamic content
        mTitleTextView.setVisibility(getShowsDialog() ? View.GONE : View.VISIBLE);
        // The dialog shows the same r/ title in its title bar, which is why the inline title above
        // is hidden in dialog mode.
        mTitleTextView.setText(getString(R.string.r_subreddit, subreddit));
        // The initial toggle state comes from FrontpageChecker for this activity, not from the
        // loaded data.
        boolean isFrontpage = FrontpageChecker.isFrontpageSubreddit(getActivity(), subreddit);
        mFrontpageToggle.setChecked(isFrontpage);
        mFrontpageToggleLabel.setText(isFrontpage ? R.string.frontpage_on : R.string.frontpage_off);

        // Set up button listeners
        mFrontpageToggleClickContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, the toggle and label flip immediately, and the subscribe or
                // unsubscribe request runs on the fixed pool without the UI waiting for its
                // result.
                if (AppSettings.getInstance().isLoggedIn()) {
                    mFrontpageToggle.toggle();
                    if (mFrontpageToggle.isChecked()) {
                        mFrontpageToggleLabel.setText(R.string.frontpage_on);
                        TaskExecutors.executeOnFixedPool(new SubscribeTask(subreddit, getActivity()), TaskExecutors.emptyStrings);
                    } else {
                        mFrontpageToggleLabel.setText(R.string.frontpage_off);
                        TaskExecutors.executeOnFixedPool(new UnsubscribeRedditTask(subreddit, getActivity()), TaskExecutors.emptyStrings);
                    }
                } else {
                    // A logged-out tap changes nothing; the login dialog gets request code 1 and
                    // this fragment as target, so the login response comes back through
                    // onActivityResult below.
                    OAuth2Manager.getInstance().showLoginDialog(
                            R.string.subscribe_requires_login,
                            1,
                            SidebarDialogFragment.this);
                }
            }
        });

        mMessageModsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a compose-message URI addressed to "/r/" plus the subreddit name and
                // opens it as a string through the app's link handling.
                IntentFilterUtils.openLink(
                        RedditUrls.composeMessageUri("/r/" + subreddit, null, null).toString(),
                        false, null, null, null, getActivity(), null);
            }
        });

        v.findViewById(R.id.moderators_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moderators open in a separate dialog fragment tagged "moderators".
                ModeratorsDialogFragment.newInstance(subreddit).show(getFragmentManager(), "moderators");
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loader id 0 is the only one used; initLoader reuses an existing loader with that id, so
        // a recreated fragment gets the earlier result instead of starting a new request.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers results that arrived while the fragment was paused, since onThingLoaded only
        // draws when resumed.
        if (mLoadFinished) {
            updateContent();
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, which is why updateProgress checks mProgressBar before
        // using it.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /* LoaderCallbacks<RedditThing> */

    @Override
    public Loader<RedditThing> onCreateLoader(int i, Bundle bundle) {
        // The id and bundle are ignored; the loader always fetches the about data for the current
        // subreddit.
        return new SubredditSidebarLoader(getActivity(), subreddit);
    }

    @Override
    public void onLoadFinished(Loader<RedditThing> thingLoader, RedditThing rawThing) {
        onThingLoaded(thingLoader, rawThing);
    }

    public void onThingLoaded(Loader<RedditThing> loader, RedditThing thing) {
        this.thing = thing;
        mLoadFinished = true;
        // Drawing only while resumed keeps view access inside the window where the views are
        // bound; otherwise onResume picks the result up.
        if (isResumed()) {
            updateContent();
        }
    }

    @Override
    public void onLoaderReset(Loader<RedditThing> thingLoader) {
    }


    private void updateContent() {
        mContentTextView.setVisibility(View.VISIBLE);
        // A null thing means the load produced no data, so the body shows an error message and the
        // subscriber count stays hidden.
        if (thing != null) {
            // Grouping follows the default locale, e.g. 12345 subscribers become "12,345" in a US
            // English locale.
            NumberFormat nf = NumberFormat.getIntegerInstance(Locale.getDefault());
            mSubscribersTextView.setText(getString(R.string.n_subscribers, nf.format(thing.getSubscribers())));
            mSubscribersTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText(thing.getText());
            // The thing is tagged under TAG_VIEW_CLICK, and LinkMovementMethod makes link spans in
            // the text respond to taps.
            mContentTextView.setTag(R.id.TAG_VIEW_CLICK, thing);
            mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mContentTextView.setText(R.string.error_loading_sidebar);
        }
        // Both progress bars are hidden whether the load succeeded or not.
        mIndeterminateProgressBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    public void updateProgress(int progress) {
        if (isResumed() && mProgressBar != null) {
            // Integer division by 100, so a reported 5000 shows as 50 and anything below 100 shows
            // as 0.
            mProgressBar.setProgress(progress / 100);
        }
    }

    @Override
    public void dismiss() {
        // When embedded there is no dialog to close, so the host activity removes the sidebar
        // itself.
        if (getShowsDialog()) {
            super.dismiss();
        } else {
            getMainActivity().dismissSidebar();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getShowsDialog()) {
            super.dismissAllowingStateLoss();
        } else {
            getMainActivity().dismissSidebar();
        }
    }

    private MainActivity getMainActivity() {
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        return (MainActivity) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Give OAuth2Manager a chance to handle the auth login response first
        if (!OAuth2Manager.getInstance().handleAuthResult(requestCode, resultCode, data)) {
            // Otherwise fall back to the default handling
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.sidebar_body)
    public void onClickSidebarBody() {
        // Taps are ignored before data has loaded, while the fragment is not resumed, and while
        // the thing is selected. SidebarBodyTask sets that flag before it starts and keeps it
        // after success, so the re-render runs at most once unless it fails or is cancelled.
        if (isResumed() && thing != null && !thing.isSelected()) {
            TaskExecutors.executeOnSharedPool(new SidebarBodyTask(this), TaskExecutors.emptyVoids);
        }
    }

}
