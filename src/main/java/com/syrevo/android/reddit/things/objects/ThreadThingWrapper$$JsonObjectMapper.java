/*
 * Maps ThreadThingWrapper to and from a JSON object whose data key holds the thread. parse walks
 * the keys, and parseField passes the data value to the ThreadThing mapper from
 * JsonMapperLoaderImpl; other keys are read past and dropped. serialize writes the thread back
 * under data, or an empty object when there is none.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ThreadThingWrapper$$JsonObjectMapper extends JsonMapper<ThreadThingWrapper> {
  public ThreadThingWrapper parse(JsonParser jsonParser) throws IOException {
    ThreadThingWrapper object = new ThreadThingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input returns null rather than an empty wrapper.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips any nested value that parseField left unread so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(ThreadThingWrapper object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The JSON key is data even though the field and its setter are named thread.
      object.setThread(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADTHING__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  public void serialize(ThreadThingWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getThread() != null) {
      jsonGenerator.writeFieldName("data");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADTHING__JSONOBJECTMAPPER.serialize(object.getThread(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
