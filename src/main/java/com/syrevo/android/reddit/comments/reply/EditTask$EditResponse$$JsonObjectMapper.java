package com.syrevo.android.reddit.comments.reply;

import com.syrevo.android.reddit.comments.reply.EditTask.EditResponse;
import com.syrevo.android.reddit.comments.reply.EditTask.EditThingWrapper;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import v6.e_2;
import v6.h_2;
import v6.k_2;

/**
 * Reads {"things": [...]} into EditResponse.things; any other key is skipped.
 */
public final class EditTask$EditResponse$$JsonObjectMapper extends JsonMapper<EditResponse> {
  private static final JsonMapper<EditThingWrapper> EDIT_THING_WRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(EditThingWrapper.class);

  @Override
  public EditResponse parse(h_2 jsonParser) throws IOException {
    EditResponse instance = new EditResponse();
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
  public void parseField(EditResponse instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("things".equals(fieldName)) {
      // A "things" value that is not an array leaves things null, not an empty array.
      if (jsonParser.l() == k_2.START_ARRAY) {
        List<EditThingWrapper> collection1 = new ArrayList<EditThingWrapper>();
        while (jsonParser.k0() != k_2.END_ARRAY) {
          // An element that is not an object is stored as a null entry.
          EditThingWrapper item1 = EDIT_THING_WRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.things = collection1.toArray(new EditThingWrapper[collection1.size()]);
      } else {
        instance.things = null;
      }
    }
  }

  @Override
  public void serialize(EditResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    EditThingWrapper[] arraylist = object.things;
    if (arraylist != null) {
      jsonGenerator.l("things");
      jsonGenerator.Q();
      for (EditThingWrapper listItem1 : arraylist) {
        // Null entries are left out when writing, so a parse and write round trip can shorten the
        // array.
        if (listItem1 != null) {
          EDIT_THING_WRAPPER__JSONOBJECTMAPPER.serialize(listItem1, jsonGenerator, true);
        }
      }
      jsonGenerator.i();
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
