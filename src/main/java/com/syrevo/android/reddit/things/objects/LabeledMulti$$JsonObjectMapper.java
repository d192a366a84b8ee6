/*
 * Maps LabeledMulti to and from JSON with Jackson's streaming parser and generator, field by
 * field. parse walks one JSON object and hands each key to parseField, which fills the matching
 * setter and delegates each "subreddits" element to the RedditThing mapper. serialize writes the
 * same keys back, leaving out null strings and a null array. Keys it does not recognise are
 * skipped rather than rejected.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;

public final class LabeledMulti$$JsonObjectMapper extends JsonMapper<LabeledMulti> {
  @Override
  public LabeledMulti parse(JsonParser jsonParser) throws java.io.IOException {
    // The instance is built before the token check, so it is simply discarded when the input is
    // not an object.
    LabeledMulti instance = new LabeledMulti();
    // A top-level call starts with no current token, so the parser is advanced once. A nested call
    // already sits on the value's first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, such as JSON null for a nested multi, yields null instead of an empty
    // instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, moves to its value and lets parseField consume it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren steps over an object or array value that parseField ignored, so unknown
      // nested keys cannot derail the loop. It does nothing once a value has been consumed.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LabeledMulti instance, String fieldName, JsonParser jsonParser) throws java.io.IOException {
    if ("can_edit".equals(fieldName)) {
      instance.setCanEdit(jsonParser.getValueAsBoolean());
    } else if ("created".equals(fieldName)) {
      // getValueAsLong also accepts the float form sent by the API, so 1334808815.0 becomes
      // 1334808815.
      instance.setCreated(jsonParser.getValueAsLong());
    } else if ("created_utc".equals(fieldName)) {
      instance.setCreatedUtc(jsonParser.getValueAsLong());
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("path".equals(fieldName)) {
      instance.setPath(jsonParser.getValueAsString(null));
    } else if ("subreddits".equals(fieldName)) {
      // Only a real array is read. Any other value, JSON null included, leaves the field null (see
      // the else branch).
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<RedditThing> collection1 = new ArrayList<RedditThing>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A null element parses to null and is kept in the list, so the array may hold null
          // entries.
          RedditThing item1 = JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHING__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.setSubreddits(collection1.toArray(new RedditThing[collection1.size()]));
      } else {
        instance.setSubreddits((RedditThing[])null);
      }
    } else if ("visibility".equals(fieldName)) {
      instance.setVisibility(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(LabeledMulti object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    // Callers that write the braces themselves pass false. Nested mappers here always pass true.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Primitives are always written, so a multi never parsed from JSON still emits can_edit false
    // and created 0.
    jsonGenerator.writeBooleanField("can_edit", object.getCanEdit());
    jsonGenerator.writeNumberField("created", object.getCreated());
    jsonGenerator.writeNumberField("created_utc", object.getCreatedUtc());
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getPath() != null) {
      jsonGenerator.writeStringField("path", object.getPath());
    }
    RedditThing[] array1 = object.getSubreddits();
    if (array1 != null) {
      jsonGenerator.writeFieldName("subreddits");
      jsonGenerator.writeStartArray();
      for (RedditThing item1 : array1) {
        // Null entries are dropped, so a parsed array containing nulls comes back shorter.
        if (item1 != null) {
            JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_REDDITTHING__JSONOBJECTMAPPER.serialize(item1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getVisibility() != null) {
      jsonGenerator.writeStringField("visibility", object.getVisibility());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
