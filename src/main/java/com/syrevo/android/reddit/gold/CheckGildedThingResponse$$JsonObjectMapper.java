/*
 * Maps CheckGildedThingResponse to and from JSON: parse reads one object and passes every field to
 * parseField, which keeps only gilded and ignores the rest; serialize writes gilded back.
 */
package com.syrevo.android.reddit.gold;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CheckGildedThingResponse$$JsonObjectMapper extends JsonMapper<CheckGildedThingResponse> {
  @Override
  public CheckGildedThingResponse parse(JsonParser jsonParser) throws IOException {
    CheckGildedThingResponse instance = new CheckGildedThingResponse();

    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }

    // Input that is not an object returns null, not an instance with gilded false.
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
  public void parseField(CheckGildedThingResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("gilded".equals(fieldName)) {
      // JSON true reads as true; null, or a value that cannot be read as a boolean, reads as
      // false.
      instance.setGilded(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(CheckGildedThingResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Written even when false, because a primitive field has no absent state.
    jsonGenerator.writeBooleanField("gilded", object.getGilded());

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
