/*
 * A LoganSquare mapper for the login reply's middle layer, an object whose "data" key holds the
 * cookie and modhash and whose "errors" key holds a list of errors. parse loops over the keys and
 * hands each to parseField, which passes "data" to the CookieLoginResponse mapper and each element
 * of "errors" to a TypeConverter for RedditPostResponseError. serialize mirrors this, writing data
 * as a nested object and errors as an array. The converter is looked up on first use and kept in a
 * static field for later calls.
 */
package com.syrevo.android.reddit.login;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class LoginVerifierTask$CookieLoginResponseWrapper$$JsonObjectMapper extends JsonMapper<LoginVerifierTask.CookieLoginResponseWrapper> {
  /**
   * The mapper for the nested data object is looked up once, when the class loads.
   */
  private static final JsonMapper<LoginVerifierTask.CookieLoginResponse> COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(LoginVerifierTask.CookieLoginResponse.class);

  private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;

  /**
   * The first call asks LoganSquare for the converter and stores it, so later calls reuse the same
   * instance.
   */
  private static final TypeConverter<RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
    if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
      com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  }

  @Override
  public LoginVerifierTask.CookieLoginResponseWrapper parse(JsonParser jsonParser) throws IOException {
    LoginVerifierTask.CookieLoginResponseWrapper instance = new LoginVerifierTask.CookieLoginResponseWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped and gives null.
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
  public void parseField(LoginVerifierTask.CookieLoginResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The parser is on the "data" value here, so the nested mapper reads that whole object and
      // leaves the parser on its closing brace.
      instance.data = COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("errors".equals(fieldName)) {
      // Only an array fills the list. A JSON null or any other value sets errors to null, while an
      // empty array gives an empty list. Example: "errors": [e1, e2] yields a list of two items in
      // the same order.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<RedditPostResponseError> collection = new ArrayList<RedditPostResponseError>();
        // Each call to nextToken puts the parser on the next element, and the converter reads that
        // element in place.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          RedditPostResponseError item;
          item = (RedditPostResponseError) getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().parse(jsonParser);
          collection.add(item);
        }
        instance.errors = collection;
      } else {
        instance.errors = null;
      }
    }
  }

  @Override
  public void serialize(LoginVerifierTask.CookieLoginResponseWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // true makes the nested mapper open and close its own braces after the field name.
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    List<RedditPostResponseError> errorList = object.getErrors();
    if (errorList != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      // Null entries are left out, so the written array can be shorter than the list.
      for (RedditPostResponseError error : errorList) {
        if (error != null) {
          // A null field name with false writes just the bare value, which is how each item goes
          // into the open array.
          getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().serialize(error, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
