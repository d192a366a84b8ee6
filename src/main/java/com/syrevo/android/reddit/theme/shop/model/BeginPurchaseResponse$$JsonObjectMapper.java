/*
 * Reads and writes BeginPurchaseResponse JSON with Jackson's streaming API. Parse walks the fields
 * of one object and hands each to parseField, which keeps only developerPayload; serialize writes
 * the payload back only when it is non-null.
 */
package com.syrevo.android.reddit.theme.shop.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class BeginPurchaseResponse$$JsonObjectMapper extends JsonMapper<BeginPurchaseResponse> {
  @Override
  public BeginPurchaseResponse parse(JsonParser jsonParser) throws IOException {
    BeginPurchaseResponse instance = new BeginPurchaseResponse();
    // A fresh parser has no current token yet, so it is advanced once; a parser already on
    // START_OBJECT is used as is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object is skipped whole and yields null rather than an empty
    // instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips past any nested object or array value, so an unrecognised structured field does not
      // derail the loop; for scalar values it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BeginPurchaseResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("developerPayload".equals(fieldName)) {
      instance.setDeveloperPayload(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(BeginPurchaseResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getDeveloperPayload() != null) {
      jsonGenerator.writeStringField("developerPayload", object.getDeveloperPayload());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
