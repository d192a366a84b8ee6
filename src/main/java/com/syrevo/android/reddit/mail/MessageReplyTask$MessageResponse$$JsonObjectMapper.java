/*
 * Maps the object under "data" in a reply response, whose "things" key holds an array of thing
 * wrappers. parseField collects the elements with the ResponseMessageThingWrapper mapper into a
 * list and then copies it to an array. serialize writes the array back element by element.
 */
package com.syrevo.android.reddit.mail;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

public final class MessageReplyTask$MessageResponse$$JsonObjectMapper extends JsonMapper<MessageReplyTask.MessageResponse> {
  private static final JsonMapper<MessageReplyTask.ResponseMessageThingWrapper> COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHINGWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(MessageReplyTask.ResponseMessageThingWrapper.class);

  @Override
  public MessageReplyTask.MessageResponse parse(JsonParser jsonParser) throws IOException {
    MessageReplyTask.MessageResponse instance = new MessageReplyTask.MessageResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Same entry rule as the other mappers here: a non-object value yields null, and the parser
    // has been moved past it.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageReplyTask.MessageResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("things".equals(fieldName)) {
      // Any value of "things" other than an array, JSON null included, leaves things null. An
      // empty array gives a zero-length array, not null.
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        List<MessageReplyTask.ResponseMessageThingWrapper> collection = new ArrayList<MessageReplyTask.ResponseMessageThingWrapper>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          // The element mapper returns null for an element that is not an object, and that null is
          // still added. For [{"data":{}}, 5] the result has length 2 with a null in the second
          // slot.
          MessageReplyTask.ResponseMessageThingWrapper mappedValue = COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mappedValue);
        }
        instance.things = collection.toArray(new MessageReplyTask.ResponseMessageThingWrapper[collection.size()]);
      } else {
        instance.things = null;
      }
    }
  }

  @Override
  public void serialize(MessageReplyTask.MessageResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    com.syrevo.android.reddit.mail.MessageReplyTask.ResponseMessageThingWrapper[] things = object.things;
    // A null array writes no "things" key. Null elements are dropped, so the array from the
    // example above is written back with one element.
    if (things != null) {
      jsonGenerator.writeFieldName("things");
      jsonGenerator.writeStartArray();
      for (com.syrevo.android.reddit.mail.MessageReplyTask.ResponseMessageThingWrapper thing : things) {
        if (thing != null) {
          COM_SYREVO_ANDROID_REDDIT_MAIL_MESSAGEREPLYTASK_RESPONSEMESSAGETHINGWRAPPER__JSONOBJECTMAPPER.serialize(thing, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
