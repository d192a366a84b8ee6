/*
 * Maps BuyThemeResponse to and from JSON. Parse loops over the top-level fields of one object, and
 * parseField copies error and success as strings and ignores any other key. Serialize writes each
 * of the two only when it is non-null.
 */
package com.syrevo.android.reddit.theme.shop.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class BuyThemeResponse$$JsonObjectMapper extends JsonMapper<BuyThemeResponse> {
  @Override
  public BuyThemeResponse parse(JsonParser jsonParser) throws IOException {
    BuyThemeResponse instance = new BuyThemeResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object returns null instead of an instance.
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
  public void parseField(BuyThemeResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("error".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null, an object or an array, so those leave
      // the field null. Numbers and booleans become their text, so true is stored as "true".
      instance.setError(jsonParser.getValueAsString(null));
    } else if ("success".equals(fieldName)) {
      instance.setSuccess(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(BuyThemeResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getError() != null) {
      jsonGenerator.writeStringField("error", object.getError());
    }
    if (object.getSuccess() != null) {
      jsonGenerator.writeStringField("success", object.getSuccess());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
