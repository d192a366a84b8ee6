package com.syrevo.android.reddit.things.postresponse;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * One entry of the "errors" array of a POST response. Reddit sends each as an array of code,
 * message and field, e.g. ["BAD_CAPTCHA", "care to try these again?", "captcha"], so it is read
 * and written by {@link Converter}, which must be registered with LoganSquare for this class.
 */
public class RedditPostResponseError {

    private final String code;
    private final String message;
    private final String field;

    public RedditPostResponseError(String code, String message, String field) {
        this.code = code;
        this.message = message;
        this.field = field;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Reads an error from its [code, message, field] array and writes it back the same way. A
     * value that is not an array is skipped and read as null.
     */
    public static class Converter implements com.bluelinelabs.logansquare.typeconverters.TypeConverter<RedditPostResponseError> {

        @Override
        public RedditPostResponseError parse(JsonParser jsonParser) throws IOException {
            if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
                jsonParser.skipChildren();
                return null;
            }
            String[] values = new String[3];
            int i = 0;
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                if (i < values.length && jsonParser.getCurrentToken().isScalarValue()
                        && jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
                    values[i] = jsonParser.getValueAsString();
                }
                jsonParser.skipChildren();
                i++;
            }
            return new RedditPostResponseError(values[0], values[1], values[2]);
        }

        @Override
        public void serialize(RedditPostResponseError object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
            if (writeFieldNameForObject) {
                jsonGenerator.writeFieldName(fieldName);
            }
            jsonGenerator.writeStartArray();
            jsonGenerator.writeString(object.code);
            jsonGenerator.writeString(object.message);
            jsonGenerator.writeString(object.field);
            jsonGenerator.writeEndArray();
        }
    }
}
