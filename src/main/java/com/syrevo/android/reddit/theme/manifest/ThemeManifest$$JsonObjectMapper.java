/*
 * Reads and writes a ThemeManifest as JSON with Jackson's streaming parser and generator. parse
 * walks the top-level object and hands each key's value to parseField, which fills the manifest
 * through its setters. The "scripts" object is read key by key, and each value goes to the
 * ManifestScriptEntry mapper held in JsonMapperLoaderImpl. serialize mirrors this and writes the
 * nested entries through that same mapper, so its output uses the layout that parse reads.
 */
package com.syrevo.android.reddit.theme.manifest;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ThemeManifest$$JsonObjectMapper extends JsonMapper<ThemeManifest> {
  @Override
  public ThemeManifest parse(JsonParser jsonParser) throws IOException {
    ThemeManifest instance = new ThemeManifest();
    // Advances a fresh parser onto its first token; a non-object value, JSON null included, is
    // then skipped and gives null.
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
      // Skips any object or array left unread, so unknown keys with nested values are passed over
      // and the loop lands on the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThemeManifest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("ad_placement".equals(fieldName)) {
      instance.setAdPlacement(jsonParser.getValueAsString(null));
    }
    else if ("android_theme".equals(fieldName)) {
      instance.setAndroidTheme(jsonParser.getValueAsString(null));
    }
    else if ("api_level".equals(fieldName)) {
      // getValueAsInt converts a numeric string such as "12" and falls back to 0 for anything it
      // cannot read as a number. A missing api_level, app_version_code or version simply keeps the
      // field's default of 0.
      instance.setApiLevel(jsonParser.getValueAsInt());
    }
    else if ("app_version_code".equals(fieldName)) {
      instance.setAppVersionCode(jsonParser.getValueAsInt());
    }
    else if ("app_version_name".equals(fieldName)) {
      instance.setAppVersionName(jsonParser.getValueAsString(null));
    }
    else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    }
    else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    }
    else if ("scripts".equals(fieldName)) {
      // A non-object "scripts" value, including null, leaves scripts empty.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, ManifestScriptEntry> map = new HashMap<String, ManifestScriptEntry>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // Inside the object, each name token's text is the script's key and the next token is
          // its value. A JSON null is stored as a null map entry, and any other value goes to the
          // entry mapper. For an object, that mapper stops on the entry's closing brace; a
          // non-object it skips and returns null for. Either way the loop continues at the next
          // key.
          String key = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          }
          else {
            map.put(key, JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_MANIFESTSCRIPTENTRY__JSONOBJECTMAPPER.parse(jsonParser));
          }
        }
        // The whole map is built first and handed over in one call, so a second "scripts" key in
        // the same document replaces the first map instead of merging with it.
        instance.setScripts(map);
      }
      else {
        instance.setScripts(null);
      }
    }
    else if ("version".equals(fieldName)) {
      instance.setVersion(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(ThemeManifest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAdPlacement() != null) {
      jsonGenerator.writeStringField("ad_placement", object.getAdPlacement());
    }
    if (object.getAndroidTheme() != null) {
      jsonGenerator.writeStringField("android_theme", object.getAndroidTheme());
    }
    // The three int fields are always written, even when 0, unlike the string fields, which are
    // dropped when null.
    jsonGenerator.writeNumberField("api_level", object.getApiLevel());
    jsonGenerator.writeNumberField("app_version_code", object.getAppVersionCode());
    if (object.getAppVersionName() != null) {
      jsonGenerator.writeStringField("app_version_name", object.getAppVersionName());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    // An empty map is still written, as an empty object {}.
    Map<String, ManifestScriptEntry> scripts = object.getScripts();
    if (scripts != null) {
      jsonGenerator.writeFieldName("scripts");
      jsonGenerator.writeStartObject();

      // Keys come out in the map's own iteration order, which for a HashMap need not match the
      // order they were parsed in. A null entry is written as JSON null, which parseField reads
      // back as a null entry.
      for (Map.Entry<String, ManifestScriptEntry> entry : scripts.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        ManifestScriptEntry value = entry.getValue();
        if (value != null) {
          // true makes the nested mapper wrap the entry in its own braces, since only the field
          // name has been written so far.
          JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THEME_MANIFEST_MANIFESTSCRIPTENTRY__JSONOBJECTMAPPER.serialize(value, jsonGenerator, true);
        }
        else {
          jsonGenerator.writeNull();
        }
      }

      jsonGenerator.writeEndObject();
    }
    jsonGenerator.writeNumberField("version", object.getVersion());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
