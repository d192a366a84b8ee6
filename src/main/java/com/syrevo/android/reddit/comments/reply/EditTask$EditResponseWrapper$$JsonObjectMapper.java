package com.syrevo.android.reddit.comments.reply;

import com.syrevo.android.reddit.comments.reply.EditTask.EditResponse;
import com.syrevo.android.reddit.comments.reply.EditTask.EditResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import v6.e_2;
import v6.h_2;
import v6.k_2;

/**
 * Reads the "data" and "errors" keys of the "json" object; other keys are ignored.
 */
public final class EditTask$EditResponseWrapper$$JsonObjectMapper extends JsonMapper<EditResponseWrapper> {
  private static final JsonMapper<EditResponse> EDIT_RESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(EditResponse.class);

  private static TypeConverter<RedditPostResponseError> redditPostResponseError_converter;

  /**
   * The converter is looked up on first use and then reused.
   */
  private static final TypeConverter<RedditPostResponseError> getredditPostResponseError_converter() {
    if (redditPostResponseError_converter == null) {
      redditPostResponseError_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return redditPostResponseError_converter;
  }

  @Override
  public EditResponseWrapper parse(h_2 jsonParser) throws IOException {
    EditResponseWrapper instance = new EditResponseWrapper();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    // A value that is not an object yields null instead of an instance.
    if (jsonParser.l() != k_2.START_OBJECT) {
      jsonParser.m0();
      return null;
    }
    while (jsonParser.k0() != k_2.END_OBJECT) {
      String fieldName = jsonParser.j();
      jsonParser.k0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.m0();
    }
    return instance;
  }

  @Override
  public void parseField(EditResponseWrapper instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = EDIT_RESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("errors".equals(fieldName)) {
      // An "errors" value that is not an array leaves errors null, so callers cannot count on an
      // empty list.
      if (jsonParser.l() == k_2.START_ARRAY) {
        ArrayList<RedditPostResponseError> collection0 = new ArrayList<RedditPostResponseError>();
        while (jsonParser.k0() != k_2.END_ARRAY) {
          RedditPostResponseError item0 = getredditPostResponseError_converter().parse(jsonParser);
          collection0.add(item0);
        }
        instance.errors = collection0;
      } else {
        instance.errors = null;
      }
    }
  }

  @Override
  public void serialize(EditResponseWrapper object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // Null data and null errors are omitted, and null error entries are skipped, so output holds
    // only present values.
    if (object.getData() != null) {
      jsonGenerator.l("data");
      EDIT_RESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    List<RedditPostResponseError> lslist = object.getErrors();
    if (lslist != null) {
      jsonGenerator.l("errors");
      jsonGenerator.Q();
      for (RedditPostResponseError listItem0 : lslist) {
        if (listItem0 != null) {
          getredditPostResponseError_converter().serialize(listItem0, null, false, jsonGenerator);
        }
      }
      jsonGenerator.i();
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
