/*
 * Converts between JSON and EditResponse, whose only mapped key is "things": an array of objects,
 * each handed to the EditThingWrapper mapper. parse walks the object's keys and calls parseField
 * for each one. serialize writes the array back under the same key, so the two directions match
 * except that null items are dropped on output.
 */
package com.syrevo.android.reddit.comments.reply;

import com.syrevo.android.reddit.comments.reply.EditTask.EditResponse;
import com.syrevo.android.reddit.comments.reply.EditTask.EditThingWrapper;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class EditTask$EditResponse$$JsonObjectMapper extends JsonMapper<EditResponse> {
  private static final JsonMapper<EditThingWrapper> EDIT_THING_WRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(EditThingWrapper.class);

  @Override
  public EditResponse parse(JsonParser jsonParser) throws IOException {
    // The instance is created before the token check but is only returned when the input is a JSON
    // object. Any other value (a null, string or array) is skipped whole and null is returned.
    EditResponse instance = new EditResponse();
    // A parser that has not been read yet has no current token, so it is advanced once to the
    // first token.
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
      // After parseField the parser sits on the value's last token, where skipChildren does
      // nothing. For an unrecognized key whose value is an object or array, it skips the whole
      // container so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EditResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("things".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<EditThingWrapper> collection1 = new ArrayList<EditThingWrapper>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null element makes the wrapper mapper return null, and that null is still
          // added. So [null, {...}] yields a two-element array whose first entry is null.
          EditThingWrapper item1 = EDIT_THING_WRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.things = collection1.toArray(new EditThingWrapper[collection1.size()]);
      } else {
        // Any non-array value, including a JSON null, clears the field rather than failing.
        instance.things = null;
      }
    }
  }

  @Override
  public void serialize(EditResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    EditThingWrapper[] arraylist = object.things;
    if (arraylist != null) {
      jsonGenerator.writeFieldName("things");
      jsonGenerator.writeStartArray();
      for (EditThingWrapper listItem1 : arraylist) {
        // Null entries are left out, so an array [null, x] is written as a one-element JSON array.
        if (listItem1 != null) {
          EDIT_THING_WRAPPER__JSONOBJECTMAPPER.serialize(listItem1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
