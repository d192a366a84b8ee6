package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import v6.e_2;
import v6.h_2;
import v6.k_2;

/**
 * The wrapped object is read from and written to the key "data", and fills the field thing.
 */
public final class CommentReplyTask$ReplyThingWrapper$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyThingWrapper> {
  private static final JsonMapper<CommentReplyTask.ReplyThing> REPLY_THING__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentReplyTask.ReplyThing.class);
  
  @Override
  public CommentReplyTask.ReplyThingWrapper parse(h_2 jsonParser) throws IOException {
    CommentReplyTask.ReplyThingWrapper instance = new CommentReplyTask.ReplyThingWrapper();
    if (jsonParser.l() == null) {
      jsonParser.k0();
    }
    // Input that is not an object yields null.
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
  public void parseField(CommentReplyTask.ReplyThingWrapper instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.thing = REPLY_THING__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyThingWrapper object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    // A null thing writes no "data" key.
    if (object.thing != null) {
      jsonGenerator.l("data");
      REPLY_THING__JSONOBJECTMAPPER.serialize(object.thing, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
