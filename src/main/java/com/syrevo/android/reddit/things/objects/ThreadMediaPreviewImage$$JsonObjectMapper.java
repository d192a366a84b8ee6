/*
 * Converts ThreadMediaPreviewImage to and from JSON with Jackson's streaming parser and generator,
 * following the LoganSquare JsonMapper contract. parse walks the keys of one object and hands each
 * key to parseField. parseField fills the resolutions list and the source object by passing every
 * nested element to the ThreadMediaPreviewImageSource mapper held in JsonMapperLoaderImpl.
 * serialize writes the same two keys back through that mapper. Unknown keys are read past and
 * dropped.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ThreadMediaPreviewImage$$JsonObjectMapper extends JsonMapper<ThreadMediaPreviewImage> {
  public ThreadMediaPreviewImage parse(JsonParser jsonParser) throws IOException {
    ThreadMediaPreviewImage object = new ThreadMediaPreviewImage();
    // A parser that has not been advanced yet has no current token, so it is moved onto the first
    // one. A parser already on this object, as when an enclosing mapper calls in, is left where it
    // is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null, is skipped whole and gives null rather
    // than an empty image.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // After parseField the parser sits on the value's first or last token. If the value is a
      // nested object or array that parseField did not consume, such as an unknown key, this skips
      // to its end so that the next nextToken lands on a key.
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(ThreadMediaPreviewImage object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("resolutions".equals(fieldName)) {
      // Only an array fills the list; any other value, including null, sets resolutions to null.
      // Elements that are not objects come back from the source mapper as null and are kept in the
      // list as nulls.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ThreadMediaPreviewImageSource> collection1 = new ArrayList<ThreadMediaPreviewImageSource>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ThreadMediaPreviewImageSource item1;
          item1 = JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.setResolutions(collection1);
      } else {
      object.setResolutions((ArrayList<ThreadMediaPreviewImageSource>) null);
      }
    } else if ("source".equals(fieldName)) {
      object.setSource(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  public void serialize(ThreadMediaPreviewImage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    Iterator iter1;
    List list1 = (List)object.getResolutions();
    if (list1 != null) {
      jsonGenerator.writeFieldName("resolutions");
      jsonGenerator.writeStartArray();
      for (iter1 = list1.iterator(); iter1.hasNext();) {
        ThreadMediaPreviewImageSource object1 = (ThreadMediaPreviewImageSource)iter1.next();
        // Null entries are left out, so a list [a, null, b] is written as a two-element array and
        // reads back with two entries.
        if (object1 != null) {
          JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // A null source leaves the key out entirely rather than writing a JSON null.
    if (object.getSource() != null) {
      jsonGenerator.writeFieldName("source");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGESOURCE__JSONOBJECTMAPPER.serialize(object.getSource(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
