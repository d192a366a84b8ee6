/*
 * Converts ModmailMuteStatus between JSON and objects for LoganSquare. parse requires the current
 * value to be an object, then feeds each key to parseField. parseField fills the end date through
 * the date converter and sets the mute flag, count and reason directly. serialize writes endDate
 * through the converter, always writes isMuted and muteCount, and writes reason only when it is
 * not null.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ModmailMuteStatus$$JsonObjectMapper extends JsonMapper<ModmailMuteStatus> {
  /**
   * One converter instance handles endDate in both directions.
   */
  protected static final ModmailDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new ModmailDateTypeConverter();

  @Override
  public ModmailMuteStatus parse(JsonParser jsonParser) throws IOException {
    ModmailMuteStatus instance = new ModmailMuteStatus();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returns null for a value that is not an object, after skipping it if it is an array or
    // object.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the key to its value.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested structures that parseField did not read, keeping the loop on this object's
      // own keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ModmailMuteStatus instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("endDate".equals(fieldName)) {
      instance.setEndDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("isMuted".equals(fieldName)) {
      // The JSON key isMuted fills muted; values Jackson cannot read as a boolean give false.
      instance.setMuted(jsonParser.getValueAsBoolean());
    } else if ("muteCount".equals(fieldName)) {
      // Non-numeric values give 0.
      instance.setMuteCount(jsonParser.getValueAsInt());
    } else if ("reason".equals(fieldName)) {
      instance.setReason(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ModmailMuteStatus object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getEndDate(), "endDate", true, jsonGenerator);
    jsonGenerator.writeBooleanField("isMuted", object.isMuted());
    jsonGenerator.writeNumberField("muteCount", object.getMuteCount());
    if (object.getReason() != null) {
      jsonGenerator.writeStringField("reason", object.getReason());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
