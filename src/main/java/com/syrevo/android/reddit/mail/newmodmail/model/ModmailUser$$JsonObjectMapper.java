/*
 * Reads a ModmailUser from Jackson's streaming parser and writes one back, in the form LoganSquare
 * calls. parse checks that the value is an object, then walks its fields and hands each name and
 * value to parseField, which matches the name and calls the setter. Nested statuses and the three
 * recent-item maps go through the mappers of their own types, which are looked up once into static
 * fields. The creation date goes through ModmailDateTypeConverter in both directions. serialize
 * writes the same keys in alphabetical order and leaves out null strings.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ModmailUser$$JsonObjectMapper extends JsonMapper<ModmailUser> {
  protected static final ModmailDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new ModmailDateTypeConverter();

  /**
   * Resolved once when the class loads and shared by every parse and serialize call of this
   * mapper.
   */
  private static final JsonMapper<ModmailBanStatus> MODMAILBANSTATUS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailBanStatus.class);

  private static final JsonMapper<ModmailMuteStatus> MODMAILMUTESTATUS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailMuteStatus.class);

  private static final JsonMapper<ModmailRecentComment> MODMAILRECENTCOMMENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailRecentComment.class);

  private static final JsonMapper<ModmailRecentConvo> MODMAILRECENTCONVO__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailRecentConvo.class);

  private static final JsonMapper<ModmailRecentPost> MODMAILRECENTPOST__JSONOBJECTMAPPER = LoganSquare.mapperFor(ModmailRecentPost.class);

  @Override
  public ModmailUser parse(JsonParser jsonParser) throws IOException {
    ModmailUser instance = new ModmailUser();
    // Advance once if the parser hasn't started.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, JSON null included, gives null. skipChildren moves past an array so
    // the caller's parser ends on this value.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each turn starts on a field name, and the nextToken below moves onto its value before
    // parseField runs.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      // A name that parseField does not match sets nothing, and the skip below passes over its
      // value.
      parseField(instance, fieldName, jsonParser);
      // Skips nested content left unread so the loop resumes at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ModmailUser instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Names match exactly and case-sensitively. A field repeated in the JSON is set again, so its
    // last value wins.
    if ("banStatus".equals(fieldName)) {
      instance.setBanStatus(MODMAILBANSTATUS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("created".equals(fieldName)) {
      instance.setCreated(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      // getValueAsString gives the text of a string, number or boolean, and null for JSON null, an
      // object or an array.
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("muteStatus".equals(fieldName)) {
      instance.setMuteStatus(MODMAILMUTESTATUS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("recentComments".equals(fieldName)) {
      // Keys keep their JSON order. A null value under a key is kept as null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        LinkedHashMap<String, ModmailRecentComment> map = new LinkedHashMap<String, ModmailRecentComment>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // On a field name getText is the key. A repeated key replaces its earlier value but
          // keeps the first key's place in the order.
          String key = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            // The nested mapper consumes the whole value object, so the next nextToken lands on
            // the following key or the closing brace.
            map.put(key, MODMAILRECENTCOMMENT__JSONOBJECTMAPPER.parse(jsonParser));
          }
        }
        instance.setRecentComments(map);
      } else {
        instance.setRecentComments(null);
      }
    } else if ("recentConvos".equals(fieldName)) {
      // Keys keep their JSON order. A null value under a key is kept as null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        LinkedHashMap<String, ModmailRecentConvo> map = new LinkedHashMap<String, ModmailRecentConvo>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, MODMAILRECENTCONVO__JSONOBJECTMAPPER.parse(jsonParser));
          }
        }
        instance.setRecentConvos(map);
      } else {
        instance.setRecentConvos(null);
      }
    } else if ("recentPosts".equals(fieldName)) {
      // Keys keep their JSON order. A null value under a key is kept as null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        LinkedHashMap<String, ModmailRecentPost> map = new LinkedHashMap<String, ModmailRecentPost>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, MODMAILRECENTPOST__JSONOBJECTMAPPER.parse(jsonParser));
          }
        }
        instance.setRecentPosts(map);
      } else {
        instance.setRecentPosts(null);
      }
    }
  }

  @Override
  public void serialize(ModmailUser object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With false, the caller has already opened the object, and only the fields are written into
    // it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // getBanStatus and getMuteStatus create and store a default status when none is set, so these
    // checks always pass and both keys are always written.
    if (object.getBanStatus() != null) {
      jsonGenerator.writeFieldName("banStatus");
      MODMAILBANSTATUS__JSONOBJECTMAPPER.serialize(object.getBanStatus(), jsonGenerator, true);
    }
    // The converter writes the date under the key created. How it treats a null date is up to the
    // converter.
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getCreated(), "created", true, jsonGenerator);
    // A null id or name is left out of the output rather than written as JSON null.
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getMuteStatus() != null) {
      jsonGenerator.writeFieldName("muteStatus");
      MODMAILMUTESTATUS__JSONOBJECTMAPPER.serialize(object.getMuteStatus(), jsonGenerator, true);
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    // This getter and the other two map getters return an empty map when none is set, so each map
    // is written, as {} when empty.
    final Map<String, ModmailRecentComment> lsmaprecentComments = object.getRecentComments();
    if (lsmaprecentComments != null) {
      jsonGenerator.writeFieldName("recentComments");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, ModmailRecentComment> entry : lsmaprecentComments.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey());
        // A null value is written as JSON null, the same case that parse stores as null, so such
        // keys survive a round trip.
        if (entry.getValue() != null) {
          MODMAILRECENTCOMMENT__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    final Map<String, ModmailRecentConvo> lsmaprecentConvos = object.getRecentConvos();
    if (lsmaprecentConvos != null) {
      jsonGenerator.writeFieldName("recentConvos");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, ModmailRecentConvo> entry : lsmaprecentConvos.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey());
        if (entry.getValue() != null) {
          MODMAILRECENTCONVO__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    final Map<String, ModmailRecentPost> lsmaprecentPosts = object.getRecentPosts();
    if (lsmaprecentPosts != null) {
      jsonGenerator.writeFieldName("recentPosts");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, ModmailRecentPost> entry : lsmaprecentPosts.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey());
        if (entry.getValue() != null) {
          MODMAILRECENTPOST__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonGenerator, true);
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
