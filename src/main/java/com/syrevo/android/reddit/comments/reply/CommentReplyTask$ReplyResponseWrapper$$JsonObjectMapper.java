/*
 * Maps the wrapper that holds the reply data and a list of errors. "data" goes through the
 * ReplyResponse mapper, and each element of "errors" goes through a LoganSquare type converter for
 * RedditPostResponseError. parse walks the keys and delegates to parseField, skipping unknown
 * ones. serialize reads through getData and getErrors and omits either key when its value is null.
 */
package com.syrevo.android.reddit.comments.reply;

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

public final class CommentReplyTask$ReplyResponseWrapper$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyResponseWrapper> {
  private static final JsonMapper<CommentReplyTask.ReplyResponse> REPLY_RESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentReplyTask.ReplyResponse.class);
  /**
   * Filled on the first call to getRedditPostResponseErrorConverter and then reused by both
   * parsing and writing.
   */
  private static TypeConverter<RedditPostResponseError> redditPostResponseErrorConverter;

  private static final TypeConverter<RedditPostResponseError> getRedditPostResponseErrorConverter() {
    if (redditPostResponseErrorConverter == null) {
      redditPostResponseErrorConverter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return redditPostResponseErrorConverter;
  }

  @Override
  public CommentReplyTask.ReplyResponseWrapper parse(JsonParser jsonParser) throws IOException {
    CommentReplyTask.ReplyResponseWrapper instance = new CommentReplyTask.ReplyResponseWrapper();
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
  public void parseField(CommentReplyTask.ReplyResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = REPLY_RESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("errors".equals(fieldName)) {
      // A non-array value such as null leaves errors null, while an empty array gives an empty
      // list, not null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<RedditPostResponseError> collection1 = new ArrayList<RedditPostResponseError>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          RedditPostResponseError item1;
          // The converter is handed the parser positioned on the element itself, so it reads one
          // error per array slot, and whatever it returns, null included, is added to the list.
          item1 = getRedditPostResponseErrorConverter().parse(jsonParser);
          collection1.add(item1);
        }
        instance.errors = collection1;
      } else {
        instance.errors = null;
      }
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyResponseWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      REPLY_RESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    List<RedditPostResponseError> lsit = object.getErrors();
     if (lsit != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      for (RedditPostResponseError listItem : lsit) {
         if (listItem != null) {
          // A null field name and false for the name flag make the converter write a bare value,
          // as an array element needs. Null errors are left out, so a three-entry list holding one
          // null is written as two entries.
          getRedditPostResponseErrorConverter().serialize(listItem, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
