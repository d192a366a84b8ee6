/*
 * Converts between JSON and JsonResponse, the outermost object of an edit reply, whose only mapped
 * key is "json". That key's value is passed to the EditResponseWrapper mapper. parse skips any
 * other top-level keys, and serialize writes "json" only when the getter returns non-null.
 */
package com.syrevo.android.reddit.comments.reply;

import com.syrevo.android.reddit.comments.reply.EditTask.EditResponseWrapper;
import com.syrevo.android.reddit.comments.reply.EditTask.JsonResponse;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class EditTask$JsonResponse$$JsonObjectMapper extends JsonMapper<JsonResponse> {
  private static final JsonMapper<EditResponseWrapper> EDIT_RESPONSE_WRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(EditResponseWrapper.class);

  @Override
  public JsonResponse parse(JsonParser jsonParser) throws IOException {
    JsonResponse instance = new JsonResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object makes parse return null rather than an empty
    // instance.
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
  public void parseField(JsonResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      // When "json" is not an object, the nested mapper returns null and the field stays null.
      instance.json = EDIT_RESPONSE_WRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(JsonResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getJson() != null) {
      jsonGenerator.writeFieldName("json");
      EDIT_RESPONSE_WRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
