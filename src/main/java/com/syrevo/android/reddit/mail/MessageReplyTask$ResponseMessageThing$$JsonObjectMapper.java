package com.syrevo.android.reddit.mail;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import v6.e_2;
import v6.h_2;

/**
 * Maps the posted message. Every listed key is read as a string with a null default, and unlisted
 * keys are ignored.
 */
public final class MessageReplyTask$ResponseMessageThing$$JsonObjectMapper extends JsonMapper<MessageReplyTask.ResponseMessageThing> {
  @Override
  public MessageReplyTask.ResponseMessageThing parse(h_2 jsonParser) throws IOException {
    MessageReplyTask.ResponseMessageThing instance = new MessageReplyTask.ResponseMessageThing();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    if (jsonParser.l() != v6.k_2.START_OBJECT) {
      jsonParser.m0();
      return null;
    }
    while (jsonParser.k0() != v6.k_2.END_OBJECT) {
      String fieldName = jsonParser.j();
      jsonParser.k0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.m0();
    }
    return instance;
  }

  @Override
  public void parseField(MessageReplyTask.ResponseMessageThing instance, String fieldName, h_2 jsonParser) throws IOException {
    // Both spellings of each value are kept, such as body and contentText, so that parseResponse
    // can choose between them.
    if ("body_html".equals(fieldName)) {
      instance.bodyHtml = jsonParser.d0(null);
    } else if ("body".equals(fieldName)) {
      instance.body = jsonParser.d0(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.d0(null);
    } else if ("contentHTML".equals(fieldName)) {
      instance.contentHtml = jsonParser.d0(null);
    } else if ("contentText".equals(fieldName)) {
      instance.contentText = jsonParser.d0(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.d0(null);
    } else if ("parent_id".equals(fieldName)) {
      instance.parentId = jsonParser.d0(null);
    } else if ("parent".equals(fieldName)) {
      instance.parent = jsonParser.d0(null);
    }
  }

  @Override
  public void serialize(MessageReplyTask.ResponseMessageThing object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // Only non-null fields are written. A field that was missing and one that was explicitly null
    // therefore serialize the same way.
    if (object.bodyHtml != null) {
      jsonGenerator.Y("body_html", object.bodyHtml);
    }
    if (object.body != null) {
      jsonGenerator.Y("body", object.body);
    }
    if (object.name != null) {
      jsonGenerator.Y("name", object.name);
    }
    if (object.contentHtml != null) {
      jsonGenerator.Y("contentHTML", object.contentHtml);
    }
    if (object.contentText != null) {
      jsonGenerator.Y("contentText", object.contentText);
    }
    if (object.id != null) {
      jsonGenerator.Y("id", object.id);
    }
    if (object.parentId != null) {
      jsonGenerator.Y("parent_id", object.parentId);
    }
    if (object.parent != null) {
      jsonGenerator.Y("parent", object.parent);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
