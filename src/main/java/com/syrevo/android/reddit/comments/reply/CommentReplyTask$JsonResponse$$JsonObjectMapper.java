package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import v6.e_2;
import v6.h_2;
import v6.k_2;

/**
 * Only the "json" key is mapped; any other key leaves the instance unchanged.
 */
public final class CommentReplyTask$JsonResponse$$JsonObjectMapper extends JsonMapper<CommentReplyTask.JsonResponse> {
  private static final JsonMapper<CommentReplyTask.ReplyResponseWrapper> REPLY_RESPONSE_WRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentReplyTask.ReplyResponseWrapper.class);
  
  @Override
  public CommentReplyTask.JsonResponse parse(h_2 jsonParser) throws IOException {
    CommentReplyTask.JsonResponse instance = new CommentReplyTask.JsonResponse();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    // Input that is not an object yields null rather than an empty instance.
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
  public void parseField(CommentReplyTask.JsonResponse instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      instance.json = REPLY_RESPONSE_WRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(CommentReplyTask.JsonResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // A null json field is left out rather than written as null.
    if (object.getJson() != null) {
      jsonGenerator.l("json");
      REPLY_RESPONSE_WRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
