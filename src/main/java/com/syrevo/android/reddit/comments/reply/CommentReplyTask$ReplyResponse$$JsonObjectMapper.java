/*
 * Maps the reply data object whose "things" key holds an array of wrappers, each read and written
 * through the ReplyThingWrapper mapper. parse walks the object's keys and hands each value to
 * parseField, which builds the array. serialize writes the array back and leaves out the key when
 * it is null.
 */
package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CommentReplyTask$ReplyResponse$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyResponse> {
  private static final JsonMapper<CommentReplyTask.ReplyThingWrapper> REPLY_THING_WRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentReplyTask.ReplyThingWrapper.class);
  
  @Override
  public CommentReplyTask.ReplyResponse parse(JsonParser jsonParser) throws IOException {
    CommentReplyTask.ReplyResponse instance = new CommentReplyTask.ReplyResponse();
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
  public void parseField(CommentReplyTask.ReplyResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("things".equals(fieldName)) {
      // A JSON null or any other non-array value under "things" sets the field to null, while []
      // gives a zero-length array, so null and empty stay distinct.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<CommentReplyTask.ReplyThingWrapper> collection1 = new ArrayList<CommentReplyTask.ReplyThingWrapper>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          CommentReplyTask.ReplyThingWrapper item1;
          // The wrapper mapper returns null for an element that is not an object, and that null is
          // still added, so [{...}, null] gives an array of length 2 with a null second entry.
          item1 = REPLY_THING_WRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.things = collection1.toArray(new CommentReplyTask.ReplyThingWrapper[collection1.size()]);
      } else {
        instance.things = null;
      }
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    CommentReplyTask.ReplyThingWrapper[] lsitElements = object.things;
     if (lsitElements != null) {
      jsonGenerator.writeFieldName("things");
      jsonGenerator.writeStartArray();
      for (CommentReplyTask.ReplyThingWrapper listItem : lsitElements) {
         // Null entries are dropped on output, so that two-entry array is written as a one-entry
         // JSON array.
         if (listItem != null) {
          REPLY_THING_WRAPPER__JSONOBJECTMAPPER.serialize(listItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
