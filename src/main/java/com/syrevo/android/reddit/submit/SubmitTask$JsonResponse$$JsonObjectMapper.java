package com.syrevo.android.reddit.submit;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import v6.e_2;
import v6.h_2;
import v6.k_2;

/**
 * Maps the top-level reply. Only the "json" key is read into the wrapper.
 */
public final class SubmitTask$JsonResponse$$JsonObjectMapper extends JsonMapper<SubmitTask.JsonResponse> {
  private static final JsonMapper<SubmitTask.SubmitResponseWrapper> COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(SubmitTask.SubmitResponseWrapper.class);

  @Override
  public SubmitTask.JsonResponse parse(h_2 jsonParser) throws IOException {
    SubmitTask.JsonResponse instance = new SubmitTask.JsonResponse();
    // A value that is not an object gives null instead of an empty instance.
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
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
  public void parseField(SubmitTask.JsonResponse instance, String fieldName, h_2 jsonParser) throws IOException {
    // Keys other than "json" leave the instance unchanged.
    if ("json".equals(fieldName)) {
      instance.wrapper = COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(SubmitTask.JsonResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // The enclosing object is written only when writeStartAndEnd is set. Nested mappers are called
    // with true so they write their own.
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // A null wrapper leaves out the "json" key entirely.
    if (object.getJson() != null) {
      jsonGenerator.l("json");
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
