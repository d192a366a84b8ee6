package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Maps the errors object: two optional strings and last_status_code.
 */
public final class SubscribeEachErrors$$JsonObjectMapper extends JsonMapper<SubscribeEachErrors> {
  @Override
  public SubscribeEachErrors parse(JsonParser jsonParser) throws IOException {
    SubscribeEachErrors instance = new SubscribeEachErrors();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    if (jsonParser.l() != JsonToken.START_OBJECT) {
      jsonParser.m0();
      // Any value other than a JSON object parses to null, not to an empty instance.
      return null;
    }
    while (jsonParser.k0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.j();
      jsonParser.k0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.m0();
    }
    return instance;
  }

  @Override
  public void parseField(SubscribeEachErrors instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown field names leave the instance unchanged.
    if ("blacklisted_reason_code".equals(fieldName)) {
      instance.setBlacklistedReasonCode(jsonParser.d0(null));
    } else if ("blacklisted_reason_description".equals(fieldName)) {
      instance.setBlacklistedReasonDescription(jsonParser.d0(null));
    } else if ("last_status_code".equals(fieldName)) {
      instance.setLastStatusCode(jsonParser.Q());
    }
  }

  @Override
  public void serialize(SubscribeEachErrors object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields inside an object it opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    if (object.getBlacklistedReasonCode() != null) {
      jsonGenerator.writeStringField("blacklisted_reason_code", object.getBlacklistedReasonCode());
    }
    if (object.getBlacklistedReasonDescription() != null) {
      jsonGenerator.writeStringField("blacklisted_reason_description", object.getBlacklistedReasonDescription());
    }
    // Written even when no code was parsed, unlike the string fields, which are left out when
    // null.
    jsonGenerator.writeNumberField("last_status_code", object.getLastStatusCode());
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
