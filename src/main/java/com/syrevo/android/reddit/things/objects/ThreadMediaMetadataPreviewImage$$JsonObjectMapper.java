/*
 * Maps ThreadMediaMetadataPreviewImage to and from a JSON object. "u", "gif" and "mp4" are text
 * keys and "x" and "y" are integer keys. parse visits each key and hands its value to parseField.
 * serialize writes the text keys only when they are set but always writes both numbers.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ThreadMediaMetadataPreviewImage$$JsonObjectMapper extends JsonMapper<ThreadMediaMetadataPreviewImage> {
  @Override
  public ThreadMediaMetadataPreviewImage parse(JsonParser jsonParser) throws IOException {
    ThreadMediaMetadataPreviewImage instance = new ThreadMediaMetadataPreviewImage();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, JSON null included, gives null; an array is skipped whole.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past an object or array under an unknown key; for plain values it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMediaMetadataPreviewImage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("gif".equals(fieldName)) {
      instance.setGif(jsonParser.getValueAsString(null));
    }
    else if ("y".equals(fieldName)) {
      // getValueAsInt gives 0 for null, for a boolean-free non-numeric value, or for text that is
      // not a number, and it parses numeric text, so "y": "480" stores 480.
      instance.setY(jsonParser.getValueAsInt());
    }
    else if ("mp4".equals(fieldName)) {
      instance.setMp4(jsonParser.getValueAsString(null));
    }
    else if ("u".equals(fieldName)) {
      // The "u" key fills the url field; a non-text value such as an object gives null here.
      instance.setUrl(jsonParser.getValueAsString(null));
    }
    else if ("x".equals(fieldName)) {
      instance.setX(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(ThreadMediaMetadataPreviewImage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getGif() != null) {
      jsonGenerator.writeStringField("gif", object.getGif());
    }

    // Unlike the text keys, the numbers are written with no check, so an object parsed without "y"
    // still gets a "y" entry holding whatever getY returns.
    jsonGenerator.writeNumberField("y", object.getY());

    if (object.getMp4() != null) {
      jsonGenerator.writeStringField("mp4", object.getMp4());
    }

    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("u", object.getUrl());
    }

    jsonGenerator.writeNumberField("x", object.getX());

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
