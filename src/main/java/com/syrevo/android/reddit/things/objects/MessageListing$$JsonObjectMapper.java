/*
 * Maps MessageListing to and from JSON with the same shape as a Listing: after, before, modhash
 * and a children array. Here the children are MessageThingWrapper objects decoded and encoded by
 * their generated mapper instead of a registered type converter. parse walks one object and passes
 * each key to parseField. serialize writes non-null values back, dropping null children.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;

public final class MessageListing$$JsonObjectMapper extends JsonMapper<MessageListing> {
  @Override
  public MessageListing parse(JsonParser jsonParser) throws java.io.IOException {
    MessageListing instance = new MessageListing();
    // An empty current token marks the outermost call, so the first token is read.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, such as JSON null, yields null and no listing.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested value parseField left unread, such as an unknown key holding an object.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageListing instance, String fieldName, JsonParser jsonParser) throws java.io.IOException {
    if ("after".equals(fieldName)) {
      instance.setAfter(jsonParser.getValueAsString(null));
    } else if ("before".equals(fieldName)) {
      instance.setBefore(jsonParser.getValueAsString(null));
    } else if ("children".equals(fieldName)) {
      // Only an array fills children. Any other value sets it to null, while [] gives an empty
      // array.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<MessageThingWrapper> collection1 = new ArrayList<MessageThingWrapper>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A null element comes back as null and is kept, so children may contain null entries.
          MessageThingWrapper item1 = JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGETHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        // The list is copied into an array sized to its final count.
        instance.setChildren(collection1.toArray(new MessageThingWrapper[collection1.size()]));
      } else {
        instance.setChildren((MessageThingWrapper[])null);
      }
    } else if ("modhash".equals(fieldName)) {
      instance.setModhash(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(MessageListing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAfter() != null) {
      jsonGenerator.writeStringField("after", object.getAfter());
    }
    if (object.getBefore() != null) {
      jsonGenerator.writeStringField("before", object.getBefore());
    }
    MessageThingWrapper[] array1 = object.getChildren();
    if (array1 != null) {
      jsonGenerator.writeFieldName("children");
      jsonGenerator.writeStartArray();
      for (MessageThingWrapper item1 : array1) {
        // Null entries are skipped, so they vanish on a round trip.
        if (item1 != null) {
          JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGETHINGWRAPPER__JSONOBJECTMAPPER.serialize(item1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Only a null modhash is left out. An empty string is still written.
    if (object.getModhash() != null) {
      jsonGenerator.writeStringField("modhash", object.getModhash());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
