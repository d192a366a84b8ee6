/*
 * Converts a modmail conversation listing to and from JSON: a list of conversation ids plus two
 * objects, keyed by id, that hold the conversations and the messages. parse walks the top-level
 * object and lets parseField fill each of the three parts, and any other names are ignored. Both
 * keyed parts become LinkedHashMaps, so the order of the JSON keys is kept. Conversations and
 * messages are parsed and written through their own mappers, looked up once from LoganSquare.
 * serialize writes only the parts that are not null.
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
import java.util.LinkedHashMap;
import java.util.Map;

public final class ModmailConversationsResponse$$JsonObjectMapper extends JsonMapper<ModmailConversationsResponse> {
  private static final JsonMapper<ModmailConversation> MODMAILCONVERSATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailConversation.class);

  private static final JsonMapper<ModmailMessage> MODMAILMESSAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailMessage.class);

  @Override
  public ModmailConversationsResponse parse(JsonParser jsonParser) throws IOException {
    ModmailConversationsResponse instance = new ModmailConversationsResponse();
    // Advance once if the parser hasn't started.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object, such as JSON null, gives null instead of a
    // response.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves onto the value so parseField starts on the value's first token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested content left unread so the loop resumes at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ModmailConversationsResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Anything but an array leaves the id list null.
    if ("conversationIds".equals(fieldName)) {
      // Anything but an array leaves the list null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null element is kept as a null entry, because getValueAsString returns the
          // given default for it.
          collection.add(jsonParser.getValueAsString(null));
        }
        instance.setConversationIds(collection);
      } else {
        instance.setConversationIds(null);
      }
    } else if ("conversations".equals(fieldName)) {
      // Keys keep their JSON order. A null value under a key is kept as null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        LinkedHashMap<String, ModmailConversation> map = new LinkedHashMap<String, ModmailConversation>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // At each pass the current token is the key's field name, so getText gives the id.
          String key = jsonParser.getText();
          // Steps onto the value before checking it for null.
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            // The conversation mapper starts on the object's opening token; a value of another
            // kind, such as a string, makes it return null, so the key maps to null.
            map.put(key, MODMAILCONVERSATION__JSONOBJECTMAPPER.parse(jsonParser));
          }
        }
        instance.setConversations(map);
      } else {
        instance.setConversations(null);
      }
    } else if ("messages".equals(fieldName)) {
      // Keys keep their JSON order. A null value under a key is kept as null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        LinkedHashMap<String, ModmailMessage> map = new LinkedHashMap<String, ModmailMessage>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, MODMAILMESSAGE__JSONOBJECTMAPPER.parse(jsonParser));
          }
        }
        instance.setMessages(map);
      } else {
        instance.setMessages(null);
      }
    }
  }

  @Override
  public void serialize(ModmailConversationsResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    final List<String> lslistconversationIds = object.getConversationIds();
    if (lslistconversationIds != null) {
      jsonGenerator.writeFieldName("conversationIds");
      jsonGenerator.writeStartArray();
      for (String element : lslistconversationIds) {
        // Null ids are dropped on write, so a parsed list of "a" and null is written back as just
        // "a".
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    final Map<String, ModmailConversation> lsmapconversations = object.getConversations();
    if (lsmapconversations != null) {
      jsonGenerator.writeFieldName("conversations");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, ModmailConversation> entry : lsmapconversations.entrySet()) {
        // Keys are written as they are, and null values are written as JSON null, so every key of
        // a map survives a round trip, unlike null entries in the id list.
        jsonGenerator.writeFieldName(entry.getKey());
        if (entry.getValue() != null) {
          MODMAILCONVERSATION__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    final Map<String, ModmailMessage> lsmapmessages = object.getMessages();
    if (lsmapmessages != null) {
      jsonGenerator.writeFieldName("messages");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, ModmailMessage> entry : lsmapmessages.entrySet()) {
        // Same layout as conversations: each key is written as a field name, with null values
        // written as JSON null.
        jsonGenerator.writeFieldName(entry.getKey());
        if (entry.getValue() != null) {
          MODMAILMESSAGE__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    // With false, the caller opens and closes the surrounding object.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
