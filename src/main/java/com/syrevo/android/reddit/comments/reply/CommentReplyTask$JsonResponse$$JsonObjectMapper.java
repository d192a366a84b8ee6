/*
 * Reads and writes the top-level reply result object, whose only known key "json" holds a wrapper
 * handled by the LoganSquare mapper for ReplyResponseWrapper, which is looked up once when the
 * class loads. parse walks the object's keys and hands each value to parseField, and every other
 * key is skipped.
 */
package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CommentReplyTask$JsonResponse$$JsonObjectMapper extends JsonMapper<CommentReplyTask.JsonResponse> {
  private static final JsonMapper<CommentReplyTask.ReplyResponseWrapper> REPLY_RESPONSE_WRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentReplyTask.ReplyResponseWrapper.class);
  
  @Override
  public CommentReplyTask.JsonResponse parse(JsonParser jsonParser) throws IOException {
    CommentReplyTask.JsonResponse instance = new CommentReplyTask.JsonResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null, skips that value and yields null rather
    // than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an unrecognised nested value. After a nested parse the parser already sits on that
      // value's closing token, so this call then does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CommentReplyTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      instance.json = REPLY_RESPONSE_WRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(CommentReplyTask.JsonResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getJson() != null) {
      jsonGenerator.writeFieldName("json");
      REPLY_RESPONSE_WRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
