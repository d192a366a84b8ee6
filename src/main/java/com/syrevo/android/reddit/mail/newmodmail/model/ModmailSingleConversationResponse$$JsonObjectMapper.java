package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ModmailSingleConversationResponse$$JsonObjectMapper extends JsonMapper<ModmailSingleConversationResponse> {
  private static final JsonMapper<ModmailConversation> MODMAILCONVERSATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailConversation.class);

  private static final JsonMapper<ModmailMessage> MODMAILMESSAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailMessage.class);

  private static final JsonMapper<ModmailModAction> MODMAILMODACTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailModAction.class);

  private static final JsonMapper<ModmailUser> MODMAILUSER__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailUser.class);

  @Override
  public ModmailSingleConversationResponse parse(JsonParser jsonParser) throws IOException {
    ModmailSingleConversationResponse instance = new ModmailSingleConversationResponse();
    // Advance once if the parser hasn't started.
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
      // Skips nested content left unread so the loop resumes at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ModmailSingleConversationResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("conversation".equals(fieldName)) {
      instance.setConversation(MODMAILCONVERSATION__JSONOBJECTMAPPER.parse(jsonParser));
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
    } else if ("modActions".equals(fieldName)) {
      // Keys keep their JSON order. A null value under a key is kept as null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        LinkedHashMap<String, ModmailModAction> map = new LinkedHashMap<String, ModmailModAction>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, MODMAILMODACTION__JSONOBJECTMAPPER.parse(jsonParser));
          }
        }
        instance.setModActions(map);
      } else {
        instance.setModActions(null);
      }
    } else if ("user".equals(fieldName)) {
      instance.setUser(MODMAILUSER__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ModmailSingleConversationResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getConversation() != null) {
      jsonGenerator.writeFieldName("conversation");
      MODMAILCONVERSATION__JSONOBJECTMAPPER.serialize(object.getConversation(), jsonGenerator, true);
    }
    final Map<String, ModmailMessage> lsmapmessages = object.getMessages();
    if (lsmapmessages != null) {
      jsonGenerator.writeFieldName("messages");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, ModmailMessage> entry : lsmapmessages.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey());
        if (entry.getValue() != null) {
          MODMAILMESSAGE__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    final Map<String, ModmailModAction> lsmapmodActions = object.getModActions();
    if (lsmapmodActions != null) {
      jsonGenerator.writeFieldName("modActions");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, ModmailModAction> entry : lsmapmodActions.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey());
        if (entry.getValue() != null) {
          MODMAILMODACTION__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    if (object.getUser() != null) {
      jsonGenerator.writeFieldName("user");
      MODMAILUSER__JSONOBJECTMAPPER.serialize(object.getUser(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
