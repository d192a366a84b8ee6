/*
 * Maps the object under "json" in a reply response, with the payload under "data" and any API
 * errors under "errors". "data" goes through the MessageResponse mapper. Each "errors" element
 * goes through a TypeConverter for RedditPostResponseError, obtained from LoganSquare on first use
 * and kept in a static field for later calls. serialize reads the same two values through
 * getData() and getErrors(), so its output matches the accessors, not the raw fields.
 */
package com.syrevo.android.reddit.mail;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

public final class MessageReplyTask$MessageResponseWrapper$$JsonObjectMapper extends JsonMapper<MessageReplyTask.MessageResponseWrapper> {
  private static final JsonMapper<MessageReplyTask.MessageResponse> COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(MessageReplyTask.MessageResponse.class);
  private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;

  /**
   * The converter is fetched the first time parsing or serializing meets an error entry; a wrapper
   * without errors never asks LoganSquare for it.
   */
  private static final TypeConverter<RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
    if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
      com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  }

  @Override
  public MessageReplyTask.MessageResponseWrapper parse(JsonParser jsonParser) throws IOException {
    MessageReplyTask.MessageResponseWrapper instance = new MessageReplyTask.MessageResponseWrapper();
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
  public void parseField(MessageReplyTask.MessageResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.response = COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("errors".equals(fieldName)) {
      // A non-array "errors" value, such as JSON null, sets errors to null, while [] sets an empty
      // list. Callers can tell "no key or null" apart from "no errors" only by that difference.
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        List<RedditPostResponseError> collection = new ArrayList<RedditPostResponseError>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          // Each element is parsed by the converter at its own start token; unlike the
          // mapper-based arrays, no null check is done here on what the converter returns.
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
  public void serialize(MessageReplyTask.MessageResponseWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_MESSAGERESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    List<RedditPostResponseError> errors = object.getErrors();
    // A null list writes no "errors" key, but an empty list writes "errors":[].
    if (errors != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      for (RedditPostResponseError error : errors) {
        if (error != null) {
          // The null name and false flag make the converter write only the value, which is what an
          // array element needs; null entries are left out.
          getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().serialize(error, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
