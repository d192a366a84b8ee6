/*
 * Reads and writes the inner "json" block of a POST response, keeping only its "errors" array.
 * Each array element is converted by a TypeConverter for RedditPostResponseError, which is fetched
 * from LoganSquare on first use and cached in a static field. parseField assigns the errors field
 * directly, and the helper's checkErrors later inspects it. serialize writes non-null elements
 * back through the same converter and leaves out the key when the list is null.
 */
package com.syrevo.android.reddit.things.postresponse;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper.ErrorsOnlyDummyResponseWrapper;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class RedditPostResponseHelper$ErrorsOnlyDummyResponseWrapper$$JsonObjectMapper extends JsonMapper<ErrorsOnlyDummyResponseWrapper> {
    /**
     * Stays null until the getter below first runs, then holds the converter for every later call.
     */
    private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;

    /**
     * Looks up the converter lazily, on the first parse or serialize that meets an errors array,
     * and reuses it after that.
     */
    private static final TypeConverter<RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
        if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
            com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
        }
        return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public ErrorsOnlyDummyResponseWrapper parse(JsonParser jsonParser) throws IOException {
        ErrorsOnlyDummyResponseWrapper errorsOnlyDummyResponseWrapper = new ErrorsOnlyDummyResponseWrapper();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String currentName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(errorsOnlyDummyResponseWrapper, currentName, jsonParser);
            jsonParser.skipChildren();
        }
        return errorsOnlyDummyResponseWrapper;
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void parseField(ErrorsOnlyDummyResponseWrapper errorsOnlyDummyResponseWrapper, String fieldName, JsonParser jsonParser) throws IOException {
        if ("errors".equals(fieldName)) {
            // A non-array value such as null sets errors to null. An empty array gives an empty
            // list. checkErrors treats both as success.
            if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
                errorsOnlyDummyResponseWrapper.errors = null;
                return;
            }
            ArrayList arrayList = new java.util.ArrayList();
            // Each element is handed to the converter with the parser on its first token, until
            // the closing bracket.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                arrayList.add(getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().parse(jsonParser));
            }
            // The raw ArrayList is stored as the field's List<RedditPostResponseError>; two error
            // entries give a list of size 2.
            errorsOnlyDummyResponseWrapper.errors = arrayList;
        }
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void serialize(ErrorsOnlyDummyResponseWrapper errorsOnlyDummyResponseWrapper, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        List<RedditPostResponseError> list = errorsOnlyDummyResponseWrapper.getErrors();
        if (list != null) {
            jsonGenerator.writeFieldName("errors");
            jsonGenerator.writeStartArray();
            for (RedditPostResponseError redditPostResponseError : list) {
                // Null elements are skipped, so the written array can be shorter than the list.
                if (redditPostResponseError != null) {
                    // A null field name and false tell the converter not to write a key, because
                    // each value sits inside an array.
                    getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().serialize(redditPostResponseError, null, false, jsonGenerator);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
