package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import v6.e_2;
import v6.h_2;
import v6.k_2;

/**
 * Maps ReplyResponse, whose only key is "things".
 */
public final class CommentReplyTask$ReplyResponse$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyResponse> {
  private static final JsonMapper<CommentReplyTask.ReplyThingWrapper> REPLY_THING_WRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentReplyTask.ReplyThingWrapper.class);
  
  @Override
  public CommentReplyTask.ReplyResponse parse(h_2 jsonParser) throws IOException {
    CommentReplyTask.ReplyResponse instance = new CommentReplyTask.ReplyResponse();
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
  public void parseField(CommentReplyTask.ReplyResponse instance, String fieldName, h_2 jsonParser) throws IOException {
    if ("things".equals(fieldName)) {
      // A value that is not an array sets things to null, which parseResult cannot index.
      if (jsonParser.l() == k_2.START_ARRAY) {
        List<CommentReplyTask.ReplyThingWrapper> collection1 = new ArrayList<CommentReplyTask.ReplyThingWrapper>();
        while (jsonParser.k0() != k_2.END_ARRAY) {
          CommentReplyTask.ReplyThingWrapper item1;
          // An entry that is not an object is kept as a null element, so positions still match the
          // JSON array.
          item1 = REPLY_THING_WRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.things = collection1.toArray(new CommentReplyTask.ReplyThingWrapper[collection1.size()]);
      } else {
        instance.things = null;
      }
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.V();
    }
    CommentReplyTask.ReplyThingWrapper[] lsitElements = object.things;
     if (lsitElements != null) {
      jsonGenerator.l("things");
      jsonGenerator.Q();
      for (CommentReplyTask.ReplyThingWrapper listItem : lsitElements) {
         // Null elements are skipped on output, so a round trip drops them and shifts the later
         // entries.
         if (listItem != null) {
          REPLY_THING_WRAPPER__JSONOBJECTMAPPER.serialize(listItem, jsonGenerator, true);
        }
      }
      jsonGenerator.i();
    }
    if (writeStartAndEnd) {
      jsonGenerator.j();
    }
  }
}
