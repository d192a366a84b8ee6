package com.syrevo.android.reddit.comments.reply;

import com.syrevo.android.reddit.comments.reply.EditTask.EditThing;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import v6.e_2;
import v6.h_2;
import v6.k_2;

/**
 * Maps each key of a returned thing onto EditThing. Both spellings of a value, such as "parent"
 * and "parent_id", are kept in separate fields and reconciled later in parseResponse.
 */
public final class EditTask$EditThing$$JsonObjectMapper extends JsonMapper<EditThing> {
  @Override
  public EditThing parse(h_2 jsonParser) throws IOException {
    EditThing instance = new EditThing();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    // A value that is not an object yields null instead of an instance.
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
  public void parseField(EditThing instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("body".equals(fieldName)) {
      instance.body = jsonParser.d0(null);
    } else if ("body_html".equals(fieldName)) {
      instance.bodyHtml = jsonParser.d0(null);
    } else if ("contentHTML".equals(fieldName)) {
      instance.contentHtml = jsonParser.d0(null);
    } else if ("contentText".equals(fieldName)) {
      instance.contentText = jsonParser.d0(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.d0(null);
    } else if ("link".equals(fieldName)) {
      instance.link = jsonParser.d0(null);
    } else if ("link_id".equals(fieldName)) {
      instance.linkId = jsonParser.d0(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.d0(null);
    } else if ("parent".equals(fieldName)) {
      instance.parent = jsonParser.d0(null);
    } else if ("parent_id".equals(fieldName)) {
      instance.parentId = jsonParser.d0(null);
    }
  }

  @Override
  public void serialize(EditThing object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // Null fields are omitted, so output contains only the keys that hold values.
    String stringValue1 = object.bodyHtml;
    if (stringValue1 != null) {
      jsonGenerator.Y("body_html", stringValue1);
    }
    String stringValue11 = object.body;
    if (stringValue11 != null) {
      jsonGenerator.Y("body", stringValue11);
    }
    String stringValue12 = object.name;
    if (stringValue12 != null) {
      jsonGenerator.Y("name", stringValue12);
    }
    String stringValue13 = object.contentHtml;
    if (stringValue13 != null) {
      jsonGenerator.Y("contentHTML", stringValue13);
    }
    String stringValue14 = object.contentText;
    if (stringValue14 != null) {
      jsonGenerator.Y("contentText", stringValue14);
    }
    String stringValue15 = object.id;
    if (stringValue15 != null) {
      jsonGenerator.Y("id", stringValue15);
    }
    String stringValue2 = object.linkId;
    if (stringValue2 != null) {
      jsonGenerator.Y("link_id", stringValue2);
    }
    String stringValue21 = object.parentId;
    if (stringValue21 != null) {
      jsonGenerator.Y("parent_id", stringValue21);
    }
    String stringValue22 = object.link;
    if (stringValue22 != null) {
      jsonGenerator.Y("link", stringValue22);
    }
    String stringValue23 = object.parent;
    if (stringValue23 != null) {
      jsonGenerator.Y("parent", stringValue23);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
