/*
 * Maps the object wrapping each element of the "things" array: its "data" key is parsed by the
 * ResponseMessageThing mapper into thing, and written back from it. Other keys are skipped, and a
 * non-object element gives null.
 */
package com.syrevo.android.reddit.mail;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

public final class MessageReplyTask$ResponseMessageThingWrapper$$JsonObjectMapper extends JsonMapper<MessageReplyTask.ResponseMessageThingWrapper> {
  private static final JsonMapper<MessageReplyTask.ResponseMessageThing> COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(MessageReplyTask.ResponseMessageThing.class);

  @Override
  public MessageReplyTask.ResponseMessageThingWrapper parse(JsonParser jsonParser) throws IOException {
    MessageReplyTask.ResponseMessageThingWrapper instance = new MessageReplyTask.ResponseMessageThingWrapper();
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
      // Once the thing mapper returns, the parser is on the end of the "data" object, so this skip
      // does nothing; it only matters for unknown object or array values.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageReplyTask.ResponseMessageThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // If "data" is not an object, the inner mapper returns null and thing is null, which the
      // caller sees as a missing thing.
      instance.thing = COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHING__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(MessageReplyTask.ResponseMessageThingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null thing writes {} with no "data" key.
    if (object.thing != null) {
      jsonGenerator.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHING__JSONOBJECTMAPPER.serialize(object.thing, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
