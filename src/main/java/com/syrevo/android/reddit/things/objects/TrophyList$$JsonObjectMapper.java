/*
 * Maps TrophyList to and from a JSON object whose trophies key is an array of wrapper objects.
 * parse walks the keys, and parseField builds the array by parsing each element with the
 * TrophyThingWrapper mapper from JsonMapperLoaderImpl. serialize walks the array and writes each
 * element through the same mapper. Other keys are read past and dropped.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class TrophyList$$JsonObjectMapper extends JsonMapper<TrophyList> {
  public TrophyList parse(JsonParser jsonParser) throws IOException {
    TrophyList object = new TrophyList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input gives null rather than an empty list.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(TrophyList object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("trophies".equals(fieldName)) {
      // Elements are collected in an ArrayList first because the count is unknown until END_ARRAY,
      // then copied into an array of exactly that size; three elements give a length-3 array. A
      // value that is not an array, such as null, sets trophies to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<TrophyThingWrapper> collection1 = new ArrayList<TrophyThingWrapper>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          TrophyThingWrapper item1;
          // An element that is not an object parses to null and is kept as a null slot in the
          // array.
          item1 = JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYTHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.setTrophies((TrophyThingWrapper[])collection1.toArray(new TrophyThingWrapper[collection1.size()]));
      } else {
      object.setTrophies((TrophyThingWrapper[]) null);
      }
    }
  }

  public void serialize(TrophyList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    Iterator iter1;
    Object[] arr1 = (Object[])object.getTrophies();
    if (arr1 != null) {
      jsonGenerator.writeFieldName("trophies");
      jsonGenerator.writeStartArray();
      // Arrays.asList wraps the array only so it can be iterated. Null slots are skipped, so a
      // length-3 array holding one null is written as two objects and reads back with length 2.
      for (iter1 = ((List)Arrays.asList((TrophyThingWrapper[])arr1)).iterator(); iter1.hasNext();) {
        TrophyThingWrapper object1 = (TrophyThingWrapper)iter1.next();
        if (object1 != null) {
          JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_TROPHYTHINGWRAPPER__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
