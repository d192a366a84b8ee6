/*
 * Reads and writes PreviewImage objects as JSON through the LoganSquare JsonMapper base, driving a
 * Jackson streaming parser and generator. parse walks the fields of one JSON object and hands each
 * value to parseField, which sets url or version and ignores any other key. serialize writes the
 * same two keys back into the generator.
 */
package com.syrevo.android.reddit.theme.listing;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PreviewImage$$JsonObjectMapper extends JsonMapper<PreviewImage> {
  @Override
  public PreviewImage parse(JsonParser jsonParser) throws IOException {
    PreviewImage instance = new PreviewImage();

    // A parser that has not been advanced yet has no current token, so one step moves it onto the
    // first token of the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }

    // A value that is not an object, such as a JSON null, string or array, is skipped as a whole
    // and yields null instead of an empty PreviewImage.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }

    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value, so parseField reads the value token and not the
      // name.
      jsonParser.nextToken();

      parseField(instance, fieldName, jsonParser);

      // If a nested object or array was left unread, as under an unknown key, skipChildren steps
      // past it so the next loop turn lands on a field name. On a scalar or a closing token it
      // does nothing.
      jsonParser.skipChildren();
    }

    return instance;
  }

  @Override
  public void parseField(PreviewImage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("url".equals(fieldName)) {
      instance.setUrl(jsonParser.getValueAsString(null));
    } else if ("version".equals(fieldName)) {
      // version is a primitive int, so a JSON null or non-numeric text becomes 0, the default of
      // getValueAsInt.
      instance.setVersion(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(PreviewImage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // url is omitted when null, while version is always written, so an unset version reads back as
    // 0.
    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("url", object.getUrl());
    }

    jsonGenerator.writeNumberField("version", object.getVersion());

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
