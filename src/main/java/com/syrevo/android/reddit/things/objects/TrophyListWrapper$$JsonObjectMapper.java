/*
 * Maps TrophyListWrapper to and from a JSON object with a kind string and a data object. parse
 * walks the keys. parseField stores kind directly and passes data to the TrophyList mapper from
 * JsonMapperLoaderImpl. serialize writes each field back only when it is non-null, so a wrapper
 * with neither field set is written as {}.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TrophyListWrapper$$JsonObjectMapper extends JsonMapper<TrophyListWrapper> {
  public TrophyListWrapper parse(JsonParser jsonParser) throws IOException {
    TrophyListWrapper object = new TrophyListWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, such as JSON null, returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips nested values left unread, such as an unknown key holding an object, so the loop
      // lands on the next key.
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(TrophyListWrapper object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      object.setData(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYLIST__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("kind".equals(fieldName)) {
      // getValueAsString(null) returns null for a JSON null, an object or an array, so kind is set
      // to null instead of to text.
      object.setKind(jsonParser.getValueAsString(null));
    }
  }

  public void serialize(TrophyListWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYLIST__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (object.getKind() != null) {
      jsonGenerator.writeStringField("kind", object.getKind());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
