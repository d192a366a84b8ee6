package com.syrevo.android.reddit.things.postresponse;

/**
 * A whole POST response: {"json": {"errors": [...], "data": {...}}}.
 */
public interface JsonResponseWrapper<D extends PostResponseData> {

    PostResponseWrapper<D> getJson();
}
