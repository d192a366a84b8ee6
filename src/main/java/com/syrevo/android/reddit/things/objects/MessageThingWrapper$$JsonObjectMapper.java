/*
 * Reads and writes the JSON envelope around one message. Its only known key is data, whose value
 * is handed to the MessageThing mapper from JsonMapperLoaderImpl. parse's skipChildren step steps
 * over every other key.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MessageThingWrapper$$JsonObjectMapper extends JsonMapper<MessageThingWrapper> {
  @Override
  public MessageThingWrapper parse(JsonParser jsonParser) throws IOException {
    MessageThingWrapper instance = new MessageThingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value gives a null wrapper, not an empty one.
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
  public void parseField(MessageThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    // If data appears more than once, the last value parsed wins, since each call replaces the
    // message.
    if ("data".equals(fieldName)) {
      instance.setMessage(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGETHING__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(MessageThingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A wrapper with no message serializes as an empty object when writeStartAndEnd is true.
    if (object.getMessage() != null) {
      jsonGenerator.writeFieldName("data");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGETHING__JSONOBJECTMAPPER.serialize(object.getMessage(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
