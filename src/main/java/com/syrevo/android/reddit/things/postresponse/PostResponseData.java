package com.syrevo.android.reddit.things.postresponse;

/**
 * Marks the "data" part of a POST response.
 */
public interface PostResponseData {
}
