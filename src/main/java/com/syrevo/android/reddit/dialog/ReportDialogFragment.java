/*
 * Shows a dialog for reporting a comment, message or post by picking a rule as the reason. On each
 * resume it queries the cached rules for the subreddit, plus the site-wide rules, and builds radio
 * buttons for them under section headers. If there are no subreddit rules, or the oldest sync is
 * over a day old, RulesFetchTask reloads them. RulesQueryHandler then deletes the cached rows, and
 * once that delete completes it rebuilds the options and stores the new rows. The positive button
 * sends a ReportRequest with the chosen rule's short name and a reason type taken from the
 * button's position.
 */
package com.syrevo.android.reddit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.Unbinder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.RedditIdUtils;
import com.syrevo.android.reddit.tasks.ReportRequest;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.reddits.rules.ReportReason;
import com.syrevo.android.reddit.reddits.rules.RulesContract;
import com.syrevo.android.reddit.reddits.rules.RulesLoadTask;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.fragments.SafeDialogFragment;
import com.syrevo.android.reddit.reddits.rules.SubredditRule;
import com.syrevo.android.reddit.reddits.rules.SubredditRuleWrapper;

import org.apache.commons.lang3.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportDialogFragment extends SafeDialogFragment {

	/**
	 * Query results arrive under TOKEN_CHANGED, and the delete that comes before storing freshly
	 * fetched rules finishes under TOKEN_REFRESHED.
	 */
	private static final int TOKEN_CHANGED = 1;
	private static final int TOKEN_REFRESHED = 2;
	private static final long STALE_DATA_THRESHOLD = DateUtils.DAY_IN_MILLIS;
	/**
	 * Site-wide rules are stored in the same table under this pseudo subreddit name, so one query
	 * can return both sets.
	 */
	private static final String SUBREDDIT_SITE = ".site_rules";

	private ReportDialogFragment.RulesQueryHandler queryHandler;

	@BindView(R.id.content)
	View mContentView;
	@BindView(R.id.progress)
	View mProgressView;
	@BindView(R.id.report_reasons_radio_group)
	RadioGroup mReportReasonsRadioGroup;
	@BindView(R.id.report_reason_other)
	RadioButton mOtherReasonRadioButton;
	@BindView(R.id.other_reason)
	EditText mOtherReasonEditText;

	/**
	 * These counts place the new views in the radio group, and getReportReasonType uses them to
	 * sort a checked button into a section.
	 */
	private int subredditRuleCount;
	private int siteRuleCount;
	/**
	 * This is the earliest sync_date among the shown rules; clearRules resets it to Long.MAX_VALUE
	 * so the first real time replaces it.
	 */
	private long oldestSyncTime;

	private String thingName;
	private String subreddit;
	private Unbinder unbinder;

	/**
	 * The values go into the arguments bundle so onCreate can read them back after the fragment is
	 * recreated.
	 */
	public static ReportDialogFragment newInstance(String thingName, String subreddit) {
		ReportDialogFragment df = new ReportDialogFragment();

		Bundle args = new Bundle();
		args.putString("thingName", thingName);
		args.putString("subreddit", subreddit);
		df.setArguments(args);
		return df;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler's constructor reads the activity's content resolver, so the fragment must
		// already be attached here.
		queryHandler = new ReportDialogFragment.RulesQueryHandler(this);
		thingName = getArguments().getString("thingName");
		subreddit = getArguments().getString("subreddit");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AppSettings mSettings = AppSettings.getInstance();
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.report_dialog, null, false);
		unbinder = ButterKnife.bind(this, view);
		return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				mSettings.getThemeColor()))
			.setTitle(getReportTitleRes())
			.setView(view)
			.setPositiveButton(R.string.yes_report, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// A blank reason shows an error toast and sends nothing, but as an AlertDialog
					// button this click still closes the dialog.
					String reason = getReportReason();
					if (!StringUtils.isBlank(reason)) {
						TaskExecutors.execute(new ReportRequest(thingName,
								reason,
								getReportReasonType(),
								subreddit,
								getActivity()));
						Toast.makeText(getActivity(), R.string.reported, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), R.string.error_report_reason_required,
								Toast.LENGTH_LONG).show();
					}
				}
			})
			.setNegativeButton(R.string.Cancel, null)
			.create();
	}

	/**
	 * This picks the title from the thing's kind: "t1" means a comment, "t4" a message, and any
	 * other kind a post.
	 */
	private int getReportTitleRes() {
		final String kind = RedditIdUtils.getKind(thingName);
		if ("t1".equals(kind)) {
			return R.string.report_comment;
		} else if ("t4".equals(kind)) {
			return R.string.report_message;
		} else {
			return R.string.report_post;
		}
	}

	@Override
	public void onDestroyView() {
		if (unbinder != null) {
			unbinder.unbind();
		}
		super.onDestroyView();
	}

	@OnCheckedChanged(R.id.report_reason_other)
	void onReportReasonOtherCheckedChanged(boolean isChecked) {
		mOtherReasonEditText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		if (isChecked) {
			mOtherReasonEditText.requestFocus();
		}
	}

	/**
	 * Section headers are plain TextViews and fail the RadioButton check, so only rule buttons are
	 * matched. A rule button returns its tag, which addRuleOption sets to the rule's short name.
	 * If nothing is checked, the free-text field's contents are used.
	 */
	private String getReportReason() {
		if (mOtherReasonRadioButton.isChecked()) {
			return mOtherReasonEditText.getText().toString();
		}

		int childCount = mReportReasonsRadioGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mReportReasonsRadioGroup.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton rb = (RadioButton) child;
				if (rb.isChecked()) {
					return (String) rb.getTag(R.id.TAG_VIEW_CLICK);
				}
			}
		}
		return mOtherReasonEditText.getText().toString();
	}

	/**
	 * The counter i is 1-based and counts only RadioButtons. With 3 subreddit rules and 2 site
	 * rules, buttons 1–3 are SUBREDDIT_REASON, 4–5 are SITE_REASON, and the appended "other"
	 * button (6) is OTHER_REASON. This depends on addRuleOption keeping the subreddit block ahead
	 * of the site block.
	 */
	private ReportReason getReportReasonType() {
		if (mOtherReasonRadioButton.isChecked()) {
			return ReportReason.OTHER_REASON;
		}

		int i = 0;
		int childCount = mReportReasonsRadioGroup.getChildCount();
		for (int j = 0; j < childCount; j++) {
			View child = mReportReasonsRadioGroup.getChildAt(j);
			if (child instanceof RadioButton) {
				i++;
				RadioButton rb = (RadioButton) child;
				if (rb.isChecked()) {
					if (i <= subredditRuleCount) {
						return ReportReason.SUBREDDIT_REASON;
					} else if (i <= subredditRuleCount + siteRuleCount) {
						return ReportReason.SITE_REASON;
					} else {
						return ReportReason.OTHER_REASON;
					}
				}
			}
		}
		return ReportReason.OTHER_REASON;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The rules are queried again on every resume, and clearRules rebuilds the whole group
		// each time.
		queryRules();
	}

	@Override
	public void onDestroy() {
		// Pending query and delete callbacks are dropped. The null handler also tells
		// RulesFetchTask not to start a delete.
		queryHandler.removeCallbacksAndMessages(null);
		queryHandler = null;
		super.onDestroy();
	}

	/**
	 * The selection is "subreddit = LOWER(?) OR subreddit = '.site_rules'", or just the site
	 * clause with no arguments when subreddit is empty. Rows come back ordered by priority.
	 */
	private void queryRules() {
		queryHandler.startQuery(
				TOKEN_CHANGED,
				null,
				RulesContract.getContentUri(),
				new String[] {
						"subreddit",
						"short_name",
						"violation_reason",
						"kind",
						"sync_date"
				},
				(TextUtils.isEmpty(subreddit) ? "" : "subreddit = LOWER(?) OR ")
						+ "subreddit" + " = '" + SUBREDDIT_SITE + "'",
				TextUtils.isEmpty(subreddit) ? null : new String[]{ subreddit },
				"priority ASC");
	}

	private void clearRules() {
		subredditRuleCount = 0;
		siteRuleCount = 0;
		oldestSyncTime = Long.MAX_VALUE;
		if (mReportReasonsRadioGroup != null) {
			// This removes every child, including the "other" button, which is why
			// addOtherReasonOption re-creates it.
			mReportReasonsRadioGroup.removeAllViews();
		}
	}

	private void addRuleOption(String subreddit,
							   String shortName,
							   String violation_reason,
							   String kind,
							   long syncTime) {
		if (!isAdded()) { // if this fragment is detached, bail
			return;
		}
		// "link" rules apply only to t3_ things and "comment" rules only to t1_ things; any other
		// kind, such as "all", applies to every thing.
		if (("link".equals(kind) && !thingName.startsWith("t3_"))
				|| ("comment".equals(kind) && !thingName.startsWith("t1_"))) {
			return;
		}
		// The subreddit comparison ignores case because the stored name is lowercased. Rows for
		// any other subreddit are ignored.
		if (StringUtils.equalsIgnoreCase(subreddit, this.subreddit)) {
			if (subredditRuleCount == 0) {
				TextView textView = (TextView) getActivity().getLayoutInflater()
						.inflate(R.layout.report_dialog_section_header, mReportReasonsRadioGroup, false);
				textView.setText(getString(R.string.r_subreddit_rules, this.subreddit));
				// The subreddit header always goes at index 0, ahead of any site section that is
				// already there.
				mReportReasonsRadioGroup.addView(textView, 0);
			}
			++subredditRuleCount;
		} else if (TextUtils.equals(subreddit, SUBREDDIT_SITE)){
			if (siteRuleCount == 0) {
				TextView textView = (TextView) getActivity().getLayoutInflater()
						.inflate(R.layout.report_dialog_section_header, mReportReasonsRadioGroup, false);
				textView.setText(R.string.site_wide_rules);
				// The site header goes just after the subreddit block. With 3 subreddit rules that
				// is index 4 (header plus 3 buttons), or 0 when there are none.
				mReportReasonsRadioGroup.addView(textView,
						subredditRuleCount > 0 ? 1 + subredditRuleCount : 0);
			}
			++siteRuleCount;
		} else {
			return;
		}
		if (syncTime < oldestSyncTime) {
			oldestSyncTime = syncTime;
		}

		RadioGroup radioGroup = mReportReasonsRadioGroup;
		if (radioGroup != null) {
			RadioButton radioButton = new RadioButton(radioGroup.getContext());
			// The label falls back to the short name, but the tag is always the short name, since
			// that is what the report sends.
			radioButton.setText(TextUtils.isEmpty(violation_reason) ? shortName : violation_reason);
			radioButton.setTag(R.id.TAG_VIEW_CLICK, shortName);
			if (TextUtils.equals(subreddit, SUBREDDIT_SITE)) {
				// With 3 subreddit rules, the first site button goes at 1 + (1 + 3) = 5, just
				// after the site header at 4.
				radioGroup.addView(radioButton,
						siteRuleCount
								+ (subredditRuleCount > 0 ? 1 + subredditRuleCount : 0));
			} else {
				// Because subredditRuleCount was already incremented, the first subreddit button
				// lands at index 1, right after its header.
				radioGroup.addView(radioButton,
						subredditRuleCount);
			}
		}
	}

	/**
	 * The header and "other" button are added at the end of the group. Rebinding then points
	 * mOtherReasonRadioButton and its checked listener at the newly created button.
	 */
	private void addOtherReasonOption() {
		if (!isAdded()) { // if this fragment is detached, bail
			return;
		}

		final RadioGroup radioGroup = mReportReasonsRadioGroup;
		if (radioGroup != null) {
			TextView textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.report_dialog_section_header, radioGroup, false);
			textView.setText(R.string.other_reason_heading);
			radioGroup.addView(textView);

			RadioButton otherRadioButton = new RadioButton(radioGroup.getContext());
			otherRadioButton.setId(R.id.report_reason_other);
			otherRadioButton.setText(R.string.report_reason_other);
			radioGroup.addView(otherRadioButton);

			unbinder = ButterKnife.bind(this, getDialog());
		}
	}

	/**
	 * With the one-day threshold, rules synced 25 hours ago are stale and get fetched again. Fresh
	 * rules skip the fetch and show the "other" option at once.
	 */
	private void maybeFetchRules() {
		if (subredditRuleCount == 0 || oldestSyncTime < (System.currentTimeMillis() - STALE_DATA_THRESHOLD)) {
			// no data or the data is stale
			TaskExecutors.execute(new RulesFetchTask(subreddit, this));
		} else {
			showReasonOptions();
		}
	}

	private void showReasonOptions() {
		addOtherReasonOption();
	}

	/**
	 * The fragment is held through a WeakReference, so callbacks still pending do not keep it
	 * alive.
	 */
	private static class RulesQueryHandler extends AsyncQueryHandler {

		private WeakReference<ReportDialogFragment> fragmentRef;

		RulesQueryHandler(ReportDialogFragment fragment) {
			super(fragment.getActivity().getContentResolver());
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);

			ReportDialogFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			// The cursor is read to the end, then closed after maybeFetchRules runs.
			// maybeFetchRules still runs when the cursor is null.
			if (token == TOKEN_CHANGED) {
				fragment.clearRules();
				while (cursor != null && cursor.moveToNext()) {
					fragment.addRuleOption(cursor.getString(0),
							cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getLong(4));
				}
				fragment.maybeFetchRules();

				if (cursor != null) {
					cursor.close();
				}
			}
		}

		@Override
		protected void onDeleteComplete(int token, Object cookie, int result) {
			super.onDeleteComplete(token, cookie, result);

			ReportDialogFragment fragment = fragmentRef.get();
			// The cookie is the SubredditRuleWrapper that RulesFetchTask passed to startDelete.
			if (token == TOKEN_REFRESHED
					&& fragment != null
					&& fragment.getActivity() != null) {
				SubredditRuleWrapper wrapper = (SubredditRuleWrapper) cookie;
				final int subredditRulesSize = wrapper.getRules().size();
				final int siteRulesSize = wrapper.getSiteRules().size();
				fragment.clearRules();
				final String subreddit = fragment.subreddit;
				final List<ContentValues> cvList = new ArrayList<>();
				for (int i = 0; i < subredditRulesSize; ++i) {
					SubredditRule rule = wrapper.getRules().get(i);

					ContentValues values = new ContentValues();
					// created_utc arrives in seconds and is stored in milliseconds; 1.5 becomes
					// 1500.
					values.put("created_utc", (long) (rule.getCreatedUtc() * 1000.0));
					values.put("short_name", rule.getShortName());
					values.put("violation_reason", rule.getViolationReason());
					values.put("kind", rule.getKind());
					values.put("description", rule.getDescription());
					values.put("description_html", rule.getDescriptionHtml());
					values.put("priority", rule.getPriority());
					// The name is stored lowercased to match the LOWER(?) comparison in
					// queryRules.
					values.put("subreddit", subreddit.toLowerCase(Locale.ENGLISH));
					values.put("sync_date", System.currentTimeMillis());
					cvList.add(values);

					fragment.addRuleOption(subreddit,
							rule.getShortName(),
							rule.getViolationReason(),
							rule.getKind(),
							System.currentTimeMillis());
				}
				for (int i = 0; i < siteRulesSize; ++i) {
					String site_rule = wrapper.getSiteRules().get(i);

					ContentValues values = new ContentValues();
					values.put("created_utc", 0);
					values.put("short_name", site_rule);
					values.put("violation_reason", site_rule);
					values.put("kind", "all");
					values.put("description", site_rule);
					values.put("description_html", site_rule);
					// Site rules get priorities 1, 2, 3… in list order and kind "all", so they
					// pass the kind filter for any thing.
					values.put("priority", 1 + i);
					values.put("subreddit", SUBREDDIT_SITE);
					values.put("sync_date", System.currentTimeMillis());
					cvList.add(values);

					fragment.addRuleOption(SUBREDDIT_SITE,
							site_rule,
							null,
							"all",
							System.currentTimeMillis());
				}
				// The insert runs synchronously here, on the thread that delivers this callback.
				fragment.getActivity().getContentResolver().bulkInsert(
						RulesContract.getContentUri(),
						cvList.toArray(new ContentValues[cvList.size()]));

				fragment.showReasonOptions();
			}
		}
	}

	/**
	 * Content is hidden behind the progress view while rules load. Afterwards the old cached rows
	 * are deleted, and storing the new ones is left to onDeleteComplete.
	 */
	private static class RulesFetchTask extends RulesLoadTask {

		private final WeakReference<ReportDialogFragment> fragmentRef;

		RulesFetchTask(String subreddit, ReportDialogFragment fragment) {
			super(subreddit, fragment.getContext());
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ReportDialogFragment fragment = fragmentRef.get();
			// The views are null after onDestroyView unbinds them, so they are checked before use.
			if (fragment != null && fragment.mContentView != null) {
				fragment.mContentView.setVisibility(View.GONE);
				fragment.mProgressView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(final SubredditRuleWrapper rules) {
			super.onPostExecute(rules);
			ReportDialogFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.mContentView != null) {
				fragment.mContentView.setVisibility(View.VISIBLE);
				fragment.mProgressView.setVisibility(View.GONE);
			}
			if (rules != null && fragment != null && fragment.queryHandler != null) {
				// clear the old rules; the new ones are stored when the delete finishes
				final String subreddit = fragment.subreddit;
				// The selection matches queryRules, so exactly the rows that query would read are
				// removed.
				fragment.queryHandler.startDelete(
						TOKEN_REFRESHED,
						rules,
						RulesContract.getContentUri(),
						(TextUtils.isEmpty(subreddit)
								? ""
								: "subreddit = LOWER(?) OR ")
								+ "subreddit" + " = '" + SUBREDDIT_SITE + "'",
						TextUtils.isEmpty(subreddit)
								? null
								: new String[]{subreddit});
			}
		}
	}
}
