package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import v6.e_2;
import v6.h_2;
import v6.k_2;

/**
 * Maps the eleven ReplyThing string keys; any other key leaves the instance unchanged.
 */
public final class CommentReplyTask$ReplyThing$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyThing> {
  @Override
  public CommentReplyTask.ReplyThing parse(h_2 jsonParser) throws IOException {
    CommentReplyTask.ReplyThing instance = new CommentReplyTask.ReplyThing();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    // Input that is not an object yields null, which leaves ReplyThingWrapper.thing null.
    if (jsonParser.l() != k_2.START_OBJECT) {
      jsonParser.m0();
      return null;
    }
    while (jsonParser.k0() != k_2.END_OBJECT) {
      String fieldName = jsonParser.j();
      jsonParser.k0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.m0();
    }
    return instance;
  }

  @Override
  public void parseField(CommentReplyTask.ReplyThing instance, String fieldName, h_2 jsonParser) throws IOException {
    // Key names must match the response exactly, including camel-case contentHTML and contentText
    // beside snake_case body_html, link_id and parent_id.
    if ("body_html".equals(fieldName)) {
      instance.bodyHtml = jsonParser.d0(null);
    } else if ("body".equals(fieldName)) {
      instance.body = jsonParser.d0(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.d0(null);
    } else if ("contentHTML".equals(fieldName)) {
      instance.contentHtml = jsonParser.d0(null);
    } else if ("contentText".equals(fieldName)) {
      instance.contentText = jsonParser.d0(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.d0(null);
    } else if ("link_id".equals(fieldName)) {
      instance.linkId = jsonParser.d0(null);
    } else if ("parent_id".equals(fieldName)) {
      instance.parentId = jsonParser.d0(null);
    } else if ("link".equals(fieldName)) {
      instance.link = jsonParser.d0(null);
    } else if ("parent".equals(fieldName)) {
      instance.parent = jsonParser.d0(null);
    } else if ("permalink".equals(fieldName)) {
      instance.permalink = jsonParser.d0(null);
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyThing object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // Each field is written only when it is non-null, so absent keys stay absent after a round
    // trip.
    if (object.bodyHtml != null) {
      jsonGenerator.Y("body_html", object.bodyHtml);
    }
    if (object.body != null) {
      jsonGenerator.Y("body", object.body);
    }
    if (object.name != null) {
      jsonGenerator.Y("name", object.name);
    }
    if (object.contentHtml != null) {
      jsonGenerator.Y("contentHTML", object.contentHtml);
    }
    if (object.contentText != null) {
      jsonGenerator.Y("contentText", object.contentText);
    }
    if (object.id != null) {
      jsonGenerator.Y("id", object.id);
    }
    if (object.linkId != null) {
      jsonGenerator.Y("link_id", object.linkId);
    }
    if (object.parentId != null) {
      jsonGenerator.Y("parent_id", object.parentId);
    }
    if (object.link != null) {
      jsonGenerator.Y("link", object.link);
    }
    if (object.parent != null) {
      jsonGenerator.Y("parent", object.parent);
    }
    if (object.permalink != null) {
      jsonGenerator.Y("permalink", object.permalink);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
