package com.syrevo.android.reddit.richtext;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import v6.JsonGenerator;
import v6.JsonParser;
import v6.JsonToken;

/**
 * Mirrors the emoji JSON. Only the four named keys are read, and any other key is ignored.
 */
public final class EmojiInfo$$JsonObjectMapper extends JsonMapper<EmojiInfo> {

  @Override
  public EmojiInfo parse(JsonParser jsonParser) throws IOException {
    EmojiInfo instance = new EmojiInfo();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    // A value that is not an object gives null, so callers must handle a null EmojiInfo.
    if (jsonParser.l() != JsonToken.START_OBJECT) {
      jsonParser.m0();
      return null;
    }
    while (jsonParser.k0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.j();
      jsonParser.k0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.m0();
    }
    return instance;
  }

  @Override
  public void parseField(EmojiInfo instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("mod_flair_only".equals(fieldName)) {
      instance.setModFlairOnly(jsonParser.F());
    } else if ("post_flair_allowed".equals(fieldName)) {
      instance.setPostFlairAllowed(jsonParser.F());
    } else if ("url".equals(fieldName)) {
      instance.setUrl(jsonParser.getValueAsString(null));
    } else if ("user_flair_allowed".equals(fieldName)) {
      instance.setUserFlairAllowed(jsonParser.F());
    }
  }

  @Override
  public void serialize(EmojiInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // The three flags are always written, while url is left out entirely when null rather than
    // written as JSON null.
    jsonGenerator.writeBooleanField("mod_flair_only", object.isModFlairOnly());
    jsonGenerator.writeBooleanField("post_flair_allowed", object.isPostFlairAllowed());
    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("url", object.getUrl());
    }
    jsonGenerator.writeBooleanField("user_flair_allowed", object.isUserFlairAllowed());
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
