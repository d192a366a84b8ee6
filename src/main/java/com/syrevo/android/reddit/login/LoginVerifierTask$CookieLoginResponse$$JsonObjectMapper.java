/*
 * A LoganSquare mapper that reads and writes the login response's cookie and modhash strings
 * through a Jackson streaming parser or generator. parse walks one JSON object key by key and
 * hands each value to parseField, which fills the two known fields and ignores any others;
 * serialize writes back only the fields that are not null.
 */
package com.syrevo.android.reddit.login;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class LoginVerifierTask$CookieLoginResponse$$JsonObjectMapper extends JsonMapper<LoginVerifierTask.CookieLoginResponse> {
  @Override
  public LoginVerifierTask.CookieLoginResponse parse(JsonParser jsonParser) throws IOException {
    LoginVerifierTask.CookieLoginResponse instance = new LoginVerifierTask.CookieLoginResponse();
    // On a parser that has not yet read anything there is no current token, so it first advances
    // to the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as null, a string or an array, is skipped whole and
    // gives null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren steps over an object or array value that parseField left unread, so an
      // unknown nested key does not throw the loop out of step.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LoginVerifierTask.CookieLoginResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("cookie".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null or for an object or array value.
      instance.cookie = jsonParser.getValueAsString(null);
    } else if ("modhash".equals(fieldName)) {
      instance.modhash = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(LoginVerifierTask.CookieLoginResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these two fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.cookie != null) {
      jsonGenerator.writeStringField("cookie", object.cookie);
    }
    if (object.modhash != null) {
      jsonGenerator.writeStringField("modhash", object.modhash);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
