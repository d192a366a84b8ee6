/*
 * Reads and writes a MoreCommentsResponse with a Jackson streaming parser for LoganSquare. parse
 * walks the fields of one JSON object and hands each to parseField, which keeps only "json" and
 * delegates it to the MoreCommentsResponseJson mapper. serialize writes that field back when it is
 * set.
 */
package com.syrevo.android.reddit.comments.more;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MoreCommentsResponse$$JsonObjectMapper extends JsonMapper<MoreCommentsResponse> {
  @Override
  public MoreCommentsResponse parse(JsonParser jsonParser) throws IOException {
    MoreCommentsResponse instance = new MoreCommentsResponse();
    // A fresh parser has no current token, so it is advanced once to reach the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value other than an object, such as null or an array, is skipped and yields null instead
    // of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField, skipChildren steps over any object or array value it did not consume, so
      // unknown fields do not derail the loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MoreCommentsResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      instance.setJson(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSEJSON__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(MoreCommentsResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields are written into an object the caller has already
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getJson() != null) {
      jsonGenerator.writeFieldName("json");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_COMMENTS_MORE_MORECOMMENTSRESPONSEJSON__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
