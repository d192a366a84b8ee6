/*
 * Reads and writes ManifestScriptEntry objects as JSON with Jackson's streaming parser and
 * generator, mapping snake_case keys such as bind_view and swipe_directions onto the entry's
 * setters and getters. parse walks one JSON object and hands each key and its value token to
 * parseField. It then skips whatever that call left unread, so unknown keys and nested values are
 * passed over. serialize writes the same keys back, leaving out null strings and null arrays, and
 * can be told to omit the enclosing braces.
 */
package com.syrevo.android.reddit.theme.manifest;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class ManifestScriptEntry$$JsonObjectMapper extends JsonMapper<ManifestScriptEntry> {
  @Override
  public ManifestScriptEntry parse(JsonParser jsonParser) throws IOException {
    ManifestScriptEntry instance = new ManifestScriptEntry();
    // A fresh parser has no current token yet, so it is advanced once. A parser already on a
    // value, as when this is called for a nested entry, is used as it stands.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, a JSON null included, is skipped as a whole and yields null
    // rather than an empty entry.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value, which is the token parseField expects to find
      // current.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a scalar or a fully read array this does nothing. For an unknown key whose value is
      // an object or array, it skips the whole value so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ManifestScriptEntry instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys are matched exactly and case-sensitively, and an unrecognised key sets nothing.
    // getValueAsString(null) yields null for a JSON null.
    if ("bind_view".equals(fieldName)) {
      instance.setBindView(jsonParser.getValueAsString(null));
    }
    else if ("drag_directions".equals(fieldName)) {
      // Only a JSON array fills the directions; any other value, such as a single string "LEFT",
      // sets the field to null. For ["LEFT", null] the array holds "LEFT" and a null element.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(jsonParser.getValueAsString(null));
        }
        instance.setDragDirections(collection.toArray(new String[collection.size()]));
      }
      else {
        instance.setDragDirections((String[])null);
      }
    }
    else if ("file".equals(fieldName)) {
      instance.setFile(jsonParser.getValueAsString(null));
    }
    else if ("new_view".equals(fieldName)) {
      instance.setNewView(jsonParser.getValueAsString(null));
    }
    else if ("on_swiped".equals(fieldName)) {
      instance.setOnSwiped(jsonParser.getValueAsString(null));
    }
    else if ("swipe_directions".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(jsonParser.getValueAsString(null));
        }
        instance.setSwipeDirections(collection.toArray(new String[collection.size()]));
      }
      else {
        instance.setSwipeDirections((String[])null);
      }
    }
    else if ("swipe_on_change_swipe_mode".equals(fieldName)) {
      instance.setSwipeOnChangeSwipeMode(jsonParser.getValueAsString(null));
    }
    else if ("swipe_on_dismiss".equals(fieldName)) {
      instance.setSwipeOnDismiss(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ManifestScriptEntry object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getBindView() != null) {
      jsonGenerator.writeStringField("bind_view", object.getBindView());
    }
    // A null array drops the key entirely, while an empty array is written as []. Null elements
    // are left out, so ["UP", null] is written as ["UP"].
    String[] dragDirections = object.getDragDirections();
    if (dragDirections != null) {
      jsonGenerator.writeFieldName("drag_directions");
      jsonGenerator.writeStartArray();
      for (String direction : dragDirections) {
        if (direction != null) {
          jsonGenerator.writeString(direction);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getFile() != null) {
      jsonGenerator.writeStringField("file", object.getFile());
    }
    if (object.getNewView() != null) {
      jsonGenerator.writeStringField("new_view", object.getNewView());
    }
    if (object.getOnSwiped() != null) {
      jsonGenerator.writeStringField("on_swiped", object.getOnSwiped());
    }
    String[] swipeDirections = object.getSwipeDirections();
    if (swipeDirections != null) {
      jsonGenerator.writeFieldName("swipe_directions");
      jsonGenerator.writeStartArray();
      for (String direction : swipeDirections) {
        if (direction != null) {
          jsonGenerator.writeString(direction);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getSwipeOnChangeSwipeMode() != null) {
      jsonGenerator.writeStringField("swipe_on_change_swipe_mode", object.getSwipeOnChangeSwipeMode());
    }
    if (object.getSwipeOnDismiss() != null) {
      jsonGenerator.writeStringField("swipe_on_dismiss", object.getSwipeOnDismiss());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
