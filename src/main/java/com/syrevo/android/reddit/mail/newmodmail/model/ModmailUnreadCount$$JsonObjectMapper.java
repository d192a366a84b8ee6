package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ModmailUnreadCount$$JsonObjectMapper extends JsonMapper<ModmailUnreadCount> {
  @Override
  public ModmailUnreadCount parse(JsonParser jsonParser) throws IOException {
    ModmailUnreadCount instance = new ModmailUnreadCount();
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
  public void parseField(ModmailUnreadCount instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("appeals".equals(fieldName)) {
      instance.setAppealsCount(jsonParser.getValueAsInt());
    } else if ("archived".equals(fieldName)) {
      instance.setArchivedCount(jsonParser.getValueAsInt());
    } else if ("highlighted".equals(fieldName)) {
      instance.setHighlightedCount(jsonParser.getValueAsInt());
    } else if ("inprogress".equals(fieldName)) {
      instance.setMessagesCount(jsonParser.getValueAsInt());
    } else if ("join_requests".equals(fieldName)) {
      instance.setJoinRequestsCount(jsonParser.getValueAsInt());
    } else if ("mod".equals(fieldName)) {
      instance.setModDiscussionsCount(jsonParser.getValueAsInt());
    } else if ("new".equals(fieldName)) {
      instance.setNewCount(jsonParser.getValueAsInt());
    } else if ("notifications".equals(fieldName)) {
      instance.setNotificationsCount(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(ModmailUnreadCount object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("appeals", object.getAppealsCount());
    jsonGenerator.writeNumberField("archived", object.getArchivedCount());
    jsonGenerator.writeNumberField("highlighted", object.getHighlightedCount());
    jsonGenerator.writeNumberField("inprogress", object.getMessagesCount());
    jsonGenerator.writeNumberField("join_requests", object.getJoinRequestsCount());
    jsonGenerator.writeNumberField("mod", object.getModDiscussionsCount());
    jsonGenerator.writeNumberField("new", object.getNewCount());
    jsonGenerator.writeNumberField("notifications", object.getNotificationsCount());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
