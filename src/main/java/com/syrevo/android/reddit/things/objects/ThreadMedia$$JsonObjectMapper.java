/*
 * Converts ThreadMedia to and from JSON with the Jackson streaming API. The only key it maps is
 * "reddit_video", whose value it passes to the ThreadMediaRedditVideo mapper that LoganSquare
 * holds. parse walks the object's keys and hands each value to parseField. serialize writes that
 * key back only when the field is set.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ThreadMedia$$JsonObjectMapper extends JsonMapper<ThreadMedia> {
  /**
   * Looked up once when the class loads and shared by parse and serialize.
   */
  private static final JsonMapper<ThreadMediaRedditVideo> REDDIT_VIDEO_MAPPER = LoganSquare.mapperFor(ThreadMediaRedditVideo.class);

  @Override
  public ThreadMedia parse(JsonParser jsonParser) throws IOException {
    ThreadMedia instance = new ThreadMedia();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or any other non-object value gives null rather than an empty instance, and
    // skipChildren steps past an array so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps past the whole value of any key parseField ignored, so its nested tokens are not
      // read as keys. After a nested parse the parser already sits on the closing token, so this
      // does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMedia instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("reddit_video".equals(fieldName)) {
      // A JSON null here stores null and replaces the default instance ThreadMedia starts with.
      instance.setRedditVideo(REDDIT_VIDEO_MAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadMedia object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened; nested
    // calls always pass true.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getRedditVideo() != null) {
      jsonGenerator.writeFieldName("reddit_video");
      REDDIT_VIDEO_MAPPER.serialize(object.getRedditVideo(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
