/*
 * Turns a POST response body of the form {"json": {"errors": [...], ...}} into its data, or into
 * an exception. parseResponse lets LoganSquare build the response type given by the caller. It
 * throws RedditApiException when the errors list is non-empty and IOException when the body or its
 * "json" block is missing. checkErrors runs the same path with errors-only types whose data is
 * always null.
 */
package com.syrevo.android.reddit.things.postresponse;

import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.error.RedditApiException;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class RedditPostResponseHelper {

    /**
     * The return value is dropped: ErrorsOnlyDummyResponseWrapper.getData always returns null, so
     * only the exceptions matter.
     */
    public static void checkErrors(InputStream inputStream) throws RedditApiException, IOException {
        parseResponse(inputStream, ErrorsOnlyJsonResponse.class);
    }

    /**
     * J must expose getJson returning a wrapper whose getData yields D, which ties the response
     * class to its result type.
     */
    public static <D extends PostResponseData, J extends JsonResponseWrapper<D>> D parseResponse(InputStream inputStream, Class<J> responseClass) throws RedditApiException, IOException {
        J response = LoganSquare.parse(inputStream, responseClass);
        // A null parse result or a missing "json" block both lead to the IOException below; for
        // example, the body {"json": null} throws.
        if (response != null && response.getJson() != null) {
            PostResponseWrapper<D> json = response.getJson();
            List<RedditPostResponseError> errors = json.getErrors();
            // A null or empty errors list counts as success; "errors": [] returns the data, while
            // one or more entries throw with the whole list.
            if (errors != null && !errors.isEmpty()) {
                throw new RedditApiException(errors);
            }
            return json.getData();
        }
        throw new IOException("Could not parse POST response");
    }

    @JsonObject
    static class ErrorsOnlyJsonResponse implements JsonResponseWrapper<ErrorsOnlyDummyResponse> {

        @JsonField
        ErrorsOnlyDummyResponseWrapper json;

        @Override // com.syrevo.android.reddit.things.postresponse.JsonResponseWrapper
        public ErrorsOnlyDummyResponseWrapper getJson() {
            return this.json;
        }
    }

    /**
     * getData always returns null, so this wrapper can only report errors.
     */
    @JsonObject
    static class ErrorsOnlyDummyResponseWrapper implements PostResponseWrapper<ErrorsOnlyDummyResponse> {

        @JsonField
        List<RedditPostResponseError> errors;

        @Override // com.syrevo.android.reddit.things.postresponse.PostResponseWrapper
        public List<RedditPostResponseError> getErrors() {
            return this.errors;
        }

        @Override // com.syrevo.android.reddit.things.postresponse.PostResponseWrapper
        public ErrorsOnlyDummyResponse getData() {
            return null;
        }
    }

    @JsonObject
    static class ErrorsOnlyDummyResponse implements PostResponseData {
    }
}
