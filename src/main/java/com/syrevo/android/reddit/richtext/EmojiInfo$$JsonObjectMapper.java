/*
 * Reads and writes EmojiInfo objects as JSON through Jackson's streaming parser and generator.
 * parse checks for an opening object, then passes each field's value to parseField, which sets the
 * three flags and the url. serialize writes those same four keys.
 */
package com.syrevo.android.reddit.richtext;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class EmojiInfo$$JsonObjectMapper extends JsonMapper<EmojiInfo> {

  @Override
  public EmojiInfo parse(JsonParser jsonParser) throws IOException {
    EmojiInfo instance = new EmojiInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is skipped and gives null. Each field is read by parseField, and any
    // nested value it didn't consume is skipped before the next key.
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
  public void parseField(EmojiInfo instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    // Unknown keys are ignored. A value that can't be read as a boolean gives false, and a
    // non-scalar url gives null.
    if ("mod_flair_only".equals(fieldName)) {
      instance.setModFlairOnly(jsonParser.getValueAsBoolean());
    } else if ("post_flair_allowed".equals(fieldName)) {
      instance.setPostFlairAllowed(jsonParser.getValueAsBoolean());
    } else if ("url".equals(fieldName)) {
      instance.setUrl(jsonParser.getValueAsString(null));
    } else if ("user_flair_allowed".equals(fieldName)) {
      instance.setUserFlairAllowed(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(EmojiInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The three flags are always written, false included; url is left out when it is null.
    jsonGenerator.writeBooleanField("mod_flair_only", object.isModFlairOnly());
    jsonGenerator.writeBooleanField("post_flair_allowed", object.isPostFlairAllowed());
    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("url", object.getUrl());
    }
    jsonGenerator.writeBooleanField("user_flair_allowed", object.isUserFlairAllowed());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
