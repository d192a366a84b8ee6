/*
 * Converts ThemeInfo to and from JSON with the same object loop as the other mappers in this
 * package: parse checks that the value is an object, then feeds each field to parseField. The
 * nested author and previewImages values go to the ThemeAuthorInfo and PreviewImage mappers held
 * by JsonMapperLoaderImpl. Those mappers read and write at the current stream position, so each
 * must consume or produce exactly one value. Nullable Integer maxima and primitive int fields are
 * treated differently for JSON null.
 */
package com.syrevo.android.reddit.theme.listing;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ThemeInfo$$JsonObjectMapper extends JsonMapper<ThemeInfo> {
  @Override
  public ThemeInfo parse(JsonParser jsonParser) throws IOException {
    ThemeInfo instance = new ThemeInfo();

    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }

    // A non-object value such as JSON null yields a null ThemeInfo. The listing and wrapper
    // mappers store that null as it is.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }

    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();

      parseField(instance, fieldName, jsonParser);

      // Skips nested content left unread, such as an object under an unrecognized key, so the loop
      // resumes at the next field name.
      jsonParser.skipChildren();
    }

    return instance;
  }

  @Override
  public void parseField(ThemeInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("author".equals(fieldName)) {
      // The author mapper consumes the nested object up to its END_OBJECT, so the skipChildren in
      // parse then does nothing.
      instance.setAuthor(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEAUTHORINFO__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("maxApiLevel".equals(fieldName)) {
      // maxApiLevel and maxAppVersion are nullable Integer, so an explicit JSON null stays null
      // instead of becoming 0. The ThemeInfo getters then report it as Integer.MAX_VALUE.
      instance.setMaxApiLevel((jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) ? jsonParser.getValueAsInt() : null);
    } else if ("maxAppVersion".equals(fieldName)) {
      instance.setMaxAppVersion((jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) ? jsonParser.getValueAsInt() : null);
    } else if ("minApiLevel".equals(fieldName)) {
      // The minimum levels, sizes, price and version are primitive ints, so a null or non-numeric
      // value becomes 0.
      instance.setMinApiLevel(jsonParser.getValueAsInt());
    } else if ("minAppVersion".equals(fieldName)) {
      instance.setMinAppVersion(jsonParser.getValueAsInt());
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("packedSize".equals(fieldName)) {
      instance.setPackedSize(jsonParser.getValueAsInt());
    } else if ("previewImages".equals(fieldName)) {
      // Each element parse consumes one whole element. A non-object element such as null is added
      // as a null entry, so the list length matches the JSON array length.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<PreviewImage> list = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          PreviewImage image = JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_PREVIEWIMAGE__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(image);
        }
        instance.setPreviewImages(list);
      } else {
        // Any value other than an array, including JSON null, sets previewImages to null. An empty
        // array gives an empty list instead.
        instance.setPreviewImages((List<PreviewImage>)null);
      }
    } else if ("priceCredits".equals(fieldName)) {
      instance.setPriceCredits(jsonParser.getValueAsInt());
    } else if ("unpackedSize".equals(fieldName)) {
      instance.setUnpackedSize(jsonParser.getValueAsInt());
    } else if ("version".equals(fieldName)) {
      instance.setVersion(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(ThemeInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // author, id, name and previewImages are written only when non-null, while the int fields are
    // always written.
    if (object.getAuthor() != null) {
      jsonGenerator.writeFieldName("author");
      // The field name is already written here, so passing true makes the nested mapper add its
      // own braces.
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEAUTHORINFO__JSONOBJECTMAPPER.serialize(object.getAuthor(), jsonGenerator, true);
    }

    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }

    if (object.getMaxApiLevel() != null) {
      jsonGenerator.writeNumberField("maxApiLevel", object.getMaxApiLevel());
    }

    if (object.getMaxAppVersion() != null) {
      jsonGenerator.writeNumberField("maxAppVersion", object.getMaxAppVersion());
    }

    jsonGenerator.writeNumberField("minApiLevel", object.getMinApiLevel());

    jsonGenerator.writeNumberField("minAppVersion", object.getMinAppVersion());

    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }

    jsonGenerator.writeNumberField("packedSize", object.getPackedSize());

    List<PreviewImage> list = object.getPreviewImages();
    if (list != null) {
      jsonGenerator.writeFieldName("previewImages");
      jsonGenerator.writeStartArray();

      // Null entries are dropped on output, so a list parsed from [null, {...}] is written back
      // with one element.
      for (PreviewImage image : list) {
        if (image != null) {
          JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_PREVIEWIMAGE__JSONOBJECTMAPPER.serialize(image, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeNumberField("priceCredits", object.getPriceCredits());

    jsonGenerator.writeNumberField("unpackedSize", object.getUnpackedSize());

    jsonGenerator.writeNumberField("version", object.getVersion());

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
