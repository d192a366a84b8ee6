/*
 * Converts one subreddit entry between a JSON object and MultiredditSubredditModel, reading and
 * writing only its name.
 */
package com.syrevo.android.reddit.reddits.multi;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class MultiredditSubredditModel$$JsonObjectMapper extends JsonMapper<MultiredditSubredditModel> {
  @Override
  public MultiredditSubredditModel parse(JsonParser p) throws java.io.IOException {
    MultiredditSubredditModel instance = new MultiredditSubredditModel();
    if (p.getCurrentToken() == null) {
      p.nextToken();
    }
    // A value that is not an object, such as null or a string, is skipped and becomes a null
    // entry.
    if (p.getCurrentToken() != JsonToken.START_OBJECT) {
      p.skipChildren();
      return null;
    }
    while (p.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = p.getCurrentName();
      p.nextToken();
      parseField(instance, fieldName, p);
      p.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MultiredditSubredditModel instance, String fieldName, JsonParser p) throws java.io.IOException {
    if ("name".equals(fieldName)) {
      instance.setName(p.getValueAsString(null));
    }
  }

  @Override
  public void serialize(MultiredditSubredditModel object, JsonGenerator jgen, boolean writeStartAndEnd) throws java.io.IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    // A null name produces an empty object {}.
    if (object.getName() != null) {
      jgen.writeStringField("name", object.getName());
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
