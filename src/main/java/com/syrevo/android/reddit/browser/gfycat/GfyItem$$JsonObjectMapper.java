/*
 * Converts GfyItem objects to and from JSON with Jackson's streaming parser and generator, for use
 * by LoganSquare. parse walks one JSON object token by token and hands each field name and its
 * value to parseField. parseField copies known keys into the matching setter and ignores all
 * others. serialize writes the same sixteen keys back, leaving out string fields that are null but
 * always writing the numeric ones.
 */
package com.syrevo.android.reddit.browser.gfycat;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GfyItem$$JsonObjectMapper extends JsonMapper<GfyItem> {
  @Override
  public GfyItem parse(JsonParser jsonParser) throws IOException {
    // The object is created before the input is checked, but it is returned only when a JSON
    // object is actually read.
    GfyItem object = new GfyItem();
    // A fresh parser has no current token yet, so it is advanced once. When this is called
    // mid-stream, as from the wrapper mapper, the parser already sits on the value and is not
    // moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or an array, is skipped in full and
    // yields null instead of an empty GfyItem.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each turn reads a field name, steps onto its value and parses it, and the loop ends at the
    // object's closing brace.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Under an unknown key the parser may still be at the start of a nested object or array.
      // Skipping its children moves past its end, so the next nextToken lands on a field name or
      // the closing brace. For scalar values this does nothing.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(GfyItem object, String fieldName, JsonParser jsonParser) throws IOException {
    // String fields use null as the default, so a JSON null leaves them null. Numeric fields are
    // read through getValueAsLong, which yields 0 when the value cannot be converted; for example,
    // "frameRate": null sets 0.
    if ("createDate".equals(fieldName)) {
      object.setCreateDate(jsonParser.getValueAsString(null));
    } else if ("frameRate".equals(fieldName)) {
      object.setFrameRate(jsonParser.getValueAsLong());
    } else if ("gfyId".equals(fieldName)) {
      object.setGfyId(jsonParser.getValueAsString(null));
    } else if ("gfyName".equals(fieldName)) {
      object.setGfyName(jsonParser.getValueAsString(null));
    } else if ("gfyNumber".equals(fieldName)) {
      object.setGfyNumber(jsonParser.getValueAsString(null));
    } else if ("gifSize".equals(fieldName)) {
      object.setGifSize(jsonParser.getValueAsLong());
    } else if ("gifUrl".equals(fieldName)) {
      object.setGifUrl(jsonParser.getValueAsString(null));
    } else if ("height".equals(fieldName)) {
      object.setHeight(jsonParser.getValueAsLong());
    } else if ("mp4Size".equals(fieldName)) {
      object.setMp4Size(jsonParser.getValueAsLong());
    } else if ("mp4Url".equals(fieldName)) {
      object.setMp4Url(jsonParser.getValueAsString(null));
    } else if ("numFrames".equals(fieldName)) {
      object.setNumFrames(jsonParser.getValueAsLong());
    } else if ("userName".equals(fieldName)) {
      object.setUserName(jsonParser.getValueAsString(null));
    } else if ("views".equals(fieldName)) {
      object.setViews(jsonParser.getValueAsString(null));
    } else if ("webmSize".equals(fieldName)) {
      object.setWebmSize(jsonParser.getValueAsLong());
    } else if ("webmUrl".equals(fieldName)) {
      object.setWebmUrl(jsonParser.getValueAsString(null));
    } else if ("width".equals(fieldName)) {
      object.setWidth(jsonParser.getValueAsLong());
    }
  }

  @Override
  public void serialize(GfyItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields inside an object it has already opened and
    // will close itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCreateDate() != null) {
      jsonGenerator.writeStringField("createDate", object.getCreateDate());
    }
    // Longs have no null state, so they are written even when 0. A parsed item that lacked
    // "gifSize" is written back with "gifSize": 0.
    jsonGenerator.writeNumberField("frameRate", object.getFrameRate());
    if (object.getGfyId() != null) {
      jsonGenerator.writeStringField("gfyId", object.getGfyId());
    }
    if (object.getGfyName() != null) {
      jsonGenerator.writeStringField("gfyName", object.getGfyName());
    }
    if (object.getGfyNumber() != null) {
      jsonGenerator.writeStringField("gfyNumber", object.getGfyNumber());
    }
    jsonGenerator.writeNumberField("gifSize", object.getGifSize());
    if (object.getGifUrl() != null) {
      jsonGenerator.writeStringField("gifUrl", object.getGifUrl());
    }
    jsonGenerator.writeNumberField("height", object.getHeight());
    jsonGenerator.writeNumberField("mp4Size", object.getMp4Size());
    if (object.getMp4Url() != null) {
      jsonGenerator.writeStringField("mp4Url", object.getMp4Url());
    }
    jsonGenerator.writeNumberField("numFrames", object.getNumFrames());
    if (object.getUserName() != null) {
      jsonGenerator.writeStringField("userName", object.getUserName());
    }
    if (object.getViews() != null) {
      jsonGenerator.writeStringField("views", object.getViews());
    }
    jsonGenerator.writeNumberField("webmSize", object.getWebmSize());
    if (object.getWebmUrl() != null) {
      jsonGenerator.writeStringField("webmUrl", object.getWebmUrl());
    }
    jsonGenerator.writeNumberField("width", object.getWidth());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
