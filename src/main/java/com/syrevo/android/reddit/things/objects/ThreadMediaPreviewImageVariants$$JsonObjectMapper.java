/*
 * Maps ThreadMediaPreviewImageVariants to JSON objects with "gif" and "mp4" keys. Each key holds a
 * variant object that the shared ThreadMediaPreviewImageVariant mapper parses and writes. parse
 * loops over the keys and passes each value to parseField. serialize writes a key only when its
 * field is non-null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ThreadMediaPreviewImageVariants$$JsonObjectMapper extends JsonMapper<ThreadMediaPreviewImageVariants> {
  /**
   * One mapper serves both keys, since both hold the same variant shape.
   */
  private static final JsonMapper<ThreadMediaPreviewImageVariant> PREVIEW_IMAGE_VARIANT_MAPPER = LoganSquare.mapperFor(ThreadMediaPreviewImageVariant.class);

  @Override
  public ThreadMediaPreviewImageVariants parse(JsonParser jsonParser) throws IOException {
    ThreadMediaPreviewImageVariants instance = new ThreadMediaPreviewImageVariants();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or any non-object value gives null instead of an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps past values under unknown keys; after a nested parse the parser already sits on the
      // closing token.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMediaPreviewImageVariants instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("gif".equals(fieldName)) {
      // A JSON null under "gif" stores null and replaces the default variant; "mp4" below behaves
      // the same way.
      instance.setGif(PREVIEW_IMAGE_VARIANT_MAPPER.parse(jsonParser));
    }
    else if ("mp4".equals(fieldName)) {
      instance.setMp4(PREVIEW_IMAGE_VARIANT_MAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadMediaPreviewImageVariants object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Nested variants are written with true, so each becomes its own complete object under its
    // key.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getGif() != null) {
      jsonGenerator.writeFieldName("gif");
      PREVIEW_IMAGE_VARIANT_MAPPER.serialize(object.getGif(), jsonGenerator, true);
    }

    if (object.getMp4() != null) {
      jsonGenerator.writeFieldName("mp4");
      PREVIEW_IMAGE_VARIANT_MAPPER.serialize(object.getMp4(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
