/*
 * Runs a confirmation dialog for gilding one item. The item, its list position and a fragment tag
 * come in through the arguments bundle and are read back in onCreate. onActivityCreated starts
 * BalanceLoadTask in the background. When that task returns a non-null balance, it stores the
 * value, sets balanceLoaded and calls updateBalanceView. That method then either shows the
 * yes/cancel actions or, when the balance is zero or less, opens the purchase dialog and dismisses
 * this one. The yes button checks balanceLoaded and balance again, because it is clickable before
 * the load finishes.
 */
package com.syrevo.android.reddit.gold;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.BaseDialogFragment;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.util.ViewUtils;
import com.syrevo.android.reddit.things.objects.GildableThing;

import java.lang.ref.WeakReference;

public class GildThingDialogFragment extends BaseDialogFragment {

	private Unbinder unbinder;

	@BindView(R.id.creddits_balance) TextView mBalanceTextView;
	@BindView(R.id.loading_creddits_balance_container) View mLoadingBalanceContainer;
	@BindView(R.id.actions_prompt) View mActionsPromptTextView;
	@BindView(R.id.actions_divider) View mActionsDivider;
	@BindView(R.id.actions_buttons) View mActionsButtonContainer;
	@BindView(R.id.yes_button) View mYesButton;
	@BindView(R.id.yes_progress) View mYesProgress;
	@BindView(R.id.cancel_button) View mCancelButton;

	private GildableThing thing;
	private int listPosition;
	private String fragmentTag;
	/**
	 * Kept so that a later onActivityCreated call on the same instance can cancel the previous
	 * load before it starts a new one.
	 */
	private GoldBalanceTask balanceTask;

	/**
	 * Only meaningful once balanceLoaded is true; BalanceLoadTask sets both, and only when its
	 * result is non-null.
	 */
	private long balance;
	private boolean balanceLoaded;

	/**
	 * The values go into the arguments bundle so they survive the fragment being recreated;
	 * onCreate reads them back under the same three keys.
	 */
	public static GildThingDialogFragment newInstance(GildableThing thing, int listPosition, String fragmentTag) {
		GildThingDialogFragment f = new GildThingDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable("thing", thing);
		args.putInt("listPosition", listPosition);
		args.putString("fragmentTag", fragmentTag);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		assert getArguments() != null;
		thing = getArguments().getParcelable("thing");
		listPosition = getArguments().getInt("listPosition");
		fragmentTag = getArguments().getString("fragmentTag");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.gild_thing_dialog, container, false);
		unbinder = ButterKnife.bind(this, v);

		mYesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the balance arrives, or when it is 0, a click only shows a toast and no
				// gild request starts.
				if (balanceLoaded && balance > 0) {
					final GildRequestTask gildRequestTask = new GildRequestTask(
							thing, listPosition, fragmentTag, getActivity());
					TaskExecutors.execute(gildRequestTask);
				} else {
					Toast.makeText(getActivity(), R.string.wait_for_gild_checks, Toast.LENGTH_LONG).show();
				}
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return v;
	}

	void showProgress() {
		mYesButton.setVisibility(View.GONE);
		mYesProgress.setVisibility(View.VISIBLE);
		ViewUtils.setEnabled(getView(), false);
	}

	void hideProgress() {
		mYesButton.setVisibility(View.VISIBLE);
		mYesProgress.setVisibility(View.GONE);
		ViewUtils.setEnabled(getView(), true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getDialog().setTitle(R.string.gild_thing);

		// Cancelling first keeps at most one balance load in flight for this fragment.
		if (balanceTask != null)
			balanceTask.cancel(true);
		balanceTask = new BalanceLoadTask(this);
		TaskExecutors.execute(balanceTask);
	}

	private void updateBalanceView() {
		if (balanceLoaded) {
			mBalanceTextView.setVisibility(View.VISIBLE);
			// With a balance of 3, the creddits_balance_n format string is filled with 3.
			mBalanceTextView.setText(getString(R.string.creddits_balance_n, balance));

			// Zero or a negative balance falls through to the purchase path.
			if (balance > 0) {
				setActionsVisibility(View.VISIBLE);
			} else {
				// No creddits left: offer the in-app purchase dialog, except on Amazon builds
				if (!getResources().getBoolean(R.bool.is_amazon)) {
					GoldPurchaseDialog
							.newInstance(thing)
							.show(getFragmentManager(), "gild_thing_iap");
					dismiss();
				}
			}
		}
	}

	private void setActionsVisibility(int visibility) {
		mActionsPromptTextView.setVisibility(visibility);
		mActionsDivider.setVisibility(visibility);
		mActionsButtonContainer.setVisibility(visibility);
	}

	@Override
	public void onDestroyView() {
		unbinder.unbind();
		super.onDestroyView();
	}


	/**
	 * Holds the fragment through a WeakReference so a pending load does not keep a closed dialog
	 * alive; each callback fetches the fragment again and skips the work if it is gone.
	 */
	private static class BalanceLoadTask extends GoldBalanceTask {
		private final WeakReference<GildThingDialogFragment> fragmentRef;

		private BalanceLoadTask(GildThingDialogFragment fragment) {
			// The activity is captured at construction, which happens in onActivityCreated, so it
			// is non-null there.
			super(fragment.getActivity());
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			GildThingDialogFragment fragment = fragmentRef.get();
			if (fragment != null)
				fragment.mLoadingBalanceContainer.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			GildThingDialogFragment fragment = fragmentRef.get();
			// isAdded guards against the view fields already being nulled by the unbinder in
			// onDestroyView.
			if (fragment != null && fragment.isAdded())
				fragment.mLoadingBalanceContainer.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(Long balance) {
			// Delegates to handleBalanceResult, which makes the super.onPostExecute call itself.
			handleBalanceResult(balance);
		}

		protected void handleBalanceResult(Long balance) {
			super.onPostExecute(balance);
			GildThingDialogFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAdded()) {
				fragment.mLoadingBalanceContainer.setVisibility(View.GONE);

				if (balance != null) {
					fragment.balance = balance;
					fragment.balanceLoaded = true;
					fragment.updateBalanceView();
				} else {
					Toast.makeText(fragment.getActivity(),
							R.string.error_loading_gold_creddits, Toast.LENGTH_LONG)
							.show();
					fragment.dismiss();
				}
			}
		}
	}
}
