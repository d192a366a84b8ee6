/*
 * Converts between JSON and EditThing, a flat object of ten optional string fields. parse walks
 * the object's keys and lets parseField match each against a fixed set of names, skipping any key
 * it does not know. Several of these names are read by EditTask in pairs as alternatives, such as
 * "body" and "contentText" or "parent" and "parent_id". serialize writes back every non-null field
 * under the same key it was read from, so a parsed object round-trips with only its key order
 * changed.
 */
package com.syrevo.android.reddit.comments.reply;

import com.syrevo.android.reddit.comments.reply.EditTask.EditThing;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class EditTask$EditThing$$JsonObjectMapper extends JsonMapper<EditThing> {
  @Override
  public EditThing parse(JsonParser jsonParser) throws IOException {
    // Returns null without filling the instance when the value is not a JSON object, for example
    // when the enclosing "data" key holds null.
    EditThing instance = new EditThing();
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
      // Skips a nested object or array under an unknown key; after a string value it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EditThing instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("body".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null or a container value, and the text form
      // of any other scalar, so a number 42 is stored as "42". The same holds for every branch
      // below.
      instance.body = jsonParser.getValueAsString(null);
    } else if ("body_html".equals(fieldName)) {
      instance.bodyHtml = jsonParser.getValueAsString(null);
    } else if ("contentHTML".equals(fieldName)) {
      instance.contentHtml = jsonParser.getValueAsString(null);
    } else if ("contentText".equals(fieldName)) {
      instance.contentText = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("link".equals(fieldName)) {
      instance.link = jsonParser.getValueAsString(null);
    } else if ("link_id".equals(fieldName)) {
      instance.linkId = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("parent".equals(fieldName)) {
      instance.parent = jsonParser.getValueAsString(null);
    } else if ("parent_id".equals(fieldName)) {
      instance.parentId = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(EditThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Keys are written in this fixed order, which differs from the order parseField checks them
    // in. Because parseField matches by name, the order does not affect reading the output back.
    String stringValue1 = object.bodyHtml;
    if (stringValue1 != null) {
      jsonGenerator.writeStringField("body_html", stringValue1);
    }
    String stringValue11 = object.body;
    if (stringValue11 != null) {
      jsonGenerator.writeStringField("body", stringValue11);
    }
    String stringValue12 = object.name;
    if (stringValue12 != null) {
      jsonGenerator.writeStringField("name", stringValue12);
    }
    String stringValue13 = object.contentHtml;
    if (stringValue13 != null) {
      jsonGenerator.writeStringField("contentHTML", stringValue13);
    }
    String stringValue14 = object.contentText;
    if (stringValue14 != null) {
      jsonGenerator.writeStringField("contentText", stringValue14);
    }
    String stringValue15 = object.id;
    if (stringValue15 != null) {
      jsonGenerator.writeStringField("id", stringValue15);
    }
    String stringValue2 = object.linkId;
    if (stringValue2 != null) {
      jsonGenerator.writeStringField("link_id", stringValue2);
    }
    String stringValue21 = object.parentId;
    if (stringValue21 != null) {
      jsonGenerator.writeStringField("parent_id", stringValue21);
    }
    String stringValue22 = object.link;
    if (stringValue22 != null) {
      jsonGenerator.writeStringField("link", stringValue22);
    }
    String stringValue23 = object.parent;
    if (stringValue23 != null) {
      jsonGenerator.writeStringField("parent", stringValue23);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
