/*
 * Maps ThreadMediaPreviewImageVariant to JSON. "source" holds one image object and "resolutions"
 * holds a list of them, and one shared ThreadMediaPreviewImageSource mapper handles both. parse
 * reads keys in a loop and dispatches each to parseField, which builds the list one element at a
 * time. serialize writes each field only when it is non-null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ThreadMediaPreviewImageVariant$$JsonObjectMapper extends JsonMapper<ThreadMediaPreviewImageVariant> {
  /**
   * Shared by the list elements and the single source so both use the same field mapping.
   */
  private static final JsonMapper<ThreadMediaPreviewImageSource> PREVIEW_IMAGE_SOURCE_MAPPER = LoganSquare.mapperFor(ThreadMediaPreviewImageSource.class);

  @Override
  public ThreadMediaPreviewImageVariant parse(JsonParser jsonParser) throws IOException {
    ThreadMediaPreviewImageVariant instance = new ThreadMediaPreviewImageVariant();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or other non-object value gives null, not an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested values under keys parseField does not handle; after a nested parse the parser
      // is already on the closing token.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMediaPreviewImageVariant instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("resolutions".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ThreadMediaPreviewImageSource> collection1 = new ArrayList<ThreadMediaPreviewImageSource>();
        // A null element parses to null and is still added, so [{...}, null, {...}] yields a list
        // of three with null in the middle.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ThreadMediaPreviewImageSource item1 = PREVIEW_IMAGE_SOURCE_MAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        // The list itself is stored. An empty JSON array gives an empty list, while a non-array
        // value gives null in the branch below.
        instance.setResolutions(collection1);
      }
      else {
        instance.setResolutions(null);
      }
    }
    else if ("source".equals(fieldName)) {
      // A JSON null here sets source to null and replaces the default instance the class starts
      // with.
      instance.setSource(PREVIEW_IMAGE_SOURCE_MAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadMediaPreviewImageVariant object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<ThreadMediaPreviewImageSource> listResolutions = object.getResolutions();
    if (listResolutions != null) {
      jsonGenerator.writeFieldName("resolutions");
      jsonGenerator.writeStartArray();
      for (ThreadMediaPreviewImageSource item : listResolutions) {
        // Null items are skipped, so a list holding nulls serializes to a shorter array.
        if (item != null) {
          PREVIEW_IMAGE_SOURCE_MAPPER.serialize(item, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getSource() != null) {
      jsonGenerator.writeFieldName("source");
      PREVIEW_IMAGE_SOURCE_MAPPER.serialize(object.getSource(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
