/*
 * LoganSquare mapper for CaptchaResponseJsonData. It reads only the "iden" field as a string and
 * writes it back only when it is non-null.
 */
package com.syrevo.android.reddit.captcha.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CaptchaResponseJsonData$$JsonObjectMapper extends JsonMapper<CaptchaResponseJsonData> {

  @Override
  public CaptchaResponseJsonData parse(JsonParser jp) throws IOException {
    CaptchaResponseJsonData instance = new CaptchaResponseJsonData();
    // Moves onto the first token if the parser has not started.
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // Non-object input yields null after its value is skipped.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // Skips object or array values of fields other than "iden", so any unknown fields are passed
      // over.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CaptchaResponseJsonData instance, String fieldName, JsonParser jp) throws IOException {
    if ("iden".equals(fieldName)) {
      // getValueAsString(null) turns scalar values such as numbers into text. It gives null for
      // JSON null and for object or array values.
      instance.setIden(jp.getValueAsString(null));
    }
  }

  @Override
  public void serialize(CaptchaResponseJsonData object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.getIden() != null) {
      jgen.writeStringField("iden", object.getIden());
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
