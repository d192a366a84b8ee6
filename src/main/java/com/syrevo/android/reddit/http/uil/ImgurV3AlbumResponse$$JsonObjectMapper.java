/*
 * Reads and writes ImgurV3AlbumResponse objects as JSON with Jackson streaming, through
 * LoganSquare's JsonMapper. The instance methods pass straight to the static ones. In both
 * directions the nested data object is handed to ImgurV3AlbumResponseData's mapper. Only a key
 * named data is read, and every other key is skipped.
 */
package com.syrevo.android.reddit.http.uil;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ImgurV3AlbumResponse$$JsonObjectMapper extends JsonMapper<ImgurV3AlbumResponse> {
  @Override
  public ImgurV3AlbumResponse parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  @Override
  public void serialize(ImgurV3AlbumResponse object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  @Override
  public void parseField(ImgurV3AlbumResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    _parseField(instance, fieldName, jsonParser);
  }

  public static ImgurV3AlbumResponse _parse(JsonParser jsonParser) throws IOException {
    ImgurV3AlbumResponse instance = new ImgurV3AlbumResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
     // Anything other than an object, such as a JSON null or an array, is skipped whole and yields
     // null rather than an empty instance.
     if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
        jsonParser.skipChildren();
        instance = null;
     }
    else {
      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = jsonParser.getCurrentName();
        jsonParser.nextToken();
        _parseField(instance, fieldName, jsonParser);
        // Moves past a value that _parseField left unread, such as an unknown key holding an
        // object. After a nested data object is parsed, the parser already sits on that object's
        // end token, so nothing more is skipped.
        jsonParser.skipChildren();
      }
    }
    return instance;
  }

  public static void _serialize(ImgurV3AlbumResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write this object's fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      ImgurV3AlbumResponseData$$JsonObjectMapper._serialize(object.getData(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

    public static void _parseField(ImgurV3AlbumResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
      if ("data".equals(fieldName)) {
        instance.setData(ImgurV3AlbumResponseData$$JsonObjectMapper._parse(jsonParser));
      }
    }
}
