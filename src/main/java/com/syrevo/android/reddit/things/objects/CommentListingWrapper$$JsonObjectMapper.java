/*
 * Reads and writes the outer {"kind": ..., "data": {...}} object of a comment listing. It hands
 * data to the CommentListing mapper and keeps kind as plain text. Fields are matched by name, so
 * their order in the input does not matter, and any other field is skipped.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;

public final class CommentListingWrapper$$JsonObjectMapper extends JsonMapper<CommentListingWrapper> {
  @Override
  public CommentListingWrapper parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
    CommentListingWrapper instance = new CommentListingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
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
  public void parseField(CommentListingWrapper instance, String fieldName, com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
    // A non-object data value makes the inner mapper return null, so data ends up null.
    if ("data".equals(fieldName)) {
      instance.setData(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTING__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("kind".equals(fieldName)) {
      // The kind text is stored as given and is not checked against any expected value.
      instance.setKind(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(CommentListingWrapper object, com.fasterxml.jackson.core.JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null properties are omitted, so a wrapper with both properties null writes {}.
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTING__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (object.getKind() != null) {
      jsonGenerator.writeStringField("kind", object.getKind());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
