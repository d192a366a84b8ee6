/*
 * Converts between JSON and EditThingWrapper, an object with a "kind" string and a "data" object;
 * the Java field for "data" is named thing. Parsing and writing of "data" are delegated to the
 * EditThing mapper. parse loops over the keys through parseField, and serialize writes the same
 * two keys, skipping null ones.
 */
package com.syrevo.android.reddit.comments.reply;

import com.syrevo.android.reddit.comments.reply.EditTask.EditThing;
import com.syrevo.android.reddit.comments.reply.EditTask.EditThingWrapper;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class EditTask$EditThingWrapper$$JsonObjectMapper extends JsonMapper<EditThingWrapper> {
  private static final JsonMapper<EditThing> EDIT_THING__JSONOBJECTMAPPER = LoganSquare.mapperFor(EditThing.class);

  @Override
  public EditThingWrapper parse(JsonParser jsonParser) throws IOException {
    EditThingWrapper instance = new EditThingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, including a null element inside the enclosing "things" array, yields
    // null here.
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
  public void parseField(EditThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The nested mapper consumes the whole "data" object and returns null when the value is not
      // an object.
      instance.thing = EDIT_THING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("kind".equals(fieldName)) {
      // A non-string scalar kind is stored in text form; a null or a container gives null.
      instance.kind = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(EditThingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.thing != null) {
      jsonGenerator.writeFieldName("data");
      EDIT_THING__JSONOBJECTMAPPER.serialize(object.thing, jsonGenerator, true);
    }
    String stringValue = object.kind;
    if (stringValue != null) {
      jsonGenerator.writeStringField("kind", stringValue);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
