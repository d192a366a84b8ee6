/*
 * LoganSquare JsonMapper for SubmitTask.SubmitResponseWrapper. "data" is delegated to the
 * SubmitResponse mapper, and "errors" becomes a list of RedditPostResponseError read element by
 * element through a LoganSquare TypeConverter. parse follows the same object walk as the other
 * mappers here. serialize writes data and errors only when they are non-null.
 */
package com.syrevo.android.reddit.submit;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class SubmitTask$SubmitResponseWrapper$$JsonObjectMapper extends JsonMapper<SubmitTask.SubmitResponseWrapper> {
  /**
   * Holds the converter looked up by the getter below, and stays null until the first errors value
   * is parsed or written.
   */
  private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  private static final JsonMapper<SubmitTask.SubmitResponse> COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(SubmitTask.SubmitResponse.class);

  /**
   * Looks up the converter on first call and reuses the cached one afterwards.
   */
  private static final TypeConverter<RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
    if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
      com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  }

  @Override
  public SubmitTask.SubmitResponseWrapper parse(JsonParser jsonParser) throws IOException {
    SubmitTask.SubmitResponseWrapper instance = new SubmitTask.SubmitResponseWrapper();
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
  public void parseField(SubmitTask.SubmitResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("errors".equals(fieldName)) {
      // Only an array is accepted. A JSON null or any other value sets errors to null, while an
      // empty array gives an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<RedditPostResponseError> collection1 = new ArrayList<RedditPostResponseError>();
        // Each element is handed to the converter with the parser on the element's first token,
        // and the loop stops at the closing bracket.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          RedditPostResponseError item1;
          item1 = (RedditPostResponseError) getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().parse(jsonParser);
          collection1.add(item1);
        }
        instance.errors = collection1;
      } else {
        instance.errors = null;
      }
    }
  }

  @Override
  public void serialize(SubmitTask.SubmitResponseWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_SUBMIT_SUBMITTASK_SUBMITRESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    // A null list writes no "errors" key, while an empty list writes "errors": [].
    List<RedditPostResponseError> lslist1 = object.getErrors();
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      for (RedditPostResponseError object1 : lslist1) {
        // Null entries are dropped on write, so a list holding e1, null and e2 writes an array of
        // two elements.
        if (object1 != null) {
          // The null field name and false flag make the converter write a bare value, as an array
          // element needs.
          getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().serialize(object1, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
