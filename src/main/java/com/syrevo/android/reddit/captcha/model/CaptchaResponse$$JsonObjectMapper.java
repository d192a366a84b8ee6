/*
 * LoganSquare mapper for CaptchaResponse. parse walks the top-level object's fields and delegates
 * the "json" field to the CaptchaResponseJson mapper. serialize writes that field back through the
 * same nested mapper.
 */
package com.syrevo.android.reddit.captcha.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CaptchaResponse$$JsonObjectMapper extends JsonMapper<CaptchaResponse> {

  @Override
  public CaptchaResponse parse(JsonParser jp) throws IOException {
    CaptchaResponse instance = new CaptchaResponse();
    // A parser that has not started yet has no current token, so it is advanced onto the first
    // one.
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // A value that is not an object, such as JSON null, is skipped and yields null rather than an
    // empty instance.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // Skips the whole value of an unrecognised field that is an object or array. After a nested
      // parse the current token is that object's END_OBJECT, so the skip does nothing.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CaptchaResponse instance, String fieldName, JsonParser jp) throws IOException {
    if ("json".equals(fieldName)) {
      instance.setJson(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSEJSON__JSONOBJECTMAPPER.parse(jp));
    }
  }

  @Override
  public void serialize(CaptchaResponse object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    // When false, the caller has already opened the enclosing object, and only the fields are
    // written into it.
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.getJson() != null) {
      jgen.writeFieldName("json");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSEJSON__JSONOBJECTMAPPER.serialize(object.getJson(), jgen, true);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
