package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ModmailParticipant$$JsonObjectMapper extends JsonMapper<ModmailParticipant> {
  @Override
  public ModmailParticipant parse(JsonParser jsonParser) throws IOException {
    ModmailParticipant instance = new ModmailParticipant();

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

      jsonParser.skipChildren();
    }

    return instance;
  }

  @Override
  public void parseField(ModmailParticipant instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("isMod".equals(fieldName)) {
      instance.setMod(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(ModmailParticipant object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    jsonGenerator.writeBooleanField("isMod", object.isMod());

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
