package com.syrevo.android.reddit.login;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import v6.e_2;
import v6.h_2;
import v6.k_2;

public final class LoginVerifierTask$JsonResponse$$JsonObjectMapper extends JsonMapper<LoginVerifierTask.JsonResponse> {
  /**
   * This is the top level of the login reply, {"json": {...}}. The mappers nest json, then data,
   * then cookie and modhash.
   */
  private static final JsonMapper<LoginVerifierTask.CookieLoginResponseWrapper> COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(LoginVerifierTask.CookieLoginResponseWrapper.class);

  @Override
  public LoginVerifierTask.JsonResponse parse(h_2 jsonParser) throws IOException {
    LoginVerifierTask.JsonResponse instance = new LoginVerifierTask.JsonResponse();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    // A top-level value that is not an object gives null, not an empty instance.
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
  public void parseField(LoginVerifierTask.JsonResponse instance, String fieldName, h_2 jsonParser) throws IOException {
    // Only the json key is read; every other top-level key is ignored.
    if ("json".equals(fieldName)) {
      instance.json = COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(LoginVerifierTask.JsonResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // A null json is left out, not written as JSON null.
    if (object.getJson() != null) {
      jsonGenerator.l("json");
      COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
