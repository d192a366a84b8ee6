/*
 * Maps the outermost object of a reply response: its only known key, "json", is handed to the
 * MessageResponseWrapper mapper and stored in wrapper, and serialize writes the same key back from
 * getJson(). parse walks the object's keys and gives each to parseField; keys other than "json"
 * are skipped.
 */
package com.syrevo.android.reddit.mail;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

public final class MessageReplyTask$JsonResponse$$JsonObjectMapper extends JsonMapper<MessageReplyTask.JsonResponse> {
  private static final JsonMapper<MessageReplyTask.MessageResponseWrapper> COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(MessageReplyTask.MessageResponseWrapper.class);

  @Override
  public MessageReplyTask.JsonResponse parse(JsonParser jsonParser) throws IOException {
    MessageReplyTask.JsonResponse instance = new MessageReplyTask.JsonResponse();
    // A parser that has not been advanced yet has no current token, so it is moved to the first
    // one; if that value is not an object (for example null or an array), it is skipped whole and
    // null is returned instead of an empty instance.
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
      // parseField leaves the parser on the field's value; skipChildren passes over an object or
      // array nobody read, such as an unknown key's value, and does nothing when the value was a
      // scalar or a nested mapper already stopped on its closing token.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageReplyTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      instance.wrapper = COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(MessageReplyTask.JsonResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null wrapper writes no "json" key at all, not a JSON null, so with writeStartAndEnd true
    // the output is just {}.
    if (object.getJson() != null) {
      jsonGenerator.writeFieldName("json");
      COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
