package com.syrevo.android.reddit.mail;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import v6.e_2;
import v6.h_2;

/**
 * Maps the object holding "data" and "errors". The key "data" fills response; every other key
 * except "errors" is ignored.
 */
public final class MessageReplyTask$MessageResponseWrapper$$JsonObjectMapper extends JsonMapper<MessageReplyTask.MessageResponseWrapper> {
  private static final JsonMapper<MessageReplyTask.MessageResponse> COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(MessageReplyTask.MessageResponse.class);
  private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;

  /**
   * The converter is looked up on the first call and reused afterwards.
   */
  private static final TypeConverter<RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
    if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
      com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  }

  @Override
  public MessageReplyTask.MessageResponseWrapper parse(h_2 jsonParser) throws IOException {
    MessageReplyTask.MessageResponseWrapper instance = new MessageReplyTask.MessageResponseWrapper();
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
  public void parseField(MessageReplyTask.MessageResponseWrapper instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.response = COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("errors".equals(fieldName)) {
      // A non-array "errors" value sets errors to null. An empty array gives an empty list, so
      // callers must tell "no errors" from "errors absent".
      if (jsonParser.l() == v6.k_2.START_ARRAY) {
        List<RedditPostResponseError> collection = new ArrayList<RedditPostResponseError>();
        while (jsonParser.k0() != v6.k_2.END_ARRAY) {
          // Each element goes through the registered RedditPostResponseError converter. Whatever
          // it returns, including null, is added.
          RedditPostResponseError mappedValue = getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().parse(jsonParser);
          collection.add(mappedValue);
        }
        instance.errors = collection;
      } else {
        instance.errors = null;
      }
    }
  }

  @Override
  public void serialize(MessageReplyTask.MessageResponseWrapper object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // Response and errors are each written only when non-null. Absent keys and explicit nulls
    // therefore both come out missing.
    if (object.getData() != null) {
      jsonGenerator.l("data");
      COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    List<RedditPostResponseError> errors = object.getErrors();
    if (errors != null) {
      jsonGenerator.l("errors");
      jsonGenerator.Q();
      for (RedditPostResponseError error : errors) {
        // Null errors are skipped. Each other error is written as a bare array element, with a
        // null field name and no name written.
        if (error != null) {
          getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().serialize(error, null, false, jsonGenerator);
        }
      }
      jsonGenerator.i();
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
