/*
 * Maps one sent message's data object to its eight string fields. The response may use either
 * snake_case keys (body_html, parent_id) or camelCase ones (contentHTML, contentText), and both
 * sets are kept so the caller can choose. Keys that match no field are skipped by parse. serialize
 * writes only the non-null fields, under the same key names they were read from.
 */
package com.syrevo.android.reddit.mail;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

public final class MessageReplyTask$ResponseMessageThing$$JsonObjectMapper extends JsonMapper<MessageReplyTask.ResponseMessageThing> {
  @Override
  public MessageReplyTask.ResponseMessageThing parse(JsonParser jsonParser) throws IOException {
    MessageReplyTask.ResponseMessageThing instance = new MessageReplyTask.ResponseMessageThing();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is skipped and gives null, so the wrapper that holds this thing ends up
    // with a null thing.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageReplyTask.ResponseMessageThing instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("body_html".equals(fieldName)) {
      // getValueAsString(null) gives the text of any scalar (a number 5 becomes "5") and null for
      // JSON null or an object or array. parse then skips that object or array. The same holds for
      // every key below.
      instance.bodyHtml = jsonParser.getValueAsString(null);
    } else if ("body".equals(fieldName)) {
      instance.body = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("contentHTML".equals(fieldName)) {
      instance.contentHtml = jsonParser.getValueAsString(null);
    } else if ("contentText".equals(fieldName)) {
      instance.contentText = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("parent_id".equals(fieldName)) {
      instance.parentId = jsonParser.getValueAsString(null);
    } else if ("parent".equals(fieldName)) {
      // When a key repeats, the later value wins, because each occurrence simply overwrites the
      // field.
      instance.parent = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(MessageReplyTask.ResponseMessageThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each field is written only when non-null, so a parsed thing with no "body" key comes back
    // out with no "body" key rather than "body":null.
    if (object.bodyHtml != null) {
      jsonGenerator.writeStringField("body_html", object.bodyHtml);
    }
    if (object.body != null) {
      jsonGenerator.writeStringField("body", object.body);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.contentHtml != null) {
      jsonGenerator.writeStringField("contentHTML", object.contentHtml);
    }
    if (object.contentText != null) {
      jsonGenerator.writeStringField("contentText", object.contentText);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.parentId != null) {
      jsonGenerator.writeStringField("parent_id", object.parentId);
    }
    if (object.parent != null) {
      jsonGenerator.writeStringField("parent", object.parent);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
