/*
 * A LoganSquare mapper for the outermost login reply, an object whose "json" key holds the wrapper
 * with the data and errors. parse hands the "json" value to the wrapper's mapper, which in turn
 * hands "data" to the cookie mapper, so one call here decodes all three levels. serialize writes
 * the same nesting back, leaving out "json" when it is null.
 */
package com.syrevo.android.reddit.login;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class LoginVerifierTask$JsonResponse$$JsonObjectMapper extends JsonMapper<LoginVerifierTask.JsonResponse> {
  /**
   * The wrapper's mapper is looked up once, when the class loads, and is shared by parse and
   * serialize.
   */
  private static final JsonMapper<LoginVerifierTask.CookieLoginResponseWrapper> COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(LoginVerifierTask.CookieLoginResponseWrapper.class);

  @Override
  public LoginVerifierTask.JsonResponse parse(JsonParser jsonParser) throws IOException {
    LoginVerifierTask.JsonResponse instance = new LoginVerifierTask.JsonResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, moves onto its value, lets parseField take what it knows, then skips
    // anything left so the next token is a key or the end of the object.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LoginVerifierTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys other than "json" are ignored, and the field stays null if "json" never appears.
    if ("json".equals(fieldName)) {
      instance.json = COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(LoginVerifierTask.JsonResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The getter is read here rather than the field, so serialize writes whatever getJson returns.
    if (object.getJson() != null) {
      jsonGenerator.writeFieldName("json");
      COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
