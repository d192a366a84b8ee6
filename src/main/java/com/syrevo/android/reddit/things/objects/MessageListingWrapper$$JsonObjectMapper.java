/*
 * Maps MessageListingWrapper to and from JSON. parse walks one object and calls parseField, which
 * hands "data" to the MessageListing mapper and reads "kind" as a string. serialize writes only
 * the non-null values. Keys it does not recognise are skipped.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class MessageListingWrapper$$JsonObjectMapper extends JsonMapper<MessageListingWrapper> {
  @Override
  public MessageListingWrapper parse(JsonParser jsonParser) throws java.io.IOException {
    MessageListingWrapper instance = new MessageListingWrapper();
    // A top-level call has no current token yet, so the parser is advanced to the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value returns null, so a JSON null for the whole reply gives no wrapper.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // An object or array under an unknown key is skipped here.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageListingWrapper instance, String fieldName, JsonParser jsonParser) throws java.io.IOException {
    if ("data".equals(fieldName)) {
      // JSON null under "data" leaves data null.
      instance.setData(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGELISTING__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("kind".equals(fieldName)) {
      instance.setKind(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(MessageListingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null data field is left out rather than written as null.
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGELISTING__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (object.getKind() != null) {
      jsonGenerator.writeStringField("kind", object.getKind());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
