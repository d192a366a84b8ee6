/*
 * Reads and writes one media metadata entry as a JSON object with short keys. "m" fills the mime
 * type, "p" a list of preview images, "s" the source image, and "status" and "e" the status and
 * error text. parse steps through the keys and passes each to parseField, and both "p" items and
 * "s" go through one shared ThreadMediaMetadataPreviewImage mapper. serialize writes each field
 * only when it is non-null, so unset fields are left out of the output.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class ThreadMediaMetadataEntry$$JsonObjectMapper extends JsonMapper<ThreadMediaMetadataEntry> {
  /**
   * The same mapper serves both the preview list items and the single source image.
   */
  private static final JsonMapper<ThreadMediaMetadataPreviewImage> METADATA_PREVIEW_IMAGE_MAPPER = LoganSquare.mapperFor(ThreadMediaMetadataPreviewImage.class);

  @Override
  public ThreadMediaMetadataEntry parse(JsonParser jsonParser) throws IOException {
    ThreadMediaMetadataEntry instance = new ThreadMediaMetadataEntry();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or a non-object value yields null; skipChildren steps past an array so the
    // caller's parser stays aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the nested value of any unknown key, or of a string key whose value was an object;
      // after a nested parse this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMediaMetadataEntry instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("m".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null and for an object or array value, and
      // the loop's skipChildren then steps past that object or array.
      instance.setMimeType(jsonParser.getValueAsString(null));
    }
    else if ("p".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ThreadMediaMetadataPreviewImage> collection1 = new ArrayList<ThreadMediaMetadataPreviewImage>();
        // Each nextToken lands on an element's first token. A null element parses to null and is
        // kept, so "p": [{...}, null] gives a two-entry array.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ThreadMediaMetadataPreviewImage item1 = METADATA_PREVIEW_IMAGE_MAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        // Copied into a fixed-size array because setPreviews takes one. An empty JSON array gives
        // length 0, while a missing "p" leaves previews untouched.
        instance.setPreviews(collection1.toArray(new ThreadMediaMetadataPreviewImage[collection1.size()]));
      }
      else {
        // A JSON null or any value that is not an array clears previews.
        instance.setPreviews(null);
      }
    }
    else if ("s".equals(fieldName)) {
      instance.setSource(METADATA_PREVIEW_IMAGE_MAPPER.parse(jsonParser));
    }
    else if ("status".equals(fieldName)) {
      instance.setStatus(jsonParser.getValueAsString(null));
    }
    else if ("e".equals(fieldName)) {
      instance.setError(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ThreadMediaMetadataEntry object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getMimeType() != null) {
      jsonGenerator.writeStringField("m", object.getMimeType());
    }

    ThreadMediaMetadataPreviewImage[] valuePreviews = object.getPreviews();
    if (valuePreviews != null) {
      jsonGenerator.writeFieldName("p");
      jsonGenerator.writeStartArray();
      for (ThreadMediaMetadataPreviewImage item : valuePreviews) {
        // Null entries that parseField kept are dropped here, so such an array comes back shorter
        // after a round trip.
        if (item != null) {
          METADATA_PREVIEW_IMAGE_MAPPER.serialize(item, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getSource() != null) {
      jsonGenerator.writeFieldName("s");
      METADATA_PREVIEW_IMAGE_MAPPER.serialize(object.getSource(), jsonGenerator, true);
    }

    if (object.getStatus() != null) {
      jsonGenerator.writeStringField("status", object.getStatus());
    }

    if (object.getError() != null) {
      jsonGenerator.writeStringField("e", object.getError());
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
