/*
 * Maps the top-level POST response object for checkErrors, reading only its "json" key into the
 * errors-only wrapper through that type's mapper. Any other top-level key is skipped. serialize
 * writes the "json" block back only when it is non-null.
 */
package com.syrevo.android.reddit.things.postresponse;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper.ErrorsOnlyDummyResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper.ErrorsOnlyJsonResponse;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class RedditPostResponseHelper$ErrorsOnlyJsonResponse$$JsonObjectMapper extends JsonMapper<ErrorsOnlyJsonResponse> {
    /**
     * The wrapper mapper is fetched once at class initialization and shared.
     */
    private static final JsonMapper<ErrorsOnlyDummyResponseWrapper> COM_SYREVO_ANDROID_REDDIT_THINGS_POSTRESPONSE_REDDITPOSTRESPONSEHELPER_ERRORSONLYDUMMYRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(ErrorsOnlyDummyResponseWrapper.class);

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public ErrorsOnlyJsonResponse parse(JsonParser jsonParser) throws IOException {
        ErrorsOnlyJsonResponse errorsOnlyJsonResponse = new ErrorsOnlyJsonResponse();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A top-level value that is not an object yields null, which parseResponse reports as an
        // IOException.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String currentName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(errorsOnlyJsonResponse, currentName, jsonParser);
            jsonParser.skipChildren();
        }
        return errorsOnlyJsonResponse;
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void parseField(ErrorsOnlyJsonResponse errorsOnlyJsonResponse, String fieldName, JsonParser jsonParser) throws IOException {
        if ("json".equals(fieldName)) {
            // If "json" is not an object, the wrapper mapper returns null, leaving json null;
            // parseResponse then throws IOException.
            errorsOnlyJsonResponse.json = COM_SYREVO_ANDROID_REDDIT_THINGS_POSTRESPONSE_REDDITPOSTRESPONSEHELPER_ERRORSONLYDUMMYRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
        }
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void serialize(ErrorsOnlyJsonResponse errorsOnlyJsonResponse, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (errorsOnlyJsonResponse.getJson() != null) {
            jsonGenerator.writeFieldName("json");
            // true makes the nested wrapper write its own braces after the "json" key.
            COM_SYREVO_ANDROID_REDDIT_THINGS_POSTRESPONSE_REDDITPOSTRESPONSEHELPER_ERRORSONLYDUMMYRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(errorsOnlyJsonResponse.getJson(), jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
