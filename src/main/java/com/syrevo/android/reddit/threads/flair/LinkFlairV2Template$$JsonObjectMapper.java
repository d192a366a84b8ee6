/*
 * Converts between JSON objects and LinkFlairV2Template instances with the Jackson streaming
 * parser and generator, following the LoganSquare JsonMapper contract. parse walks the fields of
 * one object and hands each value to parseField, which maps known keys to setters and ignores the
 * rest. Each element of the richtext array is passed to the shared RichTextSpanData mapper, in
 * both directions. serialize writes the fields in a fixed order, leaves out null strings and a
 * null richtext list, and always writes the primitive fields.
 */
package com.syrevo.android.reddit.threads.flair;

import com.syrevo.android.reddit.things.objects.RichTextSpanData;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LinkFlairV2Template$$JsonObjectMapper extends JsonMapper<LinkFlairV2Template> {
  /**
   * Looked up once when the class loads and reused for every span element in parse and serialize.
   */
  private static final JsonMapper<RichTextSpanData> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(RichTextSpanData.class);

  @Override
  public LinkFlairV2Template parse(JsonParser jsonParser) throws IOException {
    LinkFlairV2Template instance = new LinkFlairV2Template();
    // A top-level call can arrive before the parser has read anything, so it is moved onto the
    // first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as JSON null or an array, is skipped whole and produces
    // null rather than an empty template.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // parseField expects the parser to sit on the value, not the name. The skipChildren after it
      // passes over an unknown object or array value, so the next nextToken lands on the next
      // field name. For scalars it does nothing.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LinkFlairV2Template instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("allowable_content".equals(fieldName)) {
      // getValueAsString(null) yields null for JSON null or for a non-scalar value.
      instance.setAllowableContent(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("max_emojis".equals(fieldName)) {
      // getValueAsInt gives 0 when the value can't be converted, so a missing or bad max_emojis
      // reads as 0.
      instance.setMaxEmojis(jsonParser.getValueAsInt());
    } else if ("mod_only".equals(fieldName)) {
      instance.setModOnly(jsonParser.getValueAsBoolean());
    } else if ("richtext".equals(fieldName)) {
      // A non-array value such as null sets a null list rather than an empty one. A non-object
      // element makes the span mapper return null, and that null is added to the list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<RichTextSpanData> collection0 = new ArrayList<RichTextSpanData>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          RichTextSpanData collection1 = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.parse(jsonParser);
          collection0.add(collection1);
        }
        instance.setRichtext(collection0);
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
  public void serialize(LinkFlairV2Template object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAllowableContent() != null) {
      jsonGenerator.writeStringField("allowable_content", object.getAllowableContent());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    // Unlike the strings, max_emojis and mod_only are written even at their default values.
    jsonGenerator.writeNumberField("max_emojis", object.getMaxEmojis());
    jsonGenerator.writeBooleanField("mod_only", object.isModOnly());
    List<RichTextSpanData> lslocalRichtext = object.getRichtext();
    if (lslocalRichtext != null) {
      jsonGenerator.writeFieldName("richtext");
      jsonGenerator.writeStartArray();
      for (RichTextSpanData element : lslocalRichtext) {
        // Null elements are not written, so a list parsed with null entries comes back shorter
        // after a round trip.
        if (element != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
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
