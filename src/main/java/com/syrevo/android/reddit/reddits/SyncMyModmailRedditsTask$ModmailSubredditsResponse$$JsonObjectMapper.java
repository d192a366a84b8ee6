/*
 * Converts the modmail subreddits response between JSON and its object form using Jackson
 * streaming. parse expects an object at the current token, walks its fields and hands each one to
 * parseField. Only "subreddits" is read, as an object whose keys map to entries decoded by the
 * per-subreddit mapper, and a JSON null value is kept as a null map entry. serialize writes the
 * map back the same way and leaves the field out when the map is null.
 */
package com.syrevo.android.reddit.reddits;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class SyncMyModmailRedditsTask$ModmailSubredditsResponse$$JsonObjectMapper extends JsonMapper<SyncMyModmailRedditsTask.ModmailSubredditsResponse> {
  /**
   * Resolved once when the class loads, then reused for every entry in both parsing and writing.
   */
  private static final JsonMapper<SyncMyModmailRedditsTask.ModmailSubredditsResponseSubreddit> COM_SYREVO_ANDROID_REDDIT_REDDITS_SYNCMYMODMAILREDDITSTASK_MODMAILSUBREDDITSRESPONSESUBREDDIT__JSONOBJECTMAPPER = LoganSquare.mapperFor(SyncMyModmailRedditsTask.ModmailSubredditsResponseSubreddit.class);

  @Override
  public SyncMyModmailRedditsTask.ModmailSubredditsResponse parse(JsonParser jsonParser) throws IOException {
    SyncMyModmailRedditsTask.ModmailSubredditsResponse instance = new SyncMyModmailRedditsTask.ModmailSubredditsResponse();
    // A parser that has not been advanced yet has no current token, so it is moved onto the first
    // one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, such as an array or a JSON null, is skipped whole and yields null rather
    // than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField returns, this skips any object or array it left unread, so an unknown
      // field with nested content cannot throw the loop out of step.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SyncMyModmailRedditsTask.ModmailSubredditsResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("subreddits".equals(fieldName)) {
      // Any non-object value sets the map to null; an array value is then skipped by the loop in
      // parse.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        Map<String, SyncMyModmailRedditsTask.ModmailSubredditsResponseSubreddit> map = new HashMap<String, SyncMyModmailRedditsTask.ModmailSubredditsResponseSubreddit>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // The key is the current field name. For example, {"a":{...},"b":null} yields two
          // entries, with "b" mapped to null.
          String key = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, COM_SYREVO_ANDROID_REDDIT_REDDITS_SYNCMYMODMAILREDDITSTASK_MODMAILSUBREDDITSRESPONSESUBREDDIT__JSONOBJECTMAPPER.parse(jsonParser));
          }
        }
        instance.subreddits = map;
      } else {
        instance.subreddits = null;
      }
    }
  }

  @Override
  public void serialize(SyncMyModmailRedditsTask.ModmailSubredditsResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.Map<String, SyncMyModmailRedditsTask.ModmailSubredditsResponseSubreddit> lslocalsubreddits = object.subreddits;
    if (lslocalsubreddits != null) {
      jsonGenerator.writeFieldName("subreddits");
      jsonGenerator.writeStartObject();
      for (java.util.Map.Entry<String, SyncMyModmailRedditsTask.ModmailSubredditsResponseSubreddit> entry : lslocalsubreddits.entrySet()) {
        // Null map values are written as JSON null, so a parse followed by serialize keeps the
        // same keys.
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          COM_SYREVO_ANDROID_REDDIT_REDDITS_SYNCMYMODMAILREDDITSTASK_MODMAILSUBREDDITSRESPONSESUBREDDIT__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
