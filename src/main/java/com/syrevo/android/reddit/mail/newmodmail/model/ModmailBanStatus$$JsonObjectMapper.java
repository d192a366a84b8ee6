/*
 * Converts ModmailBanStatus to and from JSON through Jackson's streaming parser and generator for
 * LoganSquare. parse walks one JSON object and passes each key to parseField, which sets endDate,
 * isBanned, isPermanent and reason on the bean. serialize writes the same keys back, sending the
 * date through the shared ModmailDateTypeConverter instance.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ModmailBanStatus$$JsonObjectMapper extends JsonMapper<ModmailBanStatus> {
  protected static final ModmailDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new ModmailDateTypeConverter();

  @Override
  public ModmailBanStatus parse(JsonParser jsonParser) throws IOException {
    ModmailBanStatus instance = new ModmailBanStatus();
    // A fresh parser has no current token yet, so it is advanced onto the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as null or an array, is skipped entirely and the result
    // is null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value before parseField reads it.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After an ignored object or array this skips its contents, so unknown keys do not derail
      // the loop; after a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ModmailBanStatus instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("endDate".equals(fieldName)) {
      instance.setEndDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else  if ("isBanned".equals(fieldName)) {
      instance.setBanned(jsonParser.getValueAsBoolean());
    } else  if ("isPermanent".equals(fieldName)) {
      instance.setPermanent(jsonParser.getValueAsBoolean());
    } else  if ("reason".equals(fieldName)) {
      // A JSON null or a non-string value yields null.
      instance.setReason(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ModmailBanStatus object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getEndDate(), "endDate", true, jsonGenerator);
    jsonGenerator.writeBooleanField("isBanned", object.isBanned());
    jsonGenerator.writeBooleanField("isPermanent", object.isPermanent());
    // reason is left out when null, whereas both booleans are always written. Parsing such output
    // leaves reason unset, which is null.
    if (object.getReason() != null) {
      jsonGenerator.writeStringField("reason", object.getReason());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
