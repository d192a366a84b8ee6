/*
 * Sends a composed message for ComposeMessageDialogFragment and drives that fragment's UI around
 * the request. A progress dialog tagged "sending" is shown before the request and dismissed
 * afterwards. On success the fields are cleared and the fragment closes. A captcha demand instead
 * triggers a captcha download and marks the account as needing a captcha.
 */
package com.syrevo.android.reddit.mail;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.fragments.ProgressDialogFragment;
import com.syrevo.android.reddit.user.accounts.AccountCredentials;

class SendMessageTask extends ComposeMessageTask {
    final ComposeMessageDialogFragment dialogFragment;

    @Override
    public void onPostExecute(Object result) {
        onMessageSent((Boolean)result);
    }

    public SendMessageTask(ComposeMessageDialogFragment dialogFragment,
            String to, String subject, String text) {
        // Passing null for both iden and captcha means the request carries no captcha parameters.
        this(dialogFragment, to, subject, text, null, null);
    }

    public SendMessageTask(ComposeMessageDialogFragment dialogFragment,
            String to, String subject, String text, String iden, String captcha) {
        super(to, subject, text, iden, captcha, dialogFragment.getActivity());
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onPreExecute() {
        ProgressDialogFragment.newInstance(R.string.sending).show(dialogFragment.getFragmentManager(), "sending");
    }

    public void onMessageSent(Boolean result) {
        super.onPostExecute(result);

        // If the fragment is no longer resumed, nothing is touched, including the progress dialog.
        if (!dialogFragment.isResumed())
            return;

        ProgressDialogFragment sendingDialog = (ProgressDialogFragment) dialogFragment.getFragmentManager().findFragmentByTag("sending");
        if (sendingDialog != null) sendingDialog.dismissAllowingStateLoss();

        // A null or false result without a captcha demand leaves the form open with only the
        // progress dialog removed.
        if (Boolean.TRUE.equals(result)) {
            // The needs-captcha flag is cleared only when this send used no captcha id.
            if (!hasCaptchaIden()) {
                AccountCredentials.setNeedsCaptcha(dialogFragment.getActivity(), false);
            }

            dialogFragment.clearFields();
            Toast.makeText(dialogFragment.getActivity(), R.string.sent, Toast.LENGTH_SHORT).show();

            if (dialogFragment.getShowsDialog()) {
                dialogFragment.dismissAllowingStateLoss();
            } else {
                dialogFragment.getFragmentManager().popBackStack();
            }
        } else if (isCaptchaRequired()) {
            dialogFragment.downloadCaptcha(getCaptchaIden());
            AccountCredentials.setNeedsCaptcha(dialogFragment.getActivity(), true);
        }
    }
}
