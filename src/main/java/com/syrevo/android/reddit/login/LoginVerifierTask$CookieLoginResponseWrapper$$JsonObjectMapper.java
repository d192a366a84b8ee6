package com.syrevo.android.reddit.login;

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

public final class LoginVerifierTask$CookieLoginResponseWrapper$$JsonObjectMapper extends JsonMapper<LoginVerifierTask.CookieLoginResponseWrapper> {
  /**
   * The expected shape is {"data": {"cookie": ..., "modhash": ...}, "errors": [...]}.
   */
  private static final JsonMapper<LoginVerifierTask.CookieLoginResponse> COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(LoginVerifierTask.CookieLoginResponse.class);

  private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;

  /**
   * The converter is looked up on first use and kept in the static field for later calls.
   */
  private static final TypeConverter<RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
    if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
      com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  }

  @Override
  public LoginVerifierTask.CookieLoginResponseWrapper parse(h_2 jsonParser) throws IOException {
    LoginVerifierTask.CookieLoginResponseWrapper instance = new LoginVerifierTask.CookieLoginResponseWrapper();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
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
  public void parseField(LoginVerifierTask.CookieLoginResponseWrapper instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("errors".equals(fieldName)) {
      // An empty array yields an empty list. Any non-array value, such as null, leaves errors
      // null.
      if (jsonParser.l() == k_2.START_ARRAY) {
        ArrayList<RedditPostResponseError> collection = new ArrayList<RedditPostResponseError>();
        while (jsonParser.k0() != k_2.END_ARRAY) {
          RedditPostResponseError item;
          // Each converted item is added as returned, even a null one.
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
  public void serialize(LoginVerifierTask.CookieLoginResponseWrapper object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // Serialization reads through the getters, while parsing sets the fields directly.
    if (object.getData() != null) {
      jsonGenerator.l("data");
      COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    List<RedditPostResponseError> errorList = object.getErrors();
    if (errorList != null) {
      jsonGenerator.l("errors");
      jsonGenerator.Q();
      for (RedditPostResponseError error : errorList) {
        // Null entries are skipped, so a list of three with one null writes an array of two.
        if (error != null) {
          // A null name and false are passed, so each item is written as a bare array element.
          getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().serialize(error, null, false, jsonGenerator);
        }
      }
      jsonGenerator.i();
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
