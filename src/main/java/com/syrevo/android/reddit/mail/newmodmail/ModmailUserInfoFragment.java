/*
 * Shows a summary of one modmail user: their name, account age, up to three of their newest posts,
 * comments and modmail conversations, and whether they are muted. It also has buttons to open the
 * user's profile and to mute or unmute them. newInstance sets the user and conversation as
 * arguments, onCreate reads them, and onCreateView binds the views and fills every section once.
 * Muting or unmuting starts a background task and changes the local mute status at once, then a
 * posted refresh redraws the mute section and shows progress while the task runs. While started,
 * the fragment listens on the default event bus for conversation updates that carry a fresh copy
 * of the same user, and it redraws from that copy.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.utils.DateFormatUtils;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.mail.newmodmail.events.ConversationUpdatedEvent;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailRecentComment;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailRecentConvo;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailRecentPost;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailUser;
import com.syrevo.android.reddit.mail.newmodmail.tasks.MuteUserTask;
import com.syrevo.android.reddit.mail.newmodmail.tasks.UnmuteUserTask;
import com.syrevo.android.reddit.user.ProfileActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ModmailUserInfoFragment extends BaseFragment {

	/**
	 * Used as the date of any recent item whose date is null, so in the newest-first sorts such
	 * items come after every item dated later than the epoch.
	 */
	private static final Date EPOCH = new Date(0L);


	/**
	 * Stores both objects as parcelables under the keys onCreate reads. Both are required:
	 * onCreateView dereferences the user, and toggleMuteUser uses the conversation id.
	 */
	public static ModmailUserInfoFragment newInstance(ModmailUser user,
			ModmailConversation convo) {
		ModmailUserInfoFragment fragment = new ModmailUserInfoFragment();
		Bundle bundle = new Bundle();
        bundle.putParcelable("com.exampledev.android.reddit.KEY_USER", user);
		bundle.putParcelable("com.exampledev.android.reddit.KEY_CONVERSATION", convo);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Set in onCreateView and released in onDestroyView, which relies on onCreateView having run.
	 */
	private Unbinder unbinder;

	@BindView(R.id.username) TextView mUsername;
	@BindView(R.id.account_age) TextView mAccountAge;

	@BindView(R.id.recent_post_1) TextView mRecentPost1;
	@BindView(R.id.recent_post_2) TextView mRecentPost2;
	@BindView(R.id.recent_post_3) TextView mRecentPost3;
	@BindView(R.id.no_recent_posts) TextView mNoRecentPosts;
	@BindView(R.id.recent_posts_container) ViewGroup mRecentPostsContainer;

	@BindView(R.id.recent_comment_1) TextView mRecentComment1;
	@BindView(R.id.recent_comment_2) TextView mRecentComment2;
	@BindView(R.id.recent_comment_3) TextView mRecentComment3;
	@BindView(R.id.no_recent_comments) TextView mNoRecentComments;
	@BindView(R.id.recent_comments_container) ViewGroup mRecentCommentsContainer;

	@BindView(R.id.recent_message_1) TextView mRecentMessage1;
	@BindView(R.id.recent_message_2) TextView mRecentMessage2;
	@BindView(R.id.recent_message_3) TextView mRecentMessage3;
	@BindView(R.id.no_recent_messages) TextView mNoRecentMessages;
	@BindView(R.id.recent_messages_container) ViewGroup mRecentMessagesContainer;
    /**
     * Each mute button has an icon and a progress view, and updateMuteState switches between them
     * while a request is running.
     */
    @BindView(R.id.mute_info) TextView mMuteInfo;
    @BindView(R.id.modmail_mute_user) View mMuteUser;
    @BindView(R.id.modmail_mute_user_icon) View mMuteUserIcon;
    @BindView(R.id.modmail_mute_user_progress) View mMuteUserProgress;
    @BindView(R.id.modmail_unmute_user) View mUnmuteUser;
    @BindView(R.id.modmail_unmute_user_icon) View mUnmuteUserIcon;
    @BindView(R.id.modmail_unmute_user_progress) View mUnmuteUserProgress;

	/**
	 * Replaced whole when a matching ConversationUpdatedEvent arrives; the mute toggle edits its
	 * mute status in place.
	 */
	private ModmailUser user;
    private ModmailConversation conversation;

    /**
     * Kept so that isMuteTaskRunning can tell whether a request is in flight and onDestroy can
     * cancel it. A finished task stays referenced until a new one replaces it or onDestroy clears
     * it.
     */
    private MuteUserTask muteUserTask;
    private UnmuteUserTask unmuteUserTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Assumes the arguments exist, which holds when the fragment is built through newInstance.
        user = args.getParcelable("com.exampledev.android.reddit.KEY_USER");
		conversation = args.getParcelable("com.exampledev.android.reddit.KEY_CONVERSATION");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modmail_user_info, container, false);

		unbinder = ButterKnife.bind(this, view);

		// Every update method below writes to bound views, so all of them must run after
		// ButterKnife.bind.
		mUsername.setText(user.getName());

		updateAccountAge();
		updateRecentPosts();
		updateRecentComments();
		updateRecentMessages();
		updateMuteState();

		return view;
	}

	/**
	 * Shows the formatted age when the creation date is known and hides the row otherwise. A user
	 * named reddit, in any letter case, is then always shown with an age computed from a fixed
	 * seconds value, which overrides the first two lines.
	 */
	private void updateAccountAge() {
		mAccountAge.setVisibility(user.getCreated() != null ? View.VISIBLE : View.GONE);
		mAccountAge.setText(user.getCreated() != null
				? DateFormatUtils.formatAge(user.getCreated())
				: null);

		if ("reddit".equalsIgnoreCase(user.getName())) {
			mAccountAge.setVisibility(View.VISIBLE);
			mAccountAge.setText(DateFormatUtils.formatAgeFromSeconds(1134104400L));
		}
	}

	/**
	 * Shows one text row per post, newest first, for up to three posts, or only the no-posts label
	 * when there are none. The branch is picked by the size of the user's map, while titles and
	 * permalinks come from the sorted copy. For example, with five posts the third branch shows
	 * the three newest and ignores the rest.
	 */
	private void updateRecentPosts() {
		List<ModmailRecentPost> posts = sortRecentPosts();
		if (user.getRecentPosts().isEmpty()) {
			mNoRecentPosts.setVisibility(View.VISIBLE);
			mRecentPost1.setVisibility(View.GONE);
			mRecentPost2.setVisibility(View.GONE);
			mRecentPost3.setVisibility(View.GONE);
		} else if (user.getRecentPosts().size() == 1) {
			mNoRecentPosts.setVisibility(View.GONE);
			mRecentPost1.setVisibility(View.VISIBLE);
			mRecentPost2.setVisibility(View.GONE);
			mRecentPost3.setVisibility(View.GONE);
			mRecentPost1.setText(posts.get(0).getTitle());
			// Each click opens that post's permalink through RedditLinkClickListener.
			mRecentPost1.setOnClickListener(new RedditLinkClickListener(this, posts.get(0).getPermalink()));
		} else if (user.getRecentPosts().size() == 2) {
			mNoRecentPosts.setVisibility(View.GONE);
			mRecentPost1.setVisibility(View.VISIBLE);
			mRecentPost2.setVisibility(View.VISIBLE);
			mRecentPost3.setVisibility(View.GONE);
			mRecentPost1.setText(posts.get(0).getTitle());
			mRecentPost2.setText(posts.get(1).getTitle());
			mRecentPost1.setOnClickListener(new RedditLinkClickListener(this, posts.get(0).getPermalink()));
			mRecentPost2.setOnClickListener(new RedditLinkClickListener(this, posts.get(1).getPermalink()));
		} else if (user.getRecentPosts().size() >= 3) {
			mNoRecentPosts.setVisibility(View.GONE);
			mRecentPost1.setVisibility(View.VISIBLE);
			mRecentPost2.setVisibility(View.VISIBLE);
			mRecentPost3.setVisibility(View.VISIBLE);
			mRecentPost1.setText(posts.get(0).getTitle());
			mRecentPost2.setText(posts.get(1).getTitle());
			mRecentPost3.setText(posts.get(2).getTitle());
			mRecentPost1.setOnClickListener(new RedditLinkClickListener(this, posts.get(0).getPermalink()));
			mRecentPost2.setOnClickListener(new RedditLinkClickListener(this, posts.get(1).getPermalink()));
			mRecentPost3.setOnClickListener(new RedditLinkClickListener(this, posts.get(2).getPermalink()));
		}
	}

	/**
	 * Follows the same rules as the posts section: up to three comment rows, newest first, each
	 * labelled with the comment's text.
	 */
	private void updateRecentComments() {
		List<ModmailRecentComment> comments = sortRecentComments();
		if (user.getRecentComments().isEmpty()) {
			mNoRecentComments.setVisibility(View.VISIBLE);
			mRecentComment1.setVisibility(View.GONE);
			mRecentComment2.setVisibility(View.GONE);
			mRecentComment3.setVisibility(View.GONE);
		} else if (user.getRecentComments().size() == 1) {
			mNoRecentComments.setVisibility(View.GONE);
			mRecentComment1.setVisibility(View.VISIBLE);
			mRecentComment2.setVisibility(View.GONE);
			mRecentComment3.setVisibility(View.GONE);
			mRecentComment1.setText(comments.get(0).getText());
			mRecentComment1.setOnClickListener(new RedditLinkClickListener(this, comments.get(0).getPermalink()));
		} else if (user.getRecentComments().size() == 2) {
			mNoRecentComments.setVisibility(View.GONE);
			mRecentComment1.setVisibility(View.VISIBLE);
			mRecentComment2.setVisibility(View.VISIBLE);
			mRecentComment3.setVisibility(View.GONE);
			mRecentComment1.setText(comments.get(0).getText());
			mRecentComment2.setText(comments.get(1).getText());
			mRecentComment1.setOnClickListener(new RedditLinkClickListener(this, comments.get(0).getPermalink()));
			mRecentComment2.setOnClickListener(new RedditLinkClickListener(this, comments.get(1).getPermalink()));
		} else if (user.getRecentComments().size() >= 3) {
			mNoRecentComments.setVisibility(View.GONE);
			mRecentComment1.setVisibility(View.VISIBLE);
			mRecentComment2.setVisibility(View.VISIBLE);
			mRecentComment3.setVisibility(View.VISIBLE);
			mRecentComment1.setText(comments.get(0).getText());
			mRecentComment2.setText(comments.get(1).getText());
			mRecentComment3.setText(comments.get(2).getText());
			mRecentComment1.setOnClickListener(new RedditLinkClickListener(this, comments.get(0).getPermalink()));
			mRecentComment2.setOnClickListener(new RedditLinkClickListener(this, comments.get(1).getPermalink()));
			mRecentComment3.setOnClickListener(new RedditLinkClickListener(this, comments.get(2).getPermalink()));
		}
	}

	/**
	 * Follows the same rules for recent modmail conversations, labelled by subject. Their
	 * permalinks open through ModmailUriClickListener in ModmailActivity rather than in
	 * MainActivity.
	 */
	private void updateRecentMessages() {
		List<ModmailRecentConvo> messages = sortRecentMessages();
		if (user.getRecentConvos().isEmpty()) {
			mNoRecentMessages.setVisibility(View.VISIBLE);
			mRecentMessage1.setVisibility(View.GONE);
			mRecentMessage2.setVisibility(View.GONE);
			mRecentMessage3.setVisibility(View.GONE);
		} else if (user.getRecentConvos().size() == 1) {
			mNoRecentMessages.setVisibility(View.GONE);
			mRecentMessage1.setVisibility(View.VISIBLE);
			mRecentMessage2.setVisibility(View.GONE);
			mRecentMessage3.setVisibility(View.GONE);
			mRecentMessage1.setText(messages.get(0).getSubject());
			mRecentMessage1.setOnClickListener(
					new ModmailUriClickListener(this, messages.get(0).getPermalink()));
		} else if (user.getRecentConvos().size() == 2) {
			mNoRecentMessages.setVisibility(View.GONE);
			mRecentMessage1.setVisibility(View.VISIBLE);
			mRecentMessage2.setVisibility(View.VISIBLE);
			mRecentMessage3.setVisibility(View.GONE);
			mRecentMessage1.setText(messages.get(0).getSubject());
			mRecentMessage2.setText(messages.get(1).getSubject());
			mRecentMessage1.setOnClickListener(
					new ModmailUriClickListener(this, messages.get(0).getPermalink()));
			mRecentMessage2.setOnClickListener(
					new ModmailUriClickListener(this, messages.get(1).getPermalink()));
		} else if (user.getRecentConvos().size() >= 3) {
			mNoRecentMessages.setVisibility(View.GONE);
			mRecentMessage1.setVisibility(View.VISIBLE);
			mRecentMessage2.setVisibility(View.VISIBLE);
			mRecentMessage3.setVisibility(View.VISIBLE);
			mRecentMessage1.setText(messages.get(0).getSubject());
			mRecentMessage2.setText(messages.get(1).getSubject());
			mRecentMessage3.setText(messages.get(2).getSubject());
			mRecentMessage1.setOnClickListener(
					new ModmailUriClickListener(this, messages.get(0).getPermalink()));
			mRecentMessage2.setOnClickListener(
					new ModmailUriClickListener(this, messages.get(1).getPermalink()));
			mRecentMessage3.setOnClickListener(
					new ModmailUriClickListener(this, messages.get(2).getPermalink()));
		}
	}

	/**
	 * Copies the values of the user's posts map into a new list and sorts that list newest first;
	 * the map itself is not reordered.
	 */
	private List<ModmailRecentPost> sortRecentPosts() {
		List<ModmailRecentPost> out = new ArrayList<>(user.getRecentPosts().size());
		out.addAll(user.getRecentPosts().values());

		// The comparison is reversed: an earlier lhs returns 1 and so goes later in the list. For
		// example, times of 100, null and 500 ms sort to 500, 100, null, with the null treated as
		// the epoch. Equal dates keep their order from the map, because Collections.sort is
		// stable.
		Collections.sort(out, new Comparator<ModmailRecentPost>() {
			public int compare(ModmailRecentPost lhs, ModmailRecentPost rhs) {
				Date lhsDate = (lhs.getDate() != null ? lhs.getDate() : EPOCH);
				Date rhsDate = (rhs.getDate() != null ? rhs.getDate() : EPOCH);
				if (lhsDate.before(rhsDate)) {
					return 1;
				} else if (lhsDate.after(rhsDate)) {
					return -1;
				} else {
					return 0;
				}
			}
		});

		return out;
	}

	/**
	 * Does the same newest-first copy and sort as sortRecentPosts, for comments.
	 */
	private List<ModmailRecentComment> sortRecentComments() {
		List<ModmailRecentComment> out = new ArrayList<>(user.getRecentComments().size());
		out.addAll(user.getRecentComments().values());

		Collections.sort(out, new Comparator<ModmailRecentComment>() {
			public int compare(ModmailRecentComment lhs, ModmailRecentComment rhs) {
				Date lhsDate = (lhs.getDate() != null ? lhs.getDate() : EPOCH);
				Date rhsDate = (rhs.getDate() != null ? rhs.getDate() : EPOCH);
				if (lhsDate.before(rhsDate)) {
					return 1;
				} else if (lhsDate.after(rhsDate)) {
					return -1;
				} else {
					return 0;
				}
			}
		});

		return out;
	}

	/**
	 * Does the same newest-first copy and sort, for recent conversations.
	 */
	private List<ModmailRecentConvo> sortRecentMessages() {
		List<ModmailRecentConvo> out = new ArrayList<>(user.getRecentConvos().size());
		out.addAll(user.getRecentConvos().values());

		Collections.sort(out, new Comparator<ModmailRecentConvo>() {
			public int compare(ModmailRecentConvo lhs, ModmailRecentConvo rhs) {
				Date lhsDate = (lhs.getDate() != null ? lhs.getDate() : EPOCH);
				Date rhsDate = (rhs.getDate() != null ? rhs.getDate() : EPOCH);
				if (lhsDate.before(rhsDate)) {
					return 1;
				} else if (lhsDate.after(rhsDate)) {
					return -1;
				} else {
					return 0;
				}
			}
		});

		return out;
	}

    /**
     * While a mute or unmute task runs, leaves the buttons and mute info as they are and only
     * swaps both icons for progress views. Otherwise it shows the unmute button and the mute info
     * when the user is muted, or just the mute button when not.
     */
    private void updateMuteState() {
		final boolean isMuteActionLoading = isMuteTaskRunning();

		if (!isMuteActionLoading) {
            if (user.getMuteStatus().isMuted()) {
                mMuteUser.setVisibility(View.GONE);
                mUnmuteUser.setVisibility(View.VISIBLE);
                mMuteInfo.setVisibility(View.VISIBLE);

                // With an end date, the info line gives the formatted duration and the reason;
                // without one, it gives the reason only.
                Date endAt = user.getMuteStatus().getEndDate();
                if (endAt != null) {
                    String formattedEndAt = DateFormatUtils.formatDuration(endAt);
                    mMuteInfo.setText(getString(R.string.modmail_mute_duration_and_reason, formattedEndAt, user.getMuteStatus().getReason()));
                } else {
                    mMuteInfo.setText(getString(R.string.modmail_mute_reason, user.getMuteStatus().getReason()));
                }
            } else {
                mMuteUser.setVisibility(View.VISIBLE);
                mUnmuteUser.setVisibility(View.GONE);
                mMuteInfo.setVisibility(View.GONE);
            }
        }

        mMuteUserIcon.setVisibility(isMuteActionLoading ? View.GONE : View.VISIBLE);
        mUnmuteUserIcon.setVisibility(isMuteActionLoading ? View.GONE : View.VISIBLE);
        mMuteUserProgress.setVisibility(isMuteActionLoading ? View.VISIBLE : View.GONE);
        mUnmuteUserProgress.setVisibility(isMuteActionLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Posted to the fragment's view; the isAdded check skips the redraw if the fragment was
     * detached before the post ran.
     */
    private final Runnable refreshRunnable = new Runnable() {
        public void run() {
            if (!isAdded()) {
                return;
            }
            updateMuteState();
        }
    };

    /**
     * Removing any pending copy first keeps at most one refresh queued, so several quick calls
     * cause a single redraw. Does nothing when there is no view.
     */
    private void scheduleRefresh() {
        View view = getView();
        if (view != null) {
            view.removeCallbacks(refreshRunnable);
            view.post(refreshRunnable);
        }
    }

    /**
     * True only if a task exists and reports RUNNING; a task that is pending or finished counts as
     * not running.
     */
    private boolean isMuteTaskRunning() {
        final boolean isMuteActionLoading;
        final boolean muting = muteUserTask != null && muteUserTask.getStatus() == AsyncTask.Status.RUNNING;
        final boolean unmuting = unmuteUserTask != null && unmuteUserTask.getStatus() == AsyncTask.Status.RUNNING;
        isMuteActionLoading = muting || unmuting;
        return isMuteActionLoading;
    }

	@Override
	public void onStart() {
		super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped don't reach onUpdatedConversation.
        EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
        EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Releases the bound view fields; onCreateView binds them again if the view is recreated.
		unbinder.unbind();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
        // Cancels any pending mute or unmute request, allowing interruption, and drops the
        // reference so the task isn't reused.
        if (muteUserTask != null) {
            muteUserTask.cancel(true);
            muteUserTask = null;
        }
        if (unmuteUserTask != null) {
            unmuteUserTask.cancel(true);
            unmuteUserTask = null;
        }
		super.onDestroy();
	}

	@OnClick(R.id.view_profile)
	public void onClickViewProfile() {
		// Opens the profile screen for this user, passing the user's name as an extra.
		Intent intent = new Intent(getActivity().getApplicationContext(),
                ProfileActivity.class);
		intent.putExtra("com.example.android.reddit.username", user.getName());
		startActivity(intent);
	}

    /**
     * Both buttons share this handler, so the request sent depends on the current local mute
     * status, not on which button was tapped. Taps while a request is running are ignored.
     */
    @OnClick({R.id.modmail_mute_user, R.id.modmail_unmute_user})
    public void toggleMuteUser() {
	    if (isMuteTaskRunning()) {
	        return;
        }

	    if (user.getMuteStatus().isMuted()) {
	        // Unmute the user
	        unmuteUserTask = new UnmuteUserTask(conversation.getId(), getContext());
	        // The local status changes right after the task starts, so the redraw shows the new
	        // state at once. The reason and end date are cleared because they belonged to the mute
	        // being removed.
	        TaskExecutors.execute(unmuteUserTask, new String[0]);
	        user.getMuteStatus().setMuted(false);
	        user.getMuteStatus().setReason(null);
	        user.getMuteStatus().setEndDate(null);
        } else {
	        // Mute the user
            muteUserTask = new MuteUserTask(conversation.getId(), getContext());
            TaskExecutors.execute(muteUserTask, new String[0]);
            // Only the muted flag is set here. The reason and end date stay as they were until an
            // update event brings a fresh user.
            user.getMuteStatus().setMuted(true);
        }

        // The redraw runs on a later pass of the view's message queue; while either task reports
        // RUNNING, it shows the progress views.
        scheduleRefresh();
    }

    @Subscribe
	public void onUpdatedConversation(ConversationUpdatedEvent event) {
		// Applies only updates whose response carries a user with the same id. The whole user
		// object is swapped, so any local mute edits are replaced by the response's values.
		if (event.response.getUser() != null && user.getId().equals(event.response.getUser().getId())) {
			user = event.response.getUser();
			scheduleRefresh();
		}
	}

	/**
	 * Holds the fragment weakly so the listener doesn't keep it alive; a click after the fragment
	 * is gone does nothing.
	 */
	private static class RedditLinkClickListener implements View.OnClickListener {
		private WeakReference<ModmailUserInfoFragment> fragment;
		private String url;

		public RedditLinkClickListener(ModmailUserInfoFragment fragment, String url) {
			this.fragment = new WeakReference<>(fragment);
			this.url = url;
		}

		public void onClick(View v) {
			ModmailUserInfoFragment f = fragment.get();
			if (f == null) {
				return;
			}

			// Converts the web permalink with RedditUrls.parseWebUri and opens it in MainActivity
			// through an explicit component.
			f.startActivity(new Intent(Intent.ACTION_VIEW, RedditUrls.parseWebUri(url),
					RedditIsFunApplication.getAppContext(), MainActivity.class));
		}
	}

	/**
	 * Works like RedditLinkClickListener, but parses the permalink as a plain URI and opens it in
	 * ModmailActivity.
	 */
	private static class ModmailUriClickListener implements View.OnClickListener {
		private WeakReference<ModmailUserInfoFragment> fragment;
		private String url;

		public ModmailUriClickListener(ModmailUserInfoFragment fragment, String url) {
			this.fragment = new WeakReference<>(fragment);
			this.url = url;
		}

		public void onClick(View v) {
			ModmailUserInfoFragment f = fragment.get();
			if (f == null) {
				return;
			}

			f.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url),
					RedditIsFunApplication.getAppContext(), ModmailActivity.class));
		}
	}
}
