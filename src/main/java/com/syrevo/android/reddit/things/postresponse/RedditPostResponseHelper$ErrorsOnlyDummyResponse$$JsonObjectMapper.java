/*
 * Maps a response type that carries no fields. parse accepts any JSON object, reads past every key
 * and its value, and returns an empty instance. For anything other than an object it returns null.
 * serialize writes either an empty object or nothing.
 */
package com.syrevo.android.reddit.things.postresponse;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper.ErrorsOnlyDummyResponse;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class RedditPostResponseHelper$ErrorsOnlyDummyResponse$$JsonObjectMapper extends JsonMapper<ErrorsOnlyDummyResponse> {
    @Override // com.bluelinelabs.logansquare.JsonMapper
    public ErrorsOnlyDummyResponse parse(JsonParser jsonParser) throws IOException {
        ErrorsOnlyDummyResponse errorsOnlyDummyResponse = new ErrorsOnlyDummyResponse();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value yields null instead of an empty instance.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Keys are still consumed one by one so the parser finishes on this object's closing
        // brace.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String currentName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(errorsOnlyDummyResponse, currentName, jsonParser);
            // Because parseField reads nothing, this skipChildren is what discards any nested
            // object or array value.
            jsonParser.skipChildren();
        }
        return errorsOnlyDummyResponse;
    }

    /**
     * Every key is ignored, since the type has no fields to fill.
     */
    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void parseField(ErrorsOnlyDummyResponse errorsOnlyDummyResponse, String fieldName, JsonParser jsonParser) throws IOException {
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void serialize(ErrorsOnlyDummyResponse errorsOnlyDummyResponse, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd true the output is {}; with false nothing is written.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
