/*
 * Reads and writes GoldPurchaseResponse as JSON; only the success field is mapped, and fields with
 * other names are passed over without error.
 */
package com.syrevo.android.reddit.gold;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GoldPurchaseResponse$$JsonObjectMapper extends JsonMapper<GoldPurchaseResponse> {
  @Override
  public GoldPurchaseResponse parse(JsonParser jsonParser) throws IOException {
    GoldPurchaseResponse instance = new GoldPurchaseResponse();

    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }

    // A top-level value that is not an object, such as [] or null, is skipped and the method
    // returns null, so callers must check the result.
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
  public void parseField(GoldPurchaseResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    // A true value sets success; a JSON null reads as false, the same as a missing field.
    if ("success".equals(fieldName)) {
      instance.setSuccess(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(GoldPurchaseResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, only the field is written, so the caller can place it inside an
    // object it already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    jsonGenerator.writeBooleanField("success", object.getSuccess());

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
