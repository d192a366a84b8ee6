/*
 * Converts one per-subreddit subscribe result between JSON and SubscribeEachResponse: its
 * subreddit name, success flag and optional nested errors object. The nested object is handled by
 * the SubscribeEachErrors mapper obtained from LoganSquare.
 */
package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SubscribeEachResponse$$JsonObjectMapper extends JsonMapper<SubscribeEachResponse> {
  /**
   * Fetched once per class load and shared by parse and serialize.
   */
  private static final JsonMapper<SubscribeEachErrors> SUBSCRIBE_EACH_ERRORS_MAPPER = LoganSquare.mapperFor(SubscribeEachErrors.class);

  @Override
  public SubscribeEachResponse parse(JsonParser jsonParser) throws IOException {
    SubscribeEachResponse instance = new SubscribeEachResponse();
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
  public void parseField(SubscribeEachResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("errors".equals(fieldName)) {
      // The nested mapper starts on the value's current token. A non-object value makes it return
      // null, leaving errors unset.
      instance.setErrors(SUBSCRIBE_EACH_ERRORS_MAPPER.parse(jsonParser));
    } else if ("subreddit".equals(fieldName)) {
      instance.setSubreddit(jsonParser.getValueAsString(null));
    } else if ("success".equals(fieldName)) {
      // A null or non-boolean value is read as false.
      instance.setSuccess(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(SubscribeEachResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Errors and subreddit are written only when present. The nested object is written with its
    // own braces because it is a field value.
    if (object.getErrors() != null) {
      jsonGenerator.writeFieldName("errors");
      SUBSCRIBE_EACH_ERRORS_MAPPER.serialize(object.getErrors(), jsonGenerator, true);
    }
    if (object.getSubreddit() != null) {
      jsonGenerator.writeStringField("subreddit", object.getSubreddit());
    }
    // success is always written, defaulting to false when it was never set.
    jsonGenerator.writeBooleanField("success", object.isSuccess());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
