/*
 * Converts ModmailConversation to and from JSON under LoganSquare's JsonMapper contract, on a
 * Jackson parser and generator. parse walks the top-level object one field at a time and hands
 * each value to parseField, which matches the JSON name and calls the matching setter; unknown
 * names are ignored. Nested owners, participants and object ids go to their own mappers, and the
 * four dates go through ModmailDateTypeConverter. serialize writes the same names back, leaving
 * out null references and always writing the booleans and numbers.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ModmailConversation$$JsonObjectMapper extends JsonMapper<ModmailConversation> {
  /**
   * One converter instance serves all four date fields, for both reading and writing.
   */
  protected static final ModmailDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new ModmailDateTypeConverter();

  /**
   * Nested mappers are looked up from LoganSquare once, when the class loads, and reused on every
   * call.
   */
  private static final JsonMapper<ModmailObjId> MODMAILOBJID__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailObjId.class);

  private static final JsonMapper<ModmailOwner> MODMAILOWNER__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailOwner.class);

  private static final JsonMapper<ModmailParticipant> MODMAILPARTICIPANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailParticipant.class);

  @Override
  public ModmailConversation parse(JsonParser jsonParser) throws IOException {
    ModmailConversation instance = new ModmailConversation();
    // Advance once if the parser hasn't started.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as JSON null or a number, yields null instead of an
    // instance; skipChildren passes over an array and does nothing on a scalar.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // At the top of each pass the current token is a field name; the loop ends on the object's
    // closing brace.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves onto the value, so parseField always starts on the value's first token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested content left unread so the loop resumes at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ModmailConversation instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("authors".equals(fieldName)) {
      // Anything but an array leaves the list null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ModmailParticipant> collection = new ArrayList<ModmailParticipant>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The element mapper is entered on the element's first token, which it uses directly
          // because a started parser is not advanced again.
          collection.add(MODMAILPARTICIPANT__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.setAuthors(collection);
      } else {
        instance.setAuthors(null);
      }
    } else if ("id".equals(fieldName)) {
      // Gives null for a JSON null or for an object or array value.
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("isAuto".equals(fieldName)) {
      // Jackson's lenient read: null and values that cannot be read as booleans give false, and a
      // nonzero integer gives true.
      instance.setAuto(jsonParser.getValueAsBoolean());
    } else if ("isHighlighted".equals(fieldName)) {
      instance.setHighlighted(jsonParser.getValueAsBoolean());
    } else if ("isInternal".equals(fieldName)) {
      instance.setInternal(jsonParser.getValueAsBoolean());
    } else if ("lastModUpdate".equals(fieldName)) {
      instance.setLastModUpdate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("lastUnread".equals(fieldName)) {
      instance.setLastUnread(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("lastUpdated".equals(fieldName)) {
      instance.setLastUpdated(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("lastUserUpdate".equals(fieldName)) {
      instance.setLastUserUpdate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("numMessages".equals(fieldName)) {
      // A JSON null or a non-numeric value gives 0.
      instance.setNumMessages(jsonParser.getValueAsInt());
    } else if ("objIds".equals(fieldName)) {
      // Anything but an array leaves the list null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ModmailObjId> collection = new ArrayList<ModmailObjId>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(MODMAILOBJID__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.setObjIds(collection);
      } else {
        instance.setObjIds(null);
      }
    } else if ("owner".equals(fieldName)) {
      instance.setOwner(MODMAILOWNER__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("participant".equals(fieldName)) {
      instance.setParticipant(MODMAILPARTICIPANT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("state".equals(fieldName)) {
      // Kept as the raw number; ModmailConversation compares it with its state constants.
      instance.setState(jsonParser.getValueAsInt());
    } else if ("subject".equals(fieldName)) {
      instance.setSubject(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ModmailConversation object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With false, only the fields are written, into an object the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    final List<ModmailParticipant> lslistauthors = object.getAuthors();
    if (lslistauthors != null) {
      jsonGenerator.writeFieldName("authors");
      jsonGenerator.writeStartArray();
      for (ModmailParticipant element : lslistauthors) {
        // Null elements are dropped, so a list of three with one null is written as two elements
        // and reads back shorter.
        if (element != null) {
          MODMAILPARTICIPANT__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    // Unlike null references, these are written even when false or 0, so parsing the output back
    // restores them exactly.
    jsonGenerator.writeBooleanField("isAuto", object.isAuto());
    jsonGenerator.writeBooleanField("isHighlighted", object.isHighlighted());
    jsonGenerator.writeBooleanField("isInternal", object.isInternal());
    // The true flag asks the converter to write the field name itself.
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getLastModUpdate(), "lastModUpdate", true, jsonGenerator);
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getLastUnread(), "lastUnread", true, jsonGenerator);
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getLastUpdated(), "lastUpdated", true, jsonGenerator);
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getLastUserUpdate(), "lastUserUpdate", true, jsonGenerator);
    jsonGenerator.writeNumberField("numMessages", object.getNumMessages());
    final List<ModmailObjId> lslistobjIds = object.getObjIds();
    if (lslistobjIds != null) {
      jsonGenerator.writeFieldName("objIds");
      jsonGenerator.writeStartArray();
      for (ModmailObjId element : lslistobjIds) {
        if (element != null) {
          MODMAILOBJID__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getOwner() != null) {
      jsonGenerator.writeFieldName("owner");
      MODMAILOWNER__JSONOBJECTMAPPER.serialize(object.getOwner(), jsonGenerator, true);
    }
    if (object.getParticipant() != null) {
      jsonGenerator.writeFieldName("participant");
      MODMAILPARTICIPANT__JSONOBJECTMAPPER.serialize(object.getParticipant(), jsonGenerator, true);
    }
    // Always written, so an unset state goes out as 0.
    jsonGenerator.writeNumberField("state", object.getState());
    if (object.getSubject() != null) {
      jsonGenerator.writeStringField("subject", object.getSubject());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
