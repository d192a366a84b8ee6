/*
 * Maps CreditsPurchaseResponse to and from JSON, where the only recognised field is the boolean
 * success. Parse walks one object, and serialize always writes the flag.
 */
package com.syrevo.android.reddit.theme.shop.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CreditsPurchaseResponse$$JsonObjectMapper extends JsonMapper<CreditsPurchaseResponse> {
  @Override
  public CreditsPurchaseResponse parse(JsonParser jsonParser) throws IOException {
    CreditsPurchaseResponse instance = new CreditsPurchaseResponse();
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
  public void parseField(CreditsPurchaseResponse instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    if ("success".equals(fieldName)) {
      // getValueAsBoolean() returns false for a JSON null or a value it cannot convert, and true
      // for true or a non-zero integer, so a malformed success still parses as failure.
      instance.setSuccess(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(CreditsPurchaseResponse object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // There is no null check here, unlike the string mappers: the primitive always has a value, so
    // a missing field is written back as false.
    jsonGenerator.writeBooleanField("success", object.getSuccess());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
