/*
 * Maps ThreadMediaPreviewImageSource to and from JSON objects with the keys url, width and height.
 * parse reads one object key by key through parseField, and serialize writes the fields back. The
 * ThreadMediaPreviewImage mapper calls both for its source and for each resolution.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ThreadMediaPreviewImageSource$$JsonObjectMapper extends JsonMapper<ThreadMediaPreviewImageSource> {
  public ThreadMediaPreviewImageSource parse(JsonParser jsonParser) throws IOException {
    ThreadMediaPreviewImageSource object = new ThreadMediaPreviewImageSource();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as JSON null, gives null. The enclosing image mapper stores that
    // null as the source or as a list entry.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips any nested object or array under an unknown key so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(ThreadMediaPreviewImageSource object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("height".equals(fieldName)) {
      // getValueAsInt gives 0 when the value cannot be read as a number, for example null or an
      // object.
      object.setHeight(jsonParser.getValueAsInt());
    } else if ("url".equals(fieldName)) {
      object.setUrl(jsonParser.getValueAsString(null));
    } else if ("width".equals(fieldName)) {
      object.setWidth(jsonParser.getValueAsInt());
    }
  }

  public void serialize(ThreadMediaPreviewImageSource object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Width and height are always written, including 0, while url is written only when set, so a
    // null url round-trips as an absent key.
    jsonGenerator.writeNumberField("height", object.getHeight());
    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("url", object.getUrl());
    }
    jsonGenerator.writeNumberField("width", object.getWidth());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
