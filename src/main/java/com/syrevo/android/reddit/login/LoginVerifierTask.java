/*
 * Sends a login request as a form POST of "user" and "passwd" to a fixed login URL through
 * PostTask. The reply is decoded by RedditPostResponseHelper, which is given the outer
 * JsonResponse class and returns the inner CookieLoginResponse. That object is passed to the
 * subclass's onLoginResponse before the task reports TRUE. The nested model classes match the
 * reply's layers, json then data and errors then cookie and modhash, and the generated LoganSquare
 * mappers fill them.
 */
package com.syrevo.android.reddit.login;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.things.postresponse.JsonResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.PostResponseData;
import com.syrevo.android.reddit.things.postresponse.PostResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import com.syrevo.android.reddit.tasks.PostTask;

import java.io.InputStream;
import java.util.List;

@Deprecated
public abstract class LoginVerifierTask extends PostTask<Boolean> {
    /**
     * Every instance posts to this one endpoint, and only the user and password pairs are sent as
     * parameters.
     */
    public static final Uri LOGIN_URL = Uri.parse("https://ssl.reddit.com/api/login");

    protected String username;
    protected String password;

    public LoginVerifierTask(final String username, final String password, final Activity mineActivity) {
        super(LOGIN_URL, mineActivity, true);
        // Only the username is trimmed; the password is kept exactly as passed in.
        this.username = org.apache.commons.lang3.StringUtils.trim(username);
        this.password = password;
    }

    @Override
    protected Pair<String,String>[] getParams() {
        return new Pair[] {
                Pair.create("user", username),
                Pair.create("passwd", password)
        };
    }

    @Override
    protected Boolean parseResponse(final InputStream in) throws Exception {
        // Any failure inside the helper is thrown from here, so onLoginResponse and the return
        // below are skipped.
        final CookieLoginResponse r = RedditPostResponseHelper.parseResponse(in, JsonResponse.class);
        onLoginResponse(r);
        // TRUE is returned whenever parsing and the callback complete without throwing, so the
        // result carries no login outcome; subclasses read that from the response.
        return Boolean.TRUE;
    }

    /**
     * Called on the same path as parseResponse, with whatever object the helper returned.
     */
    protected abstract void onLoginResponse(final CookieLoginResponse response);

    @JsonObject
    static class JsonResponse implements JsonResponseWrapper<LoginVerifierTask.CookieLoginResponse>{
        @JsonField
        CookieLoginResponseWrapper json;

        @Override
        public CookieLoginResponseWrapper getJson() {
            return json;
        }
    }

    @JsonObject
    static class CookieLoginResponseWrapper implements PostResponseWrapper<LoginVerifierTask.CookieLoginResponse> {
        /**
         * Filled from the "data" key and holds the cookie and modhash.
         */
        @JsonField
        CookieLoginResponse data;
        /**
         * Filled from the "errors" array, null when that key is absent or is not an array.
         */
        @JsonField
        List<RedditPostResponseError> errors;

        @Override
        public List<RedditPostResponseError> getErrors() {
            return errors;
        }

        @Override
        public CookieLoginResponse getData() {
            return data;
        }
    }

    @JsonObject
    static class CookieLoginResponse implements PostResponseData {
        /**
         * Both strings stay null when their keys are missing from the "data" object.
         */
        @JsonField
        String cookie;
        @JsonField
        String modhash;
    }
}
