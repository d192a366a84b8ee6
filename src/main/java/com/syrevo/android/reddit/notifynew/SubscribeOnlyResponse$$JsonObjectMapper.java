/*
 * Converts the overall subscribe response between JSON and SubscribeOnlyResponse: a success flag
 * plus a "results" array. Each array element is parsed and written through the
 * SubscribeEachResponse mapper. Unknown fields are skipped during parsing.
 */
package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SubscribeOnlyResponse$$JsonObjectMapper extends JsonMapper<SubscribeOnlyResponse> {
  private static final JsonMapper<SubscribeEachResponse> SUBSCRIBE_EACH_RESPONSE_MAPPER = LoganSquare.mapperFor(SubscribeEachResponse.class);

  @Override
  public SubscribeOnlyResponse parse(JsonParser jsonParser) throws IOException {
    SubscribeOnlyResponse instance = new SubscribeOnlyResponse();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SubscribeOnlyResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("results".equals(fieldName)) {
      // Only a real array yields a list; a JSON null or any other value sets results to null. An
      // empty array gives an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<SubscribeEachResponse> collection = new ArrayList<SubscribeEachResponse>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The element mapper returns null for a non-object element, and that null is still
          // added. The list therefore keeps one entry for each array element.
          SubscribeEachResponse item = SUBSCRIBE_EACH_RESPONSE_MAPPER.parse(jsonParser);
          collection.add(item);
        }
        instance.setResults(collection);
      } else {
        instance.setResults(null);
      }

    } else if ("success".equals(fieldName)) {
      // A missing or non-boolean value is read as false.
      instance.setSuccess(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(SubscribeOnlyResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<SubscribeEachResponse> lslistSubscribeEachResponse = object.getResults();
    if (lslistSubscribeEachResponse != null) {
      jsonGenerator.writeFieldName("results");
      jsonGenerator.writeStartArray();
      for (SubscribeEachResponse lslistSubscribeEachResponseElement : lslistSubscribeEachResponse) {
        // Null entries are dropped when writing, so a parsed list holding nulls serializes to a
        // shorter array.
        if (lslistSubscribeEachResponseElement != null) {
          SUBSCRIBE_EACH_RESPONSE_MAPPER.serialize(lslistSubscribeEachResponseElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // success is always written after results, even when results was omitted for being null.
    jsonGenerator.writeBooleanField("success", object.isSuccess());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
