package com.syrevo.android.reddit.comments.reply;

import com.syrevo.android.reddit.comments.reply.EditTask.EditResponseWrapper;
import com.syrevo.android.reddit.comments.reply.EditTask.JsonResponse;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import v6.e_2;
import v6.h_2;
import v6.k_2;

/**
 * Unwraps the outer "json" key; every other top-level key is ignored.
 */
public final class EditTask$JsonResponse$$JsonObjectMapper extends JsonMapper<JsonResponse> {
  private static final JsonMapper<EditResponseWrapper> EDIT_RESPONSE_WRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(EditResponseWrapper.class);

  @Override
  public JsonResponse parse(h_2 jsonParser) throws IOException {
    JsonResponse instance = new JsonResponse();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    // A value that is not an object yields null instead of an instance.
    if (jsonParser.l() != k_2.START_OBJECT) {
      jsonParser.m0();
      return null;
    }
    while (jsonParser.k0() != k_2.END_OBJECT) {
      String fieldName = jsonParser.j();
      jsonParser.k0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.m0();
    }
    return instance;
  }

  @Override
  public void parseField(JsonResponse instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      instance.json = EDIT_RESPONSE_WRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(JsonResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // A null wrapper is omitted, so the output may be an empty object.
    if (object.getWrapper() != null) {
      jsonGenerator.l("json");
      EDIT_RESPONSE_WRAPPER__JSONOBJECTMAPPER.serialize(object.getWrapper(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
