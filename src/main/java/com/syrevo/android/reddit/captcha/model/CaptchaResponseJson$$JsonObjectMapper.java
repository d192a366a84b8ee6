/*
 * LoganSquare mapper for CaptchaResponseJson. parse reads the fields of the "json" object and
 * hands the "data" field to the CaptchaResponseJsonData mapper. serialize emits "data" only when
 * it is non-null.
 */
package com.syrevo.android.reddit.captcha.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CaptchaResponseJson$$JsonObjectMapper extends JsonMapper<CaptchaResponseJson> {

  @Override
  public CaptchaResponseJson parse(JsonParser jp) throws IOException {
    CaptchaResponseJson instance = new CaptchaResponseJson();
    // Advances onto the first token when this mapper is called on a parser that has not started.
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // Non-object input, such as JSON null, is skipped and produces null instead of an instance.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // Any other field's object or array value is skipped whole. A parsed "data" object leaves
      // the parser on its END_OBJECT, where this skip is a no-op.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CaptchaResponseJson instance, String fieldName, JsonParser jp) throws IOException {
    if ("data".equals(fieldName)) {
      instance.setData(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSEJSONDATA__JSONOBJECTMAPPER.parse(jp));
    }
  }

  @Override
  public void serialize(CaptchaResponseJson object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    // Passing false embeds the fields into an object the caller already started.
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.getData() != null) {
      jgen.writeFieldName("data");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_CAPTCHA_MODEL_CAPTCHARESPONSEJSONDATA__JSONOBJECTMAPPER.serialize(object.getData(), jgen, true);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
