/*
 * LoganSquare JsonMapper for SubmitTask.JsonResponse. parse walks one JSON object and fills
 * wrapper only from the "json" key, through the SubmitResponseWrapper mapper, and ignores other
 * keys. serialize writes that wrapper back under "json" only when getJson is non-null.
 */
package com.syrevo.android.reddit.submit;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class SubmitTask$JsonResponse$$JsonObjectMapper extends JsonMapper<SubmitTask.JsonResponse> {
  private static final JsonMapper<SubmitTask.SubmitResponseWrapper> COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(SubmitTask.SubmitResponseWrapper.class);

  @Override
  public SubmitTask.JsonResponse parse(JsonParser jsonParser) throws IOException {
    SubmitTask.JsonResponse instance = new SubmitTask.JsonResponse();
    // When the parser has not been advanced yet, this moves it onto the first token, so the mapper
    // works both at stream start and when nested.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as null or an array, is skipped whole and yields null
    // instead of an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name, moves onto its value and lets parseField consume it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array value that parseField ignored, so the loop resumes at the next
      // field name. After a nested mapper has parsed an object, the parser sits on its END_OBJECT
      // and this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SubmitTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      instance.wrapper = COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(SubmitTask.JsonResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields are written into an object the caller has already
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getJson() != null) {
      jsonGenerator.writeFieldName("json");
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
