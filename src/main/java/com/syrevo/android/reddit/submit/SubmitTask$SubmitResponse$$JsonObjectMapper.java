package com.syrevo.android.reddit.submit;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import v6.e_2;
import v6.h_2;
import v6.k_2;

/**
 * Maps the data part of a submit reply. Only id, name and url are kept.
 */
public final class SubmitTask$SubmitResponse$$JsonObjectMapper extends JsonMapper<SubmitTask.SubmitResponse> {

  @Override
  public SubmitTask.SubmitResponse parse(h_2 jsonParser) throws IOException {
    SubmitTask.SubmitResponse instance = new SubmitTask.SubmitResponse();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    // A value that is not an object gives null, so data stays null in the wrapper.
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
  public void parseField(SubmitTask.SubmitResponse instance, String fieldName, h_2 jsonParser) throws IOException {
    // Other keys are ignored. A key that appears twice keeps its last value.
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.d0(null);
    }
    else if ("name".equals(fieldName)) {
      instance.name = jsonParser.d0(null);
    }
    else if ("url".equals(fieldName)) {
      instance.url = jsonParser.d0(null);
    }
  }

  @Override
  public void serialize(SubmitTask.SubmitResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // Null fields are left out rather than written as null.
    if (object.id != null) {
      jsonGenerator.Y("id", object.id);
    }
    if (object.name != null) {
      jsonGenerator.Y("name", object.name);
    }
    if (object.url != null) {
      jsonGenerator.Y("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
