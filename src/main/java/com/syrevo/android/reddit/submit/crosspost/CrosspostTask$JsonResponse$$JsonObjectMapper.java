/*
 * Reads and writes the outer envelope of a crosspost reply. Only its "json" field is mapped, and
 * it is delegated to the CrosspostResponseWrapper mapper. Any other top-level field is skipped.
 */
package com.syrevo.android.reddit.submit.crosspost;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CrosspostTask$JsonResponse$$JsonObjectMapper extends JsonMapper<CrosspostTask.JsonResponse> {
  private static final JsonMapper<CrosspostTask.CrosspostResponseWrapper> COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CrosspostTask.CrosspostResponseWrapper.class);

  public CrosspostTask.JsonResponse parse(JsonParser jsonParser) throws IOException {
    CrosspostTask.JsonResponse instance = new CrosspostTask.JsonResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the value of any field other than "json", so unknown top-level fields do not break
      // the loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(CrosspostTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      instance.json = (CrosspostTask.CrosspostResponseWrapper)COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  public void serialize(CrosspostTask.JsonResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // When json is null the result is an empty object, or no fields at all if writeStartAndEnd is
    // false.
    if (object.getJson() != null) {
      jsonGenerator.writeFieldName("json");
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
