/*
 * Asks for a username and, on Go or Enter, replaces the fragment in profile_frame with a "profile"
 * fragment for the trimmed name. newInstance records the calling ProfileItemFragment as the target
 * fragment, while showProfile does its work through the fragment manager. Input that is empty
 * after trimming does nothing.
 */
package com.syrevo.android.reddit.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.SafeDismissDialog;
import com.syrevo.android.reddit.fragments.SubredditNameWatcher;

public class UserEntryDialogFragment extends SafeDismissDialog {

	public UserEntryDialogFragment() {
	}

	/**
	 * Create a new instance of this dialog, targeting the given profile fragment.
	 */
	public static UserEntryDialogFragment newInstance(final ProfileItemFragment pif) {
		UserEntryDialogFragment f = new UserEntryDialogFragment();

        f.setTargetFragment(pif, 0);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final LayoutInflater i = LayoutInflater.from(getActivity());
		FrameLayout fl = (FrameLayout) i.inflate(R.layout.alertdialog_text_entry, null);
		final EditText input = (EditText) fl.findViewById(R.id.input);
		input.addTextChangedListener(new SubredditNameWatcher());

		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.input_username)
			.setView(fl)
			.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// commons-lang3 trim strips leading and trailing whitespace; toString never
					// returns null here.
					showProfile(org.apache.commons.lang3.StringUtils.trim(input.getText().toString()));
				}
			});
		
		// Get the Enter key to activate the input
		input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on ACTION_DOWN, so one press shows the profile once, yet returning
				// true also consumes the matching key-up. The dialog is dismissed explicitly
				// because a key press, unlike the positive button, does not close it.
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						showProfile(org.apache.commons.lang3.StringUtils.trim(input.getText().toString()));
						dismissAllowingStateLoss();
					}
					return true;
				}
				return false;
			}
		});

		return ab.create();
	}

	private void showProfile(final String username) {
        // TextUtils.isEmpty treats both null and "" as empty, so whitespace-only input, which
        // trims to "", opens nothing.
        if (!TextUtils.isEmpty(username)) {
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // and the "profile" tag keeps ProfileActivity's lookups pointed at the new fragment.
            getFragmentManager().beginTransaction()
                    .replace(R.id.profile_frame, ProfileItemFragment.newInstanceForUsername(username), "profile")
                    .commitAllowingStateLoss();
        }
	}
}
