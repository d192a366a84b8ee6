/*
 * Maps LabeledMultiWrapper to and from JSON. The wrapper holds either a kind plus a LabeledMulti
 * under "data", or an error made of "fields", "explanation" and "reason". parse loops over the
 * keys of one object and calls parseField for each. parseField hands "data" to the LabeledMulti
 * mapper and reads the rest as strings. serialize writes back only the non-null values, in
 * alphabetical key order.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;

public final class LabeledMultiWrapper$$JsonObjectMapper extends JsonMapper<LabeledMultiWrapper> {
  @Override
  public LabeledMultiWrapper parse(JsonParser jsonParser) throws java.io.IOException {
    LabeledMultiWrapper instance = new LabeledMultiWrapper();
    // An empty token means this is the outermost call, so the first token is fetched.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value yields null, which lets callers treat "data": null and a missing object
    // alike.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested value that parseField left unread, for example an object under an unknown
      // key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LabeledMultiWrapper instance, String fieldName, JsonParser jsonParser) throws java.io.IOException {
    if ("data".equals(fieldName)) {
      // The nested mapper returns null for a JSON null, so data becomes null rather than an empty
      // multi.
      instance.setData(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LABELEDMULTI__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("explanation".equals(fieldName)) {
      instance.setExplanation(jsonParser.getValueAsString(null));
    } else if ("fields".equals(fieldName)) {
      // Only an array is read. Any other value sets fields to null, which still runs the setter
      // and its log line.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Non-string JSON null elements come back as null entries in the array.
          String item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.setFields(collection1.toArray(new String[collection1.size()]));
      } else {
        instance.setFields((String[])null);
      }
    } else if ("kind".equals(fieldName)) {
      instance.setKind(jsonParser.getValueAsString(null));
    } else if ("reason".equals(fieldName)) {
      instance.setReason(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(LabeledMultiWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null data writes no "data" key at all, rather than a JSON null.
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_LABELEDMULTI__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    if (object.getExplanation() != null) {
      jsonGenerator.writeStringField("explanation", object.getExplanation());
    }
    String[] array1 = object.getFields();
    if (array1 != null) {
      jsonGenerator.writeFieldName("fields");
      jsonGenerator.writeStartArray();
      for (String item1 : array1) {
        // Null entries are skipped, so the written array can be shorter than the stored one.
        if (item1 != null) {
          jsonGenerator.writeString(item1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getKind() != null) {
      jsonGenerator.writeStringField("kind", object.getKind());
    }
    if (object.getReason() != null) {
      jsonGenerator.writeStringField("reason", object.getReason());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
