/*
 * Maps a JSON object with a single theme key to a ThemeInfoWrapper, handing the nested value to
 * the ThemeInfo mapper in both directions. parse ignores any other key, and serialize omits the
 * key when no theme is set. As a result, both {} and {"theme":null} read back to a wrapper whose
 * theme is null.
 */
package com.syrevo.android.reddit.theme.listing;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ThemeInfoWrapper$$JsonObjectMapper extends JsonMapper<ThemeInfoWrapper> {
  @Override
  public ThemeInfoWrapper parse(JsonParser jsonParser) throws IOException {
    ThemeInfoWrapper instance = new ThemeInfoWrapper();

    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }

    // Returns null, not an empty wrapper, when the top-level value is not an object.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }

    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();

      parseField(instance, fieldName, jsonParser);

      // Steps over nested values under keys other than theme, so the loop continues at the next
      // field name.
      jsonParser.skipChildren();
    }

    return instance;
  }

  @Override
  public void parseField(ThemeInfoWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("theme".equals(fieldName)) {
      // The nested parse leaves the parser on the END_OBJECT of the theme object, after which
      // skipChildren does nothing.
      instance.setTheme(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThemeInfoWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getTheme() != null) {
      jsonGenerator.writeFieldName("theme");
      // Passes true so the theme is written with its own braces after the field name.
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.serialize(object.getTheme(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
