/*
 * Reads and writes the JSON form of BeginPurchaseGildResponse: parse walks one object and hands
 * each field to parseField, which keeps only developerPayload and ignores other names; serialize
 * writes the payload back and leaves it out when null.
 */
package com.syrevo.android.reddit.gold;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class BeginPurchaseGildResponse$$JsonObjectMapper extends JsonMapper<BeginPurchaseGildResponse> {
  @Override
  public BeginPurchaseGildResponse parse(JsonParser jsonParser) throws IOException {
    BeginPurchaseGildResponse instance = new BeginPurchaseGildResponse();

    // A parser that has not been started has no current token, so it is advanced once to reach the
    // opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }

    // Anything other than an object, such as a JSON array or null, is skipped whole and yields
    // null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }

    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();

      parseField(instance, fieldName, jsonParser);

      // If the value was an object or array, this moves past it so the next nextToken lands on a
      // field name or the closing brace; for plain values it does nothing.
      jsonParser.skipChildren();
    }

    return instance;
  }

  @Override
  public void parseField(BeginPurchaseGildResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("developerPayload".equals(fieldName)) {
      instance.setDeveloperPayload(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(BeginPurchaseGildResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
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
