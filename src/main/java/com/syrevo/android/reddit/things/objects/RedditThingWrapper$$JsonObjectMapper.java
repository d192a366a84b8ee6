/*
 * Maps a wrapper JSON object whose "data" key holds one RedditThing. For both parse and serialize,
 * the nested object is delegated to the RedditThing mapper obtained from LoganSquare's
 * JsonMapperLoaderImpl. Every other key is skipped by parse's skipChildren.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class RedditThingWrapper$$JsonObjectMapper extends JsonMapper<RedditThingWrapper> {
    @Override
    public RedditThingWrapper parse(JsonParser jsonParser) throws IOException {
        RedditThingWrapper instance = new RedditThingWrapper();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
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
    public void parseField(RedditThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("data".equals(fieldName)) {
            // The parser is already on the nested object's start, so the inner parse does not
            // advance first, and it returns after that object's END_OBJECT. A "data" value that is
            // not an object stores null.
            instance.setRedditThing(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHING__JSONOBJECTMAPPER.parse(jsonParser));
        }
    }

    @Override
    public void serialize(RedditThingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A null thing leaves the "data" key out, so parsing the output leaves it null again.
        if (object.getRedditThing() != null) {
            jsonGenerator.writeFieldName("data");
            // true makes the nested mapper open and close its own braces inside the "data" field.
            JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHING__JSONOBJECTMAPPER.serialize(object.getRedditThing(), jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
