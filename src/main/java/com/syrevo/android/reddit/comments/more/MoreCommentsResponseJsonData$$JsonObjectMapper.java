/*
 * Maps the data object of the reply, whose one known field is things. parseField reads it as an
 * array of CommentThingWrapper through that type's mapper, and serialize writes the array back.
 * Object handling matches the other mappers in this package: unknown fields are skipped and a
 * non-object value returns null.
 */
package com.syrevo.android.reddit.comments.more;

import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class MoreCommentsResponseJsonData$$JsonObjectMapper extends JsonMapper<MoreCommentsResponseJsonData> {
  @Override
  public MoreCommentsResponseJsonData parse(JsonParser jsonParser) throws IOException {
    MoreCommentsResponseJsonData instance = new MoreCommentsResponseJsonData();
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
  public void parseField(MoreCommentsResponseJsonData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("things".equals(fieldName)) {
      // A non-array value, such as null, sets things to null rather than to an empty array.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<CommentThingWrapper> collection1 = new ArrayList<CommentThingWrapper>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Elements are parsed in order, so the array keeps the server's ordering, which the
          // loader's indent rules depend on.
          collection1.add(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser));
        }
        CommentThingWrapper[] collection = new CommentThingWrapper[collection1.size()];
        collection = collection1.toArray(collection);
        instance.setThings(collection);
      } else {
        instance.setThings((CommentThingWrapper[]) null);
      }
    }
  }

  @Override
  public void serialize(MoreCommentsResponseJsonData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    CommentThingWrapper[] lista = object.getThings();
    if (lista != null) {
      jsonGenerator.writeFieldName("things");
      jsonGenerator.writeStartArray();
      for (CommentThingWrapper item : lista) {
        // Null entries are skipped on output, so they do not appear in the written array.
        if (item != null) {
          JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER.serialize(item, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
