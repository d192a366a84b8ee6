/*
 * Converts JSON objects to GildingsMap and back with a streaming Jackson parser and generator.
 * parse walks the object's fields and hands each one to parseField, which sets the matching count,
 * and serialize writes all three counts.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class GildingsMap$$JsonObjectMapper extends JsonMapper<GildingsMap> {

    @Override
    public GildingsMap parse(JsonParser jsonParser) throws IOException {
        GildingsMap instance = new GildingsMap();
        // A fresh parser has no current token yet, so it is advanced once to reach the start of
        // the object.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object, such as a JSON null or an array, is skipped whole and
        // yields null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the value's children when it is an object or array, so unknown nested fields
            // do not derail the loop.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(GildingsMap instance, String fieldName, JsonParser jsonParser) throws IOException {
        // For example, {"gid_1":2,"gid_3":1} gives gold 2, silver 0 and platinum 1. Missing keys
        // keep the default 0, and other keys are ignored.
        if ("gid_1".equals(fieldName)) {
            instance.setGold(jsonParser.getValueAsInt());
        } else if ("gid_2".equals(fieldName)) {
            instance.setSilver(jsonParser.getValueAsInt());
        } else if ("gid_3".equals(fieldName)) {
            instance.setPlatinum(jsonParser.getValueAsInt());
        }
    }

    @Override
    public void serialize(GildingsMap object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd false, the three fields are written into an object the caller has
        // already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        jsonGenerator.writeNumberField("gid_1", object.getGold());
        jsonGenerator.writeNumberField("gid_2", object.getSilver());
        jsonGenerator.writeNumberField("gid_3", object.getPlatinum());
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
