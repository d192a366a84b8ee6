/*
 * Converts GildThingResponse to and from JSON; parse walks a single object and copies only the
 * success field into a new instance, so a reply without it leaves success false.
 */
package com.syrevo.android.reddit.gold;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GildThingResponse$$JsonObjectMapper extends JsonMapper<GildThingResponse> {
  @Override
  public GildThingResponse parse(JsonParser jsonParser) throws IOException {
    GildThingResponse instance = new GildThingResponse();

    // Advances a parser that has not been started, so the check below sees the first token.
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

      // Skips a nested object or array value so the next nextToken lands on a field name or the
      // closing brace.
      jsonParser.skipChildren();
    }

    return instance;
  }

  @Override
  public void parseField(GildThingResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("success".equals(fieldName)) {
      instance.setSuccess(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(GildThingResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Always written; false here cannot be told apart from a missing field when read back.
    jsonGenerator.writeBooleanField("success", object.getSuccess());

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
