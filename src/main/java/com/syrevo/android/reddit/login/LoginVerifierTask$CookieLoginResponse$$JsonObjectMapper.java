package com.syrevo.android.reddit.login;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import v6.e_2;
import v6.h_2;
import v6.k_2;

public final class LoginVerifierTask$CookieLoginResponse$$JsonObjectMapper extends JsonMapper<LoginVerifierTask.CookieLoginResponse> {
  @Override
  public LoginVerifierTask.CookieLoginResponse parse(h_2 jsonParser) throws IOException {
    LoginVerifierTask.CookieLoginResponse instance = new LoginVerifierTask.CookieLoginResponse();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    // Any value other than an object gives null, not an empty instance.
    if (jsonParser.l() != k_2.START_OBJECT) {
      jsonParser.m0();
      return null;
    }
    // Keys other than cookie and modhash fall through parseField untouched, so unknown fields are
    // ignored.
    while (jsonParser.k0() != k_2.END_OBJECT) {
      String fieldName = jsonParser.j();
      jsonParser.k0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.m0();
    }
    return instance;
  }

  @Override
  public void parseField(LoginVerifierTask.CookieLoginResponse instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("cookie".equals(fieldName)) {
      instance.cookie = jsonParser.d0(null);
    } else if ("modhash".equals(fieldName)) {
      instance.modhash = jsonParser.d0(null);
    }
  }

  @Override
  public void serialize(LoginVerifierTask.CookieLoginResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // Null fields are left out rather than written as JSON null.
    if (object.cookie != null) {
      jsonGenerator.Y("cookie", object.cookie);
    }
    if (object.modhash != null) {
      jsonGenerator.Y("modhash", object.modhash);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
