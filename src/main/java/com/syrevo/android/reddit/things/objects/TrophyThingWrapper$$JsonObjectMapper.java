/*
 * Reads and writes the JSON envelope whose "data" key holds a trophy, and delegates that inner
 * object to the shared TrophyThing mapper held by LoganSquare's JsonMapperLoaderImpl.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TrophyThingWrapper$$JsonObjectMapper extends JsonMapper<TrophyThingWrapper> {

    @Override
    public TrophyThingWrapper parse(JsonParser jsonParser) throws IOException {
        TrophyThingWrapper instance = new TrophyThingWrapper();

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
    public void parseField(TrophyThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("data".equals(fieldName)){
            instance.setTrophy(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYTHING__JSONOBJECTMAPPER.parse(jsonParser));
        }
    }

    @Override
    public void serialize(TrophyThingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        if (object.getTrophy() != null) {
            jsonGenerator.writeFieldName("data");
            JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYTHING__JSONOBJECTMAPPER.serialize(object.getTrophy(), jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
