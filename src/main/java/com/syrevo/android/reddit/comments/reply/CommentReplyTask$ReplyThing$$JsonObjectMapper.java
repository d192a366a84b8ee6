/*
 * Maps one reply item, made only of string fields, to and from a flat JSON object. parse checks
 * for an object, then feeds each key and its value to parseField, which matches the key against a
 * fixed set of names and stores the text. serialize writes every non-null field back under the
 * same key.
 */
package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CommentReplyTask$ReplyThing$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyThing> {
  @Override
  public CommentReplyTask.ReplyThing parse(JsonParser jsonParser) throws IOException {
    CommentReplyTask.ReplyThing instance = new CommentReplyTask.ReplyThing();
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
   * Keys are matched exactly and case-sensitively, mixing snake_case names such as "link_id" with
   * camelCase ones such as "contentHTML". Any other key is ignored, and parse skips its value. If
   * a key repeats, the last value wins.
   */
  @Override
  public void parseField(CommentReplyTask.ReplyThing instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("body_html".equals(fieldName)) {
      // getValueAsString(null) gives the text of a string and the text form of a number or
      // boolean, so 5 becomes "5" and true becomes "true". It gives null for JSON null and for an
      // object or array, whose contents parse then skips.
      instance.bodyHtml = jsonParser.getValueAsString(null);
    } else if ("body".equals(fieldName)) {
      instance.body = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("contentHTML".equals(fieldName)) {
      instance.contentHtml = jsonParser.getValueAsString(null);
    } else if ("contentText".equals(fieldName)) {
      instance.contentText = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("link_id".equals(fieldName)) {
      instance.linkId = jsonParser.getValueAsString(null);
    } else if ("parent_id".equals(fieldName)) {
      instance.parentId = jsonParser.getValueAsString(null);
    } else if ("link".equals(fieldName)) {
      instance.link = jsonParser.getValueAsString(null);
    } else if ("parent".equals(fieldName)) {
      instance.parent = jsonParser.getValueAsString(null);
    } else if ("permalink".equals(fieldName)) {
      instance.permalink = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each field is written only when non-null, so a field that was null, or absent on input, is
    // left out rather than written as JSON null. Keys always appear in this fixed order, whatever
    // the input order was.
    if (object.bodyHtml != null) {
      jsonGenerator.writeStringField("body_html", object.bodyHtml);
    }
    if (object.body != null) {
      jsonGenerator.writeStringField("body", object.body);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.contentHtml != null) {
      jsonGenerator.writeStringField("contentHTML", object.contentHtml);
    }
    if (object.contentText != null) {
      jsonGenerator.writeStringField("contentText", object.contentText);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.linkId != null) {
      jsonGenerator.writeStringField("link_id", object.linkId);
    }
    if (object.parentId != null) {
      jsonGenerator.writeStringField("parent_id", object.parentId);
    }
    if (object.link != null) {
      jsonGenerator.writeStringField("link", object.link);
    }
    if (object.parent != null) {
      jsonGenerator.writeStringField("parent", object.parent);
    }
    if (object.permalink != null) {
      jsonGenerator.writeStringField("permalink", object.permalink);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
