/*
 * Reads and writes MultiredditRequestModel as JSON using Jackson's streaming parser and generator.
 * Each subreddit entry is delegated to the MultiredditSubredditModel mapper reached through
 * JsonMapperLoaderImpl. Unknown fields are skipped on read, and null fields are left out on write.
 */
package com.syrevo.android.reddit.reddits.multi;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;

public final class MultiredditRequestModel$$JsonObjectMapper extends JsonMapper<MultiredditRequestModel> {
  @Override
  public MultiredditRequestModel parse(JsonParser p) throws java.io.IOException {
    MultiredditRequestModel instance = new MultiredditRequestModel();
    // If the parser has not been advanced yet, it steps onto the first token. Anything other than
    // an object is skipped and yields null.
    if (p.getCurrentToken() == null) {
      p.nextToken();
    }
    if (p.getCurrentToken() != JsonToken.START_OBJECT) {
      p.skipChildren();
      return null;
    }
    // After parseField, skipChildren jumps over any object or array value the handler did not
    // consume, such as an unknown field. On a scalar or END_ARRAY it does nothing.
    while (p.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = p.getCurrentName();
      p.nextToken();
      parseField(instance, fieldName, p);
      p.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MultiredditRequestModel instance, String fieldName, JsonParser p) throws java.io.IOException {
    if ("subreddits".equals(fieldName)) {
      // A JSON null or any other non-array value leaves subreddits null, while [] gives an empty
      // array. Entries that are not objects parse to null and stay in the array.
      if (p.getCurrentToken() == JsonToken.START_ARRAY) {
        List<MultiredditSubredditModel> collection1 = new ArrayList<MultiredditSubredditModel>();
        while (p.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_REDDITS_MULTI_MULTIREDDITSUBREDDITMODEL__JSONOBJECTMAPPER.parse(p));
        }
        instance.setSubreddits(collection1.toArray(new MultiredditSubredditModel[collection1.size()]));
      } else {
        instance.setSubreddits(null);
      }
    } else if ("visibility".equals(fieldName)) {
      instance.setVisibility(p.getValueAsString(null));
    }
  }

  @Override
  public void serialize(MultiredditRequestModel object, JsonGenerator jgen, boolean writeStartAndEnd) throws java.io.IOException {
    // With writeStartAndEnd false, only the fields are written, so a caller can place them inside
    // an object it opened itself.
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.getSubreddits() != null) {
      jgen.writeFieldName("subreddits");
      jgen.writeStartArray();
      for (MultiredditSubredditModel item : object.getSubreddits()) {
        // Null entries are dropped from the written array.
        if (item != null) {
          JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_REDDITS_MULTI_MULTIREDDITSUBREDDITMODEL__JSONOBJECTMAPPER.serialize(item, jgen, true);
        }
      }
      jgen.writeEndArray();
    }
    if (object.getVisibility() != null) {
      jgen.writeStringField("visibility", object.getVisibility());
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
