/*
 * Reads and writes RichTextSpanData as a JSON object with the one-letter keys a, t, e and u for
 * alt, text, type and url. parse feeds each field to parseField and, once the object ends, calls
 * unescapeFields so HTML entities in text and alt are decoded. serialize writes each non-null
 * field under the same keys.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class RichTextSpanData$$JsonObjectMapper extends JsonMapper<RichTextSpanData> {

    @Override
    public RichTextSpanData parse(JsonParser jsonParser) throws IOException {
        RichTextSpanData instance = new RichTextSpanData();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each iteration sits on a field name, moves to its value, stores it and skips any nested
        // children, so an unrecognized object value is passed over whole.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        // Runs after all fields are set, so text and alt are both decoded whatever their order in
        // the input. For example, a t value of 'a &amp; b' becomes 'a & b'.
        instance.unescapeFields();
        return instance;
    }

    @Override
    public void parseField(RichTextSpanData instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("a".equals(fieldName)) {
            instance.setAlt(jsonParser.getValueAsString(null));
        } else if ("t".equals(fieldName)) {
            instance.setText(jsonParser.getValueAsString(null));
        } else if ("e".equals(fieldName)) {
            instance.setType(jsonParser.getValueAsString(null));
        } else if ("u".equals(fieldName)) {
            instance.setUrl(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(RichTextSpanData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null fields are left out rather than written as JSON null, and parseField then leaves
        // them null when the output is read back.
        if (object.getAlt() != null) {
            jsonGenerator.writeStringField("a", object.getAlt());
        }
        if (object.getText() != null) {
            jsonGenerator.writeStringField("t", object.getText());
        }
        if (object.getType() != null) {
            jsonGenerator.writeStringField("e", object.getType());
        }
        if (object.getUrl() != null) {
            jsonGenerator.writeStringField("u", object.getUrl());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
