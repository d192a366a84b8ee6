package com.syrevo.android.reddit.mail;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import v6.e_2;
import v6.h_2;

/**
 * Maps the top-level response object. Only the key "json" is read, into wrapper; every other key
 * is ignored.
 */
public final class MessageReplyTask$JsonResponse$$JsonObjectMapper extends JsonMapper<MessageReplyTask.JsonResponse> {
  private static final JsonMapper<MessageReplyTask.MessageResponseWrapper> COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(MessageReplyTask.MessageResponseWrapper.class);

  /**
   * Returns null instead of an instance when the value is not START_OBJECT. A missing "json" key
   * leaves wrapper null.
   */
  @Override
  public MessageReplyTask.JsonResponse parse(h_2 jsonParser) throws IOException {
    MessageReplyTask.JsonResponse instance = new MessageReplyTask.JsonResponse();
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
  public void parseField(MessageReplyTask.JsonResponse instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      instance.wrapper = COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(MessageReplyTask.JsonResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, only the field is written, for a caller that opens and closes
    // the enclosing object itself.
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // A null wrapper is omitted entirely, so writing and reading back yields the same null.
    if (object.getJson() != null) {
      jsonGenerator.l("json");
      COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
