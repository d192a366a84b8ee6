/*
 * Reads and writes a CommentThingWrapper as a JSON object whose data field holds a CommentThing,
 * passing that field to the CommentThing mapper. parse steps through the fields by name and skips
 * any it does not know, so a kind field next to data is read past and dropped.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;

public final class CommentThingWrapper$$JsonObjectMapper extends JsonMapper<CommentThingWrapper> {
  @Override
  public CommentThingWrapper parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
    CommentThingWrapper instance = new CommentThingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, such as an empty string, is skipped and yields null rather than an empty
    // wrapper.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CommentThingWrapper instance, String fieldName, com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
    if ("data".equals(fieldName)) {
      instance.setCommentThing(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHING__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(CommentThingWrapper object, com.fasterxml.jackson.core.JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Only data is written, so the output has the form {"data":{...}} with no kind, and a wrapper
    // without a thing writes {}.
    if (object.getCommentThing() != null) {
      jsonGenerator.writeFieldName("data");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHING__JSONOBJECTMAPPER.serialize(object.getCommentThing(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
