/*
 * Maps ModmailMessage to and from JSON with Jackson streaming calls, for the LoganSquare library.
 * parse walks one JSON object token by token and hands each key to parseField, which routes known
 * keys to the model's setters. The author goes through the participant mapper obtained from
 * LoganSquare, and the date goes through the shared date converter. serialize writes the same keys
 * back and leaves out null strings and a null author. Key names differ from field names: id fills
 * messageId and isInternal fills internal.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ModmailMessage$$JsonObjectMapper extends JsonMapper<ModmailMessage> {
  /**
   * One converter instance, shared by parse and serialize, handles the date key in both
   * directions.
   */
  protected static final ModmailDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new ModmailDateTypeConverter();

  /**
   * Looked up once from LoganSquare when the class loads and reused for every author, both reading
   * and writing.
   */
  private static final JsonMapper<ModmailParticipant> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailParticipant.class);

  @Override
  public ModmailMessage parse(JsonParser jsonParser) throws IOException {
    ModmailMessage instance = new ModmailMessage();
    // A parser that has not been advanced yet has no current token, so one step forward puts it on
    // the object's opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any other value, such as JSON null, yields null; skipChildren steps over an array or object
    // so the caller's parser stays balanced.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key onto its value, which parseField then reads.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array that parseField did not consume, such as an unknown key
      // holding an object; after the author mapper the parser already sits on a closing brace, so
      // this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ModmailMessage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("author".equals(fieldName)) {
      instance.setAuthor(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("body".equals(fieldName)) {
      // A JSON null or a structure gives null here instead of throwing.
      instance.setBody(jsonParser.getValueAsString(null));
    } else if ("bodyMarkdown".equals(fieldName)) {
      instance.setBodyMarkdown(jsonParser.getValueAsString(null));
    } else if ("date".equals(fieldName)) {
      instance.setDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setMessageId(jsonParser.getValueAsString(null));
    } else if ("isInternal".equals(fieldName)) {
      // Values that Jackson cannot read as a boolean give false.
      instance.setInternal(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(ModmailMessage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAuthor() != null) {
      jsonGenerator.writeFieldName("author");
      COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.serialize(object.getAuthor(), jsonGenerator, true);
    }
    if (object.getBody() != null) {
      jsonGenerator.writeStringField("body", object.getBody());
    }
    if (object.getBodyMarkdown() != null) {
      jsonGenerator.writeStringField("bodyMarkdown", object.getBodyMarkdown());
    }
    // The converter is called even when the date is null, and it decides what, if anything, to
    // write in that case.
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getDate(), "date", true, jsonGenerator);
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    // Always written, because a primitive has no null to skip.
    jsonGenerator.writeBooleanField("isInternal", object.isInternal());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
