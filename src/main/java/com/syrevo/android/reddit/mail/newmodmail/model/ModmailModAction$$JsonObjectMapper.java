/*
 * Converts ModmailModAction between JSON and objects for LoganSquare. parse checks for an opening
 * object, then loops over the keys and hands each to parseField. parseField fills actionTypeId,
 * author, date and the action id, and skips unknown keys. The author goes to the participant
 * mapper and the date to the shared date converter. serialize writes the same four keys and omits
 * author and id when they are null.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ModmailModAction$$JsonObjectMapper extends JsonMapper<ModmailModAction> {
  /**
   * One date converter shared by parse and serialize.
   */
  protected static final ModmailDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new ModmailDateTypeConverter();

  /**
   * Looked up once from LoganSquare when the class loads and reused for every author.
   */
  private static final JsonMapper<ModmailParticipant> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailParticipant.class);

  @Override
  public ModmailModAction parse(JsonParser jsonParser) throws IOException {
    ModmailModAction instance = new ModmailModAction();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object gives null; skipChildren moves past an array or object so the
    // parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Advances from the key to its value before parseField reads it.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Consumes anything nested that parseField left, so an unknown object or array value cannot
      // derail the loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ModmailModAction instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("actionTypeId".equals(fieldName)) {
      // A value Jackson cannot read as a number gives 0, the same as an absent key.
      instance.setActionTypeId(jsonParser.getValueAsInt());
    } else if ("author".equals(fieldName)) {
      instance.setAuthor(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("date".equals(fieldName)) {
      instance.setDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      // The JSON id fills modActionId, which getId returns when writing.
      instance.setModActionId(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ModmailModAction object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Written even when 0, because an int has no null to skip.
    jsonGenerator.writeNumberField("actionTypeId", object.getActionTypeId());
    if (object.getAuthor() != null) {
      jsonGenerator.writeFieldName("author");
      COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.serialize(object.getAuthor(), jsonGenerator, true);
    }
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getDate(), "date", true, jsonGenerator);
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
