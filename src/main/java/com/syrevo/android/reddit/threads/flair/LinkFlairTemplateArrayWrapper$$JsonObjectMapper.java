/*
 * Converts LinkFlairTemplateArrayWrapper to and from JSON, where its template array sits under the
 * key "choices". parse walks the top-level object and hands each field to parseField. Each array
 * element is then read or written by the shared LinkFlairTemplate mapper held in
 * JsonMapperLoaderImpl.
 */
package com.syrevo.android.reddit.threads.flair;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Class for parsing JSON data into a POJO.
 */
public final class LinkFlairTemplateArrayWrapper$$JsonObjectMapper extends JsonMapper<LinkFlairTemplateArrayWrapper> {



  /**
   * Same framing as the template mapper: any non-object value is skipped and gives null, and
   * skipChildren passes over unread nested values.
   */
  public LinkFlairTemplateArrayWrapper parse(JsonParser jsonParser) throws IOException {
    LinkFlairTemplateArrayWrapper instance = new LinkFlairTemplateArrayWrapper();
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

  public void parseField(LinkFlairTemplateArrayWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Every key other than "choices" is ignored.
    if ("choices".equals(fieldName)) {
      // A JSON array is read element by element until END_ARRAY. Any other value, such as null,
      // sets the templates to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<LinkFlairTemplate> collection = new ArrayList<LinkFlairTemplate>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The element mapper returns null for a non-object element, so the array can hold null
          // entries.
          collection.add(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THREADS_FLAIR_LINKFLAIRTEMPLATE__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.setTemplates(collection.toArray(new LinkFlairTemplate[collection.size()]));
      } else {
        instance.setTemplates(null);
      }
    }
  }

  /**
   * A null array leaves out "choices" entirely. Null elements are skipped, so the written array
   * can be shorter than the source.
   */
  public void serialize(LinkFlairTemplateArrayWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    LinkFlairTemplate[] templates = object.getTemplates();
    if (templates != null) {
      jsonGenerator.writeFieldName("choices");
      jsonGenerator.writeStartArray();
      for (LinkFlairTemplate linkFlairTemplate : templates) {
        if (linkFlairTemplate != null) {
          JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THREADS_FLAIR_LINKFLAIRTEMPLATE__JSONOBJECTMAPPER.serialize(linkFlairTemplate, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
