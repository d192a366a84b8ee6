/*
 * Converts between JSON and EditResponseWrapper, which holds a "data" object parsed by the
 * EditResponse mapper and an "errors" array. Each "errors" element goes through the TypeConverter
 * registered with LoganSquare for RedditPostResponseError. parse loops over the object's keys and
 * delegates each to parseField. serialize reads the values through the wrapper's getters and
 * writes the same two keys, omitting any that are null.
 */
package com.syrevo.android.reddit.comments.reply;

import com.syrevo.android.reddit.comments.reply.EditTask.EditResponse;
import com.syrevo.android.reddit.comments.reply.EditTask.EditResponseWrapper;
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

public final class EditTask$EditResponseWrapper$$JsonObjectMapper extends JsonMapper<EditResponseWrapper> {
  private static final JsonMapper<EditResponse> EDIT_RESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(EditResponse.class);

  /**
   * Filled lazily by the getter below rather than at class load, so the converter lookup happens
   * only when an errors element is first parsed or written.
   */
  private static TypeConverter<RedditPostResponseError> redditPostResponseError_converter;

  private static final TypeConverter<RedditPostResponseError> getredditPostResponseError_converter() {
    if (redditPostResponseError_converter == null) {
      // Looked up on the first call and reused by every later one, both when parsing and when
      // serializing.
      redditPostResponseError_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return redditPostResponseError_converter;
  }

  @Override
  public EditResponseWrapper parse(JsonParser jsonParser) throws IOException {
    EditResponseWrapper instance = new EditResponseWrapper();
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
  public void parseField(EditResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // A "data" value that is not an object makes the nested mapper return null, leaving data
      // null.
      instance.data = EDIT_RESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("errors".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        // Elements are collected in order, and whatever the converter returns for an element, null
        // included, is kept in the list.
        ArrayList<RedditPostResponseError> collection0 = new ArrayList<RedditPostResponseError>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          RedditPostResponseError item0 = getredditPostResponseError_converter().parse(jsonParser);
          collection0.add(item0);
        }
        instance.errors = collection0;
      } else {
        // A non-array value, such as a JSON null, leaves errors null rather than empty. Null here
        // means the key held no array, while an empty list means an empty array was sent.
        instance.errors = null;
      }
    }
  }

  @Override
  public void serialize(EditResponseWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      EDIT_RESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    List<RedditPostResponseError> lslist = object.getErrors();
    if (lslist != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      for (RedditPostResponseError listItem0 : lslist) {
        if (listItem0 != null) {
          // Passing a null field name and false makes the converter write only the value, since an
          // array element has no key.
          getredditPostResponseError_converter().serialize(listItem0, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
