/*
 * Reads and writes LabeledMultiSubreddit as a JSON object whose only recognized key is name. parse
 * steps through the fields and passes each value to parseField, and serialize writes name only
 * when it is not null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class LabeledMultiSubreddit$$JsonObjectMapper extends JsonMapper<LabeledMultiSubreddit> {

    @Override
    public LabeledMultiSubreddit parse(JsonParser jsonParser) throws IOException {
        LabeledMultiSubreddit instance = new LabeledMultiSubreddit();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value such as null is skipped and produces null instead of an instance.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(LabeledMultiSubreddit instance, String fieldName, JsonParser jsonParser) throws IOException {
        // A JSON null value gives the default null. Any other key is ignored, and parse skips its
        // children.
        if ("name".equals(fieldName)) {
            instance.setName(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(LabeledMultiSubreddit object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Because a null name is omitted, parsing the output back leaves name null, the same as
        // the original.
        if (object.getName() != null) {
            jsonGenerator.writeStringField("name", object.getName());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
