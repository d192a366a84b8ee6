/*
 * Maps Listing to and from JSON. parse steps through one object, and parseField reads "after",
 * "before" and "modhash" as strings. "children" becomes a ThingWrapper array. Unlike the other
 * mappers here, those children go through the type converter registered with LoganSquare for
 * ThingWrapper. It is looked up again for each element, both when parsing and when serializing.
 * Null strings and a null array are left out of the output.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;

public final class Listing$$JsonObjectMapper extends JsonMapper<Listing> {
  @Override
  public Listing parse(JsonParser jsonParser) throws java.io.IOException {
    Listing instance = new Listing();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Anything but an object, including JSON null, skips its value and returns null.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over a nested value left unread by parseField, such as an unknown key holding an
      // object.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Listing instance, String fieldName, JsonParser jsonParser) throws java.io.IOException {
    if ("after".equals(fieldName)) {
      // A JSON null "after", as on the last page, leaves after null.
      instance.setAfter(jsonParser.getValueAsString(null));
    } else if ("before".equals(fieldName)) {
      instance.setBefore(jsonParser.getValueAsString(null));
    } else if ("children".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<ThingWrapper> collection1 = new ArrayList<ThingWrapper>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is handed to the registered type converter rather than a generated
          // mapper, so ThingWrapper decoding depends on what was registered before parsing starts.
          ThingWrapper item1 = LoganSquare.typeConverterFor(ThingWrapper.class).parse(jsonParser);
          collection1.add(item1);
        }
        instance.setChildren(collection1.toArray(new ThingWrapper[collection1.size()]));
      } else {
        // A non-array value, JSON null included, sets children to null. An empty array gives a
        // zero-length array instead.
        instance.setChildren((ThingWrapper[])null);
      }
    } else if ("modhash".equals(fieldName)) {
      instance.setModhash(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Listing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAfter() != null) {
      jsonGenerator.writeStringField("after", object.getAfter());
    }
    if (object.getBefore() != null) {
      jsonGenerator.writeStringField("before", object.getBefore());
    }
    ThingWrapper[] array1 = object.getChildren();
    if (array1 != null) {
      jsonGenerator.writeFieldName("children");
      jsonGenerator.writeStartArray();
      for (ThingWrapper item1 : array1) {
        if (item1 != null) {
          // With a null field name and false, the converter writes just the value, which is what
          // an array element needs.
          LoganSquare.typeConverterFor(ThingWrapper.class).serialize(item1, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // An empty modhash is still written. Only null is left out.
    if (object.getModhash() != null) {
      jsonGenerator.writeStringField("modhash", object.getModhash());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
