/*
 * Reads and writes the shop listing: three arrays of ThemeInfo under the keys all, owned and
 * unowned, plus a credits number. parse runs the shared object loop, and parseField builds each
 * array by calling the ThemeInfo mapper once per element. serialize walks the same fields in the
 * same way. The three array branches are identical apart from their key and setter.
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

public final class ThemeShopListing$$JsonObjectMapper extends JsonMapper<ThemeShopListing> {
  @Override
  public ThemeShopListing parse(JsonParser jsonParser) throws IOException {
    ThemeShopListing instance = new ThemeShopListing();

    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }

    // A top-level value that is not an object gives null rather than an empty listing.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }

    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();

      parseField(instance, fieldName, jsonParser);

      // Skips a nested value under an unknown key, so the loop resumes at the next field name.
      jsonParser.skipChildren();
    }

    return instance;
  }

  @Override
  public void parseField(ThemeShopListing instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("all".equals(fieldName)) {
      // Only a JSON array yields a list. An empty array gives an empty list, while null or any
      // other value sets the field to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ThemeInfo> allList = new ArrayList<>();
        // Each call consumes one element. A non-object element such as null adds a null entry, so
        // [null, {...}] gives a two-entry list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ThemeInfo info = JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.parse(jsonParser);
          allList.add(info);
        }
        instance.setAll(allList);
      } else {
        instance.setAll((List<ThemeInfo>)null);
      }
    } else if ("credits".equals(fieldName)) {
      // credits is a nullable Long, so a JSON null stays null instead of becoming 0.
      // getValueAsLong also keeps values above the int range.
      instance.setCredits((jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) ? jsonParser.getValueAsLong() : null);
    } else if ("owned".equals(fieldName)) {
      // Follows the same array rules as all: a null or non-array value gives null, and non-object
      // elements become null entries.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ThemeInfo> ownedList = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ThemeInfo info = JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.parse(jsonParser);
          ownedList.add(info);
        }
        instance.setOwned(ownedList);
      } else {
        instance.setOwned((List<ThemeInfo>)null);
      }
    } else if ("unowned".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ThemeInfo> unownedList = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ThemeInfo info = JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.parse(jsonParser);
          unownedList.add(info);
        }
        instance.setUnowned(unownedList);
      } else {
        instance.setUnowned((List<ThemeInfo>)null);
      }
    }
  }

  @Override
  public void serialize(ThemeShopListing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null list is omitted entirely, while an empty list is written as [].
    List<ThemeInfo> allList = object.getAll();
    if (allList != null) {
      jsonGenerator.writeFieldName("all");
      jsonGenerator.writeStartArray();

      for (ThemeInfo info : allList) {
        // Null entries are dropped, so a list read from [null, {...}] is written back with one
        // element.
        if (info != null) {
          JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.serialize(info, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    // credits is written only when non-null. Otherwise the key is absent and reads back as null.
    if (object.getCredits() != null) {
      jsonGenerator.writeNumberField("credits", object.getCredits());
    }

    List<ThemeInfo> ownedList = object.getOwned();
    if (ownedList != null) {
      jsonGenerator.writeFieldName("owned");
      jsonGenerator.writeStartArray();

      for (ThemeInfo info : ownedList) {
        if (info != null) {
          JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.serialize(info, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<ThemeInfo> unownedList = object.getUnowned();
    if (unownedList != null) {
      jsonGenerator.writeFieldName("unowned");
      jsonGenerator.writeStartArray();

      for (ThemeInfo info : unownedList) {
        if (info != null) {
          JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.serialize(info, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
