package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import v6.e_2;
import v6.h_2;
import v6.k_2;

public final class ModmailBanStatus$$JsonObjectMapper extends JsonMapper<ModmailBanStatus> {
  protected static final ModmailDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new ModmailDateTypeConverter();

  @Override
  public ModmailBanStatus parse(h_2 jsonParser) throws IOException {
    ModmailBanStatus instance = new ModmailBanStatus();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    // Input that is not an object yields null rather than an empty instance.
    if (jsonParser.l() != k_2.START_OBJECT) {
      jsonParser.m0();
      return null;
    }
    // Reads one key and its value per pass until END_OBJECT. Keys that parseField does not list
    // leave the instance unchanged.
    while (jsonParser.k0() != k_2.END_OBJECT) {
      String fieldName = jsonParser.j();
      jsonParser.k0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.m0();
    }
    return instance;
  }

  @Override
  public void parseField(ModmailBanStatus instance, String fieldName, h_2 jsonParser)
      throws IOException {
    // The JSON keys for the booleans carry an "is" prefix that the Java fields lack.
    if ("endDate".equals(fieldName)) {
      instance.setEndDate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
    } else  if ("isBanned".equals(fieldName)) {
      instance.setBanned(jsonParser.F());
    } else  if ("isPermanent".equals(fieldName)) {
      instance.setPermanent(jsonParser.F());
    } else  if ("reason".equals(fieldName)) {
      instance.setReason(jsonParser.d0(null));
    }
  }

  @Override
  public void serialize(ModmailBanStatus object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false, only the fields are written, for use inside an object the
    // caller already opened.
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // endDate is always handed to the converter with its key, even when it is null.
    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getEndDate(), "endDate", true, jsonGenerator);
    jsonGenerator.h("isBanned", object.isBanned());
    jsonGenerator.h("isPermanent", object.isPermanent());
    // A null reason is left out of the output rather than written as null.
    if (object.getReason() != null) {
      jsonGenerator.Y("reason", object.getReason());
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
