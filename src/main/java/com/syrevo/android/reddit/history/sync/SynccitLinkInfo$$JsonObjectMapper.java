/*
 * Maps SynccitLinkInfo to and from JSON: parse reads one object into a new instance through
 * parseField, which recognises id, lastvisit, comments and commentvisit; serialize writes them
 * back.
 */
package com.syrevo.android.reddit.history.sync;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SynccitLinkInfo$$JsonObjectMapper extends JsonMapper<SynccitLinkInfo> {
  @Override
  public SynccitLinkInfo parse(JsonParser jsonParser) throws IOException {
    SynccitLinkInfo instance = new SynccitLinkInfo();

    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }

    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }

    // Loops until the object's closing brace; each pass handles one field name and its value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();

      parseField(instance, fieldName, jsonParser);

      jsonParser.skipChildren();
    }

    return instance;
  }

  @Override
  public void parseField(SynccitLinkInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // A null or structured id value leaves id null.
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("lastvisit".equals(fieldName)) {
      // getValueAsLong turns a numeric string such as "1500" into 1500 and gives 0 for null or
      // unparseable values, the same as the default when the field is absent.
      instance.setLastvisit(jsonParser.getValueAsLong());
    } else if ("comments".equals(fieldName)) {
      instance.setComments(jsonParser.getValueAsLong());
    } else if ("commentvisit".equals(fieldName)) {
      instance.setCommentvisit(jsonParser.getValueAsLong());
    }
  }

  @Override
  public void serialize(SynccitLinkInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null id is left out, while the three numbers are always written, as 0 when unset.
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    jsonGenerator.writeNumberField("lastvisit", object.getLastvisit());
    jsonGenerator.writeNumberField("comments", object.getComments());
    jsonGenerator.writeNumberField("commentvisit", object.getCommentvisit());

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
