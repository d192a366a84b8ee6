/*
 * Converts flair template JSON objects to UserFlairV2Template and back using Jackson's streaming
 * parser and generator. parse walks the object's fields and hands each value to parseField, which
 * calls the matching setter and passes each richtext array element to the shared RichTextSpanData
 * mapper. serialize writes the same keys back out, also using that mapper for richtext.
 */
package com.syrevo.android.reddit.reddits.userflair;

import com.syrevo.android.reddit.things.objects.RichTextSpanData;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class UserFlairV2Template$$JsonObjectMapper extends JsonMapper<UserFlairV2Template> {
  /**
   * The RichTextSpanData mapper is looked up once when the class loads and reused for every
   * richtext element, both when reading and when writing.
   */
  private static final JsonMapper<RichTextSpanData> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(RichTextSpanData.class);

  @Override
  public UserFlairV2Template parse(JsonParser jsonParser) throws IOException {
    UserFlairV2Template instance = new UserFlairV2Template();
    // A fresh parser has no current token, so it is advanced once; a parser already on the
    // object's start token is used as it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or an array, is skipped whole and yields
    // null instead of an empty template.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name to its value, which parseField reads. skipChildren afterwards
      // passes over any object or array that parseField left unread, such as one under an unknown
      // key, so the loop resumes at the next field name.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(UserFlairV2Template instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys not listed here are ignored. When a value can't be converted, strings fall back to
    // null, max_emojis to 0 and the booleans to false.
    if ("allowable_content".equals(fieldName)) {
      instance.setAllowableContent(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("max_emojis".equals(fieldName)) {
      instance.setMaxEmojis(jsonParser.getValueAsInt());
    } else if ("mod_only".equals(fieldName)) {
      instance.setModOnly(jsonParser.getValueAsBoolean());
    } else if ("richtext".equals(fieldName)) {
      // A richtext value that is not an array, including JSON null, sets the list to null rather
      // than to an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<RichTextSpanData> collection = new ArrayList<RichTextSpanData>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          RichTextSpanData item = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
        instance.setRichtext(collection);
      } else {
        instance.setRichtext(null);
      }
    } else if ("text".equals(fieldName)) {
      instance.setText(jsonParser.getValueAsString(null));
    } else if ("text_editable".equals(fieldName)) {
      instance.setTextEditable(jsonParser.getValueAsBoolean());
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(UserFlairV2Template object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false only the fields are written, so a caller can place them inside
    // an object it opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings and a null richtext list are left out. max_emojis, mod_only and text_editable
    // are written every time, even at 0 or false.
    if (object.getAllowableContent() != null) {
      jsonGenerator.writeStringField("allowable_content", object.getAllowableContent());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    jsonGenerator.writeNumberField("max_emojis", object.getMaxEmojis());
    jsonGenerator.writeBooleanField("mod_only", object.isModOnly());
    List<RichTextSpanData> richtextList = object.getRichtext();
    if (richtextList != null) {
      jsonGenerator.writeFieldName("richtext");
      jsonGenerator.writeStartArray();
      for (RichTextSpanData richtextItem : richtextList) {
        // Null elements are dropped, so a list of three with one null is written as a two-element
        // array.
        if (richtextItem != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.serialize(richtextItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getText() != null) {
      jsonGenerator.writeStringField("text", object.getText());
    }
    jsonGenerator.writeBooleanField("text_editable", object.isTextEditable());
    if (object.getType() != null) {
      jsonGenerator.writeStringField("type", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
