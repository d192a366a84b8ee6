package com.syrevo.android.reddit.mail.newmodmail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.fragments.SafeDialogFragment;
import com.syrevo.android.reddit.http.HttpAsyncTask;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailSingleConversationResponse;
import com.syrevo.android.reddit.mail.newmodmail.tasks.ModmailActionTask;
import com.syrevo.android.reddit.util.ContextUtils;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Starts a new modmail conversation from a moderated subreddit to a user. All fields but the
 * "send as subreddit" box are required. A sent conversation reloads the conversation list.
 */
public class ComposeModmailDialogFragment extends SafeDialogFragment {

    public static ComposeModmailDialogFragment newInstance() {
        return new ComposeModmailDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.compose_modmail_dialog, null, false);
        final EditText subreddit = view.findViewById(R.id.subreddit);
        final EditText to = view.findViewById(R.id.to);
        final EditText subject = view.findViewById(R.id.subject);
        final EditText body = view.findViewById(R.id.body);
        final CheckBox asSubreddit = view.findViewById(R.id.as_subreddit);

        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.compose_modmail_title)
                .setView(view)
                .setPositiveButton(R.string.send, null)
                .setNegativeButton(R.string.Cancel, null)
                .create();
        // The send button checks the fields itself, so invalid input keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String srName = StringUtils.trim(subreddit.getText().toString());
            String recipient = StringUtils.trim(to.getText().toString());
            String subjectText = StringUtils.trim(subject.getText().toString());
            String bodyText = body.getText().toString();
            if (TextUtils.isEmpty(srName) || TextUtils.isEmpty(recipient)
                    || TextUtils.isEmpty(subjectText) || TextUtils.isEmpty(StringUtils.trim(bodyText))) {
                Toast.makeText(requireContext(), R.string.compose_modmail_fields_required, Toast.LENGTH_LONG).show();
                return;
            }
            TaskExecutors.execute(new ComposeModmailTask(srName, recipient, subjectText, bodyText,
                    asSubreddit.isChecked(), requireActivity()), TaskExecutors.emptyStrings);
            dismiss();
        }));
        return dialog;
    }

    /**
     * Creates the conversation; a created one reloads the conversation list under the tag
     * "threads".
     */
    private static class ComposeModmailTask extends HttpAsyncTask<String, ModmailSingleConversationResponse> {
        private final String srName;
        private final String to;
        private final String subject;
        private final String body;
        private final boolean authorHidden;

        ComposeModmailTask(String srName, String to, String subject, String body, boolean authorHidden, Context context) {
            super(ModmailActionTask.CONVERSATIONS_URI, context, true);
            this.srName = srName;
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.authorHidden = authorHidden;
        }

        @Override
        protected int getMaxAttempts() {
            return 1;
        }

        @Override
        protected Request.Builder buildRequest(Request.Builder request, boolean addApiType, String... params) {
            return request.post(new FormBody.Builder()
                    .add("srName", srName)
                    .add("to", to)
                    .add("subject", subject)
                    .add("body", body)
                    .add("isAuthorHidden", String.valueOf(authorHidden))
                    .build());
        }

        @Override
        protected ModmailSingleConversationResponse parseResponse(InputStream in) throws ApiException, IOException {
            return LoganSquare.parse(in, ModmailSingleConversationResponse.class);
        }

        @Override
        protected void onPostExecute(ModmailSingleConversationResponse response) {
            super.onPostExecute(response);
            if (context == null) {
                return;
            }
            if (response != null) {
                Toast.makeText(context, R.string.sent, Toast.LENGTH_SHORT).show();
                FragmentActivity activity = ContextUtils.toActivity(context);
                if (activity != null) {
                    Fragment threads = activity.getSupportFragmentManager().findFragmentByTag("threads");
                    if (threads instanceof ModmailThreadItemFragment && threads.isAdded()) {
                        ((ModmailThreadItemFragment) threads).reloadConversations();
                    }
                }
            } else {
                Toast.makeText(context, R.string.compose_modmail_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
