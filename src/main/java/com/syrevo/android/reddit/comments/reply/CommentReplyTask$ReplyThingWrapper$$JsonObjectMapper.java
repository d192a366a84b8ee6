/*
 * Maps the envelope around one reply item. Its "data" key holds the item, which is stored in the
 * field thing and read and written by the ReplyThing mapper, fetched once when the class loads.
 * parse walks the keys and passes each to parseField, skipping unknown ones.
 */
package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CommentReplyTask$ReplyThingWrapper$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyThingWrapper> {
  private static final JsonMapper<CommentReplyTask.ReplyThing> REPLY_THING__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentReplyTask.ReplyThing.class);
  
  @Override
  public CommentReplyTask.ReplyThingWrapper parse(JsonParser jsonParser) throws IOException {
    // The instance is built before the token check but is dropped when the input is not an object,
    // such as null, and parse then returns null.
    CommentReplyTask.ReplyThingWrapper instance = new CommentReplyTask.ReplyThingWrapper();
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
  public void parseField(CommentReplyTask.ReplyThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.thing = REPLY_THING__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyThingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null thing leaves out the "data" key, so serializing an empty wrapper with
    // writeStartAndEnd true gives {}.
    if (object.thing != null) {
      jsonGenerator.writeFieldName("data");
      REPLY_THING__JSONOBJECTMAPPER.serialize(object.thing, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
