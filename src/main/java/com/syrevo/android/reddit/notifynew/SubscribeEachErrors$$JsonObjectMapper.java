/*
 * Converts the errors object of a per-subreddit subscribe result between JSON and
 * SubscribeEachErrors using LoganSquare and Jackson. It reads the blacklist reason code and
 * description and the last status code, and writes them back the same way.
 */
package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SubscribeEachErrors$$JsonObjectMapper extends JsonMapper<SubscribeEachErrors> {
  @Override
  public SubscribeEachErrors parse(JsonParser jsonParser) throws IOException {
    SubscribeEachErrors instance = new SubscribeEachErrors();
    // A parser that has not started yet is moved onto its first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object is skipped whole and gives null, not an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren steps over an object or array value that parseField did not consume, such as
      // an unknown nested field, so the loop lands on the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SubscribeEachErrors instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("blacklisted_reason_code".equals(fieldName)) {
      // A JSON null or a non-scalar value yields null here.
      instance.setBlacklistedReasonCode(jsonParser.getValueAsString(null));
    } else if ("blacklisted_reason_description".equals(fieldName)) {
      instance.setBlacklistedReasonDescription(jsonParser.getValueAsString(null));
    } else if ("last_status_code".equals(fieldName)) {
      // A missing, null or non-numeric value becomes 0.
      instance.setLastStatusCode(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(SubscribeEachErrors object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are left out, but last_status_code is always written, even when it is 0.
    if (object.getBlacklistedReasonCode() != null) {
      jsonGenerator.writeStringField("blacklisted_reason_code", object.getBlacklistedReasonCode());
    }
    if (object.getBlacklistedReasonDescription() != null) {
      jsonGenerator.writeStringField("blacklisted_reason_description", object.getBlacklistedReasonDescription());
    }
    jsonGenerator.writeNumberField("last_status_code", object.getLastStatusCode());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
