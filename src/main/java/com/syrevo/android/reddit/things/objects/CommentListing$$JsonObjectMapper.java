/*
 * Reads and writes a CommentListing as a JSON object with after, before, modhash and a children
 * array of comment wrappers. parse walks the object field by field and hands each value to
 * parseField, which sets the matching property; unknown fields are skipped. serialize writes only
 * non-null properties and delegates each child to the CommentThingWrapper mapper.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;

public final class CommentListing$$JsonObjectMapper extends JsonMapper<CommentListing> {
  @Override
  public CommentListing parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
    CommentListing instance = new CommentListing();
    // A fresh parser has no current token yet, so it is first advanced to one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as null or an array, is skipped whole and gives null.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array value that parseField left unread. After a handled value the
      // parser is on its closing token and this does nothing, so the next nextToken reaches the
      // next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CommentListing instance, String fieldName, com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
      if ("after".equals(fieldName)) {
      // A JSON null gives null; a number gives its text.
      instance.setAfter(jsonParser.getValueAsString(null));
    } else if ("before".equals(fieldName)) {
      instance.setBefore(jsonParser.getValueAsString(null));
    } else if ("children".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        java.util.List<CommentThingWrapper> collection = new java.util.ArrayList<CommentThingWrapper>();
        // Each element goes to the wrapper mapper, which returns null for a non-object element.
        // Those nulls are kept, so [{...}, "", {...}] gives an array of length 3 with a null in
        // the middle.
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          CommentThingWrapper item;
          item = JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
        instance.setChildren(collection.toArray(new CommentThingWrapper[collection.size()]));
      } else {
        // Any non-array value, including null, sets children to null rather than to an empty
        // array.
        instance.setChildren((CommentThingWrapper[]) null);
      }
    } else if ("modhash".equals(fieldName)) {
      instance.setModhash(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(CommentListing object, com.fasterxml.jackson.core.JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    // With false the caller has already opened the object, so only the fields are written.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAfter() != null) {
      jsonGenerator.writeStringField("after", object.getAfter());
    }
    if (object.getBefore() != null) {
      jsonGenerator.writeStringField("before", object.getBefore());
    }
    CommentThingWrapper[] collection = object.getChildren();
    if (collection != null) {
      jsonGenerator.writeFieldName("children");
      jsonGenerator.writeStartArray();
      for (CommentThingWrapper item : collection) {
        // Null children are left out, so the length-3 example above is written back with two
        // elements.
        if (item != null) {
          JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER.serialize(item, jsonGenerator, true);
          }
        }
      jsonGenerator.writeEndArray();
    }
    if (object.getModhash() != null) {
      jsonGenerator.writeStringField("modhash", object.getModhash());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
