/*
 * Reads and writes the JSON envelope whose "data" key holds a user, and passes that inner object
 * to the UserThing mapper kept in LoganSquare's JsonMapperLoaderImpl.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserThingWrapper$$JsonObjectMapper extends JsonMapper<UserThingWrapper> {

    @Override
    public UserThingWrapper parse(JsonParser jsonParser) throws IOException {
        UserThingWrapper instance = new UserThingWrapper();

        if(jsonParser.getCurrentToken() == null)jsonParser.nextToken();

        if(jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }

        while(jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }

        return instance;
    }

    @Override
    public void parseField(UserThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
        if("data".equals(fieldName)) {
            instance.setUser(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER.parse(jsonParser));
        }
    }

    @Override
    public void serialize(UserThingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {

        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        if (object.getUser() != null) {
            jsonGenerator.writeFieldName("data");
            JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER.serialize(object.getUser(), jsonGenerator, true);
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
