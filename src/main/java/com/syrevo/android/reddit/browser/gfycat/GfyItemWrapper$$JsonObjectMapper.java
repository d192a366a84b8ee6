/*
 * Reads and writes the outer JSON object of a clip response, whose gfyItem key holds the clip
 * itself. The nested object is handed to GfyItem's mapper, taken from the shared
 * JsonMapperLoaderImpl field, for both parsing and writing. The token loop works like GfyItem's
 * mapper: keys other than gfyItem are skipped together with their contents.
 */
package com.syrevo.android.reddit.browser.gfycat;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GfyItemWrapper$$JsonObjectMapper extends JsonMapper<GfyItemWrapper> {
  @Override
  public GfyItemWrapper parse(JsonParser jsonParser) throws IOException {
    GfyItemWrapper object = new GfyItemWrapper();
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
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(GfyItemWrapper object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("gfyItem".equals(fieldName)) {
      // The parser is already on the value, so the GfyItem mapper reads it in place. A JSON null
      // there makes that mapper return null, and the wrapper then holds no item.
      object.setGfyItem(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_BROWSER_GFYCAT_GFYITEM__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(GfyItemWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getGfyItem() != null) {
      jsonGenerator.writeFieldName("gfyItem");
      // Passing true makes the nested mapper write its own braces after the field name.
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_BROWSER_GFYCAT_GFYITEM__JSONOBJECTMAPPER.serialize(object.getGfyItem(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
