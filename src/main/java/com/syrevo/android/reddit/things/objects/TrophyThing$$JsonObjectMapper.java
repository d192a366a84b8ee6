/*
 * Converts TrophyThing objects to and from JSON with Jackson's streaming parser and generator for
 * LoganSquare. parse walks one JSON object and hands each field's value to parseField, which
 * copies the seven known string fields into a new instance. serialize writes those same keys back
 * and leaves out any that are null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TrophyThing$$JsonObjectMapper extends JsonMapper<TrophyThing> {

    @Override
    public TrophyThing parse(JsonParser jsonParser) throws IOException {
        TrophyThing instance = new TrophyThing();

        if (jsonParser.getCurrentToken() == null) jsonParser.nextToken();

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
    public void parseField(TrophyThing instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("award_id".equals(fieldName)) {
            instance.setAwardId(jsonParser.getValueAsString(null));
            return;
        }
        if ("description".equals(fieldName)) {
            instance.setDescription(jsonParser.getValueAsString(null));
            return;
        }
        if ("icon_40".equals(fieldName)) {
            instance.setIcon40(jsonParser.getValueAsString(null));
            return;
        }
        if ("icon_70".equals(fieldName)) {
            instance.setIcon70(jsonParser.getValueAsString(null));
            return;
        }
        if ("id".equals(fieldName)) {
            instance.setId(jsonParser.getValueAsString(null));
            return;
        }
        if ("name".equals(fieldName)) {
            instance.setName(jsonParser.getValueAsString(null));
            return;
        }
        if ("url".equals(fieldName)) {
            instance.setUrl(jsonParser.getValueAsString(null));
            return;
        }
    }

    @Override
    public void serialize(TrophyThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        if (object.getAwardId() != null) {
            jsonGenerator.writeStringField("award_id", object.getAwardId());
        }
        if (object.getDescription() != null) {
            jsonGenerator.writeStringField("description", object.getDescription());
        }
        if (object.getIcon40() != null) {
            jsonGenerator.writeStringField("icon_40", object.getIcon40());
        }
        if (object.getIcon70() != null) {
            jsonGenerator.writeStringField("icon_70", object.getIcon70());
        }
        if (object.getId() != null) {
            jsonGenerator.writeStringField("id", object.getId());
        }
        if (object.getName() != null) {
            jsonGenerator.writeStringField("name", object.getName());
        }
        if (object.getUrl() != null) {
            jsonGenerator.writeStringField("url", object.getUrl());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
