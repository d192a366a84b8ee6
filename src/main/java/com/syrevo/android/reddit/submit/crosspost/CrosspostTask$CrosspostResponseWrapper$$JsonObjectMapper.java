/*
 * Converts the wrapper that holds the crosspost result and its errors. parse walks the object's
 * fields. parseField hands "data" to the CrosspostResponse mapper and reads "errors" element by
 * element through a RedditPostResponseError type converter. serialize mirrors this: it writes data
 * as a nested object and writes the errors array without null entries.
 */
package com.syrevo.android.reddit.submit.crosspost;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class CrosspostTask$CrosspostResponseWrapper$$JsonObjectMapper extends JsonMapper<CrosspostTask.CrosspostResponseWrapper> {
  private static final JsonMapper<CrosspostTask.CrosspostResponse> COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(CrosspostTask.CrosspostResponse.class);
  /**
   * Filled on first call to getErrorTypeConverter and reused after that.
   */
  private static TypeConverter<RedditPostResponseError> errorTypeConverter;

  private static final TypeConverter<RedditPostResponseError> getErrorTypeConverter() {
    if (errorTypeConverter == null) {
      errorTypeConverter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return errorTypeConverter;
  }

  public CrosspostTask.CrosspostResponseWrapper parse(JsonParser jsonParser) throws IOException {
    CrosspostTask.CrosspostResponseWrapper instance = new CrosspostTask.CrosspostResponseWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // After a nested data object is parsed, the parser sits on its END_OBJECT, so the skipChildren
    // below does nothing and the loop continues correctly.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(CrosspostTask.CrosspostResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The inner mapper returns null when "data" is JSON null or not an object.
      instance.data = (CrosspostTask.CrosspostResponse)COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("errors".equals(fieldName)) {
      // For example "errors": [] gives an empty list, while "errors": null or a scalar gives null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<RedditPostResponseError> collection1 = new ArrayList<RedditPostResponseError>();
        // Each nextToken moves onto the first token of the next element, which the converter then
        // reads.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          RedditPostResponseError result1 = (RedditPostResponseError)getErrorTypeConverter().parse(jsonParser);
          collection1.add(result1);
        }
        instance.errors = collection1;
      } else {
        instance.errors = null;
      }
    }
  }

  public void serialize(CrosspostTask.CrosspostResponseWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null data field is left out of the output instead of being written as JSON null.
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_CROSSPOST_CROSSPOSTTASK_CROSSPOSTRESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    java.util.List<RedditPostResponseError> lslist = object.getErrors();
    if (lslist != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      for (RedditPostResponseError _item : lslist) {
        // Null entries are dropped, so the written array can be shorter than the list.
        if (_item != null) {
          // A null field name with false writes only the bare value, as an array element needs.
          getErrorTypeConverter().serialize(_item, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
