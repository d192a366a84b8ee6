package com.syrevo.android.reddit.comments.reply;

import com.syrevo.android.reddit.comments.reply.EditTask.EditThing;
import com.syrevo.android.reddit.comments.reply.EditTask.EditThingWrapper;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import v6.e_2;
import v6.h_2;
import v6.k_2;

/**
 * Reads {"kind": ..., "data": {...}}; the "data" object becomes thing.
 */
public final class EditTask$EditThingWrapper$$JsonObjectMapper extends JsonMapper<EditThingWrapper> {
  private static final JsonMapper<EditThing> EDIT_THING__JSONOBJECTMAPPER = LoganSquare.mapperFor(EditThing.class);

  @Override
  public EditThingWrapper parse(h_2 jsonParser) throws IOException {
    EditThingWrapper instance = new EditThingWrapper();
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
  public void parseField(EditThingWrapper instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // A "data" value that is not an object leaves thing null.
      instance.thing = EDIT_THING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("kind".equals(fieldName)) {
      instance.kind = jsonParser.d0(null);
    }
  }

  @Override
  public void serialize(EditThingWrapper object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    if (object.thing != null) {
      jsonGenerator.l("data");
      EDIT_THING__JSONOBJECTMAPPER.serialize(object.thing, jsonGenerator, true);
    }
    String stringValue = object.kind;
    if (stringValue != null) {
      jsonGenerator.Y("kind", stringValue);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
