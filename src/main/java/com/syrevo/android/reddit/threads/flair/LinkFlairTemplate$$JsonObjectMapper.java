/*
 * Converts LinkFlairTemplate to and from JSON with a streaming Jackson parser and generator. parse
 * walks one object field by field and hands each value to parseField, which maps the four flair_*
 * keys to setters. serialize writes the same keys back, leaving out null ones.
 */
package com.syrevo.android.reddit.threads.flair;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Class for parsing JSON data into a POJO.
 */
public final class LinkFlairTemplate$$JsonObjectMapper extends JsonMapper<LinkFlairTemplate> {



  /**
   * A fresh parser has no current token yet, so it is advanced once. Any value other than an
   * object is skipped whole and yields null. After each field, skipChildren passes over nested
   * objects or arrays that parseField did not consume.
   */
  public LinkFlairTemplate parse(JsonParser jsonParser) throws IOException {
    LinkFlairTemplate instance = new LinkFlairTemplate();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Unknown keys are ignored. Because setCssClass also appends to the CSS class list,
   * "flair_css_class" fills both the single class and the list shown by the dialog.
   */
  public void parseField(LinkFlairTemplate instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("flair_css_class".equals(fieldName)) {
      instance.setCssClass(jsonParser.getValueAsString(null));
    } else if ("flair_position".equals(fieldName)) {
      instance.setPosition(jsonParser.getValueAsString(null));
    } else if ("flair_template_id".equals(fieldName)) {
      instance.setTemplateId(jsonParser.getValueAsString(null));
    } else if ("flair_text".equals(fieldName)) {
      instance.setText(jsonParser.getValueAsString(null));
    }
  }

  /**
   * When writeStartAndEnd is false, only the fields are written, so a caller can place them inside
   * an object it opens itself. The CSS class list is not written.
   */
  public void serialize(LinkFlairTemplate object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCssClass() != null) {
      jsonGenerator.writeStringField("flair_css_class", object.getCssClass());
    }
    if (object.getPosition() != null) {
      jsonGenerator.writeStringField("flair_position", object.getPosition());
    }
    if (object.getTemplateId() != null) {
      jsonGenerator.writeStringField("flair_template_id", object.getTemplateId());
    }
    if (object.getText() != null) {
      jsonGenerator.writeStringField("flair_text", object.getText());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
