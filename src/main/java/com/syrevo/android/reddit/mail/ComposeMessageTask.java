/*
 * Sends a private message through the API compose endpoint in the background. The message fields
 * and an optional captcha id and answer are stored at construction. doInBackground ignores its
 * arguments, and sendMessage builds the request parameters from those fields instead. Responses go
 * to parseSendResponse, which records a captcha demand, or clears the saved modhash on
 * USER_REQUIRED, before rethrowing, so subclasses can read isCaptchaRequired and getCaptchaIden
 * afterwards.
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.captcha.CaptchaRequest;
import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.http.JsonStreams;
import com.syrevo.android.reddit.settings.AppSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ComposeMessageTask extends ApiTask {
    static final Uri composeUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "compose");

    private String recipient;
    private String subject;
    private String body;
    private String captchaIden;
    private String captchaAnswer;

    private boolean captchaRequired;

    private AppSettings settings;

    @Override
    protected Object parseResponse(InputStream in) throws ApiException, IOException {
        return parseSendResponse(in);
    }

    @Override
    protected Object doInBackground(Object[] apiParams) {
        return sendMessage((String[]) apiParams);
    }

    public ComposeMessageTask(String recipient, String subject, String body,
            String captchaIden, String captchaAnswer, Activity activity) {
        super(composeUri, activity);
        settings = AppSettings.getInstance();
        this.recipient = recipient;
        this.subject = subject;
        this.body = body;
        this.captchaIden = captchaIden;
        this.captchaAnswer = captchaAnswer;
    }

    /**
     * Parameters form a flat list of alternating names and values. Without a captcha id that is
     * eight entries (to, subject, thing_id and text, each with its value). With an id it is
     * twelve, adding iden and captcha.
     */
    protected Boolean sendMessage(String... params) {
        ArrayList<String> apiParams = new ArrayList<String>();
        apiParams.add("to");
        apiParams.add(recipient);
        apiParams.add("subject");
        apiParams.add(subject);
        apiParams.add("thing_id");
        apiParams.add("");
        apiParams.add("text");
        apiParams.add(body);
        if (hasCaptchaIden()) {
            apiParams.add("iden");
            apiParams.add(captchaIden);
            apiParams.add("captcha");
            apiParams.add(captchaAnswer);
        }

        return (Boolean) super.doInBackground(apiParams.toArray(new String[apiParams.size()]));
    }

    protected Boolean parseSendResponse(InputStream in) throws ApiException, IOException {
        try {
            JsonStreams.readData(in);
        } catch (CaptchaRequest cr) {
            captchaRequired = true;
            captchaIden = cr.getCaptchaId();
            throw cr;
        } catch (ApiException ae) {
            // On USER_REQUIRED the stored modhash is cleared and persisted before the error
            // propagates.
            if ("USER_REQUIRED".equals(ae.getReason())) {
                settings.setModhash(null);
                settings.saveCredentialsUsernameAndModhash();
            }
            throw ae;
        }

        return true;
    }

    protected final boolean isCaptchaRequired() {
        return this.captchaRequired;
    }

    protected final String getCaptchaIden() {
        return this.captchaIden;
    }

    protected final boolean hasCaptchaIden() {
        return captchaIden != null;
    }
}
