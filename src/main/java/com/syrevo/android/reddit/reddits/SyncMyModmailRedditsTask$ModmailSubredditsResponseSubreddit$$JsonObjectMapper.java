/*
 * Reads and writes one modmail subreddit entry. The JSON keys icon, id and name fill differently
 * named string fields, lastUpdated goes through the Date converter registered with LoganSquare,
 * and subscribers is read as a long. Unknown keys are ignored when parsing. When writing, null
 * strings and a null date are left out, while subscribers is always written.
 */
package com.syrevo.android.reddit.reddits;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;

public final class SyncMyModmailRedditsTask$ModmailSubredditsResponseSubreddit$$JsonObjectMapper extends JsonMapper<SyncMyModmailRedditsTask.ModmailSubredditsResponseSubreddit> {
  /**
   * Filled on first use by the getter at the bottom and reused by later calls.
   */
  private static TypeConverter<Date> java_util_Date_type_converter;

  @Override
  public SyncMyModmailRedditsTask.ModmailSubredditsResponseSubreddit parse(JsonParser jsonParser) throws IOException {
    SyncMyModmailRedditsTask.ModmailSubredditsResponseSubreddit instance = new SyncMyModmailRedditsTask.ModmailSubredditsResponseSubreddit();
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
  public void parseField(SyncMyModmailRedditsTask.ModmailSubredditsResponseSubreddit instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("icon".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null, object or array, and gives the text
      // form for numbers and booleans.
      instance.iconUrl = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.subredditId = jsonParser.getValueAsString(null);
    } else if ("lastUpdated".equals(fieldName)) {
      // The converter reads the date from the current token; how the date is encoded depends on
      // the registered converter.
      instance.lastUpdated = getjava_util_Date_type_converter().parse(jsonParser);
    } else if ("name".equals(fieldName)) {
      instance.subredditName = jsonParser.getValueAsString(null);
    } else if ("subscribers".equals(fieldName)) {
      // getValueAsLong returns 0 when the value cannot be read as a number, for example a JSON
      // null.
      instance.subscribers = jsonParser.getValueAsLong();
    }
  }

  @Override
  public void serialize(SyncMyModmailRedditsTask.ModmailSubredditsResponseSubreddit object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.iconUrl != null) {
      jsonGenerator.writeStringField("icon", object.iconUrl);
    }
    if (object.subredditId != null) {
      jsonGenerator.writeStringField("id", object.subredditId);
    }
    if (object.lastUpdated != null) {
      // The converter writes the "lastUpdated" field name itself because the flag passed is true.
      getjava_util_Date_type_converter().serialize(object.lastUpdated, "lastUpdated", true, jsonGenerator);
    }
    if (object.subredditName != null) {
      jsonGenerator.writeStringField("name", object.subredditName);
    }
    // Written unconditionally because a primitive long cannot be null; an entry parsed without
    // subscribers is written as 0.
    jsonGenerator.writeNumberField("subscribers", object.subscribers);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  private static final TypeConverter<Date> getjava_util_Date_type_converter() {
    if (java_util_Date_type_converter == null) {
      java_util_Date_type_converter = LoganSquare.typeConverterFor(Date.class);
    }
    return java_util_Date_type_converter;
  }
}
