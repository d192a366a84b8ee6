/*
 * Maps the json object of the reply. parseField fills data through the
 * MoreCommentsResponseJsonData mapper and collects errors into an Object array with LoganSquare's
 * untyped object mapper; serialize writes both back. The parse loop, token checks and skipChildren
 * work as in the outer response mapper, so unknown fields are skipped and a non-object yields
 * null.
 */
package com.syrevo.android.reddit.comments.more;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class MoreCommentsResponseJson$$JsonObjectMapper extends JsonMapper<MoreCommentsResponseJson> {
  @Override
  public MoreCommentsResponseJson parse(JsonParser jsonParser) throws IOException {
    MoreCommentsResponseJson instance = new MoreCommentsResponseJson();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MoreCommentsResponseJson instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.setData(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSEJSONDATA__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("errors".equals(fieldName)) {
      // Only an array becomes an errors value. Any other token, including JSON null, sets errors
      // to null, which MoreCommentsLoader treats as no errors.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Object> collection1 = new ArrayList<Object>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each entry is parsed without a fixed type. MoreCommentsLoader casts errors[0] to List,
          // so the first entry is expected to parse as one.
          collection1.add(JsonMapperLoaderImpl.COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.parse(jsonParser));
        }
        // An empty array gives a zero-length errors array, which the loader also treats as no
        // errors.
        Object[] collection = new Object[collection1.size()];
        collection = collection1.toArray(collection);
        instance.setErrors(collection);
      } else {
        instance.setErrors((Object[]) null);
      }
    }
  }

  @Override
  public void serialize(MoreCommentsResponseJson object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSEJSONDATA__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }

    Object[] lista = object.getErrors();
    // Errors are written only when set, and null entries are dropped, so writing and reading back
    // can shorten the array.
    if (lista != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      for (Object item : lista) {
        if (item != null) {
          JsonMapperLoaderImpl.COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.serialize(item, jsonGenerator, false);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
