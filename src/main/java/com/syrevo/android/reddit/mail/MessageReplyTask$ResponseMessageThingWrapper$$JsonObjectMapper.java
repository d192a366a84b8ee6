package com.syrevo.android.reddit.mail;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import v6.e_2;
import v6.h_2;

/**
 * Maps each entry of things. The nested message is read from the key "data", not from a key named
 * after the field thing.
 */
public final class MessageReplyTask$ResponseMessageThingWrapper$$JsonObjectMapper extends JsonMapper<MessageReplyTask.ResponseMessageThingWrapper> {
  private static final JsonMapper<MessageReplyTask.ResponseMessageThing> COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(MessageReplyTask.ResponseMessageThing.class);

  @Override
  public MessageReplyTask.ResponseMessageThingWrapper parse(h_2 jsonParser) throws IOException {
    MessageReplyTask.ResponseMessageThingWrapper instance = new MessageReplyTask.ResponseMessageThingWrapper();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    if (jsonParser.l() != v6.k_2.START_OBJECT) {
      jsonParser.m0();
      return null;
    }
    while (jsonParser.k0() != v6.k_2.END_OBJECT) {
      String fieldName = jsonParser.j();
      jsonParser.k0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.m0();
    }
    return instance;
  }

  @Override
  public void parseField(MessageReplyTask.ResponseMessageThingWrapper instance, String fieldName, h_2 jsonParser) throws IOException {
    // Other keys are ignored. An entry without "data", or with a non-object value, leaves thing
    // null.
    if ("data".equals(fieldName)) {
      instance.thing = COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHING__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(MessageReplyTask.ResponseMessageThingWrapper object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // A null thing writes an empty object, which reads back with thing still null.
    if (object.thing != null) {
      jsonGenerator.l("data");
      COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHING__JSONOBJECTMAPPER.serialize(object.thing, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
