package com.syrevo.android.reddit.things.postresponse;

import java.util.List;

/**
 * The "json" part of a POST response: {"errors": [...], "data": {...}}.
 */
public interface PostResponseWrapper<D extends PostResponseData> {

    List<RedditPostResponseError> getErrors();

    D getData();
}
