/*
 * Converts between a JSON object and a CrosspostResponse. parse starts the parser if needed and
 * walks each field name and value, passing it to parseField, which fills id, name and url.
 * serialize writes only the non-null fields.
 */
package com.syrevo.android.reddit.submit.crosspost;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CrosspostTask$CrosspostResponse$$JsonObjectMapper extends JsonMapper<CrosspostTask.CrosspostResponse> {
  public CrosspostTask.CrosspostResponse parse(JsonParser jsonParser) throws IOException {
    CrosspostTask.CrosspostResponse instance = new CrosspostTask.CrosspostResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as a JSON null or an array, is skipped in full and gives
    // null instead of an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the nested object or array of an unrecognised field, so the loop resumes at the next
      // field name; for the three string fields this is a no-op.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(CrosspostTask.CrosspostResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // getValueAsString(null) turns a number into text and gives null for JSON null, objects or
      // arrays.
      instance.id = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    }
  }

  /**
   * With writeStartAndEnd false, the fields are written into an object the caller has already
   * opened.
   */
  public void serialize(CrosspostTask.CrosspostResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
