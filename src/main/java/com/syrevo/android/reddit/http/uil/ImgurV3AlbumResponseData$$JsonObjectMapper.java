/*
 * Reads and writes ImgurV3AlbumResponseData, the object found under data, as JSON, with cover as
 * its only field. Parsing follows the outer mapper. It moves to the first token if none is current
 * and returns null for a non-object. It then hands each key and its value to _parseField and skips
 * whatever was left unread. For {"cover":"a","id":"b"} only cover is kept.
 */
package com.syrevo.android.reddit.http.uil;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ImgurV3AlbumResponseData$$JsonObjectMapper extends JsonMapper<ImgurV3AlbumResponseData> {
  @Override
  public ImgurV3AlbumResponseData parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  @Override
  public void serialize(ImgurV3AlbumResponseData object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  @Override
  public void parseField(ImgurV3AlbumResponseData instance, String fieldName, JsonParser jsonParser) throws IOException {
    _parseField(instance, fieldName, jsonParser);
  }

  public static ImgurV3AlbumResponseData _parse(JsonParser jsonParser) throws IOException {
    ImgurV3AlbumResponseData instance = new ImgurV3AlbumResponseData();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
     if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
        jsonParser.skipChildren();
        instance = null;
     }
    else {
      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = jsonParser.getCurrentName();
        jsonParser.nextToken();
        _parseField(instance, fieldName, jsonParser);
        // Skipping here leaves the parser on the end of the current value, so the next token read
        // is either the next key or the closing brace.
        jsonParser.skipChildren();
      }
    }
    return instance;
  }

  public static void _serialize(ImgurV3AlbumResponseData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null cover writes no key at all, so a missing key and a null cover come back the same
    // after parsing.
    if (object.getCover() != null) {
      jsonGenerator.writeStringField("cover", object.getCover());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

    public static void _parseField(ImgurV3AlbumResponseData instance, String fieldName, JsonParser jsonParser) throws IOException {
      if ("cover".equals(fieldName)) {
        // getValueAsString returns the null default for a JSON null, an object or an array under
        // cover.
        instance.setCover(jsonParser.getValueAsString(null));
      }
    }
}
