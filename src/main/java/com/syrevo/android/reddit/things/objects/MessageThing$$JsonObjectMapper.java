/*
 * Converts between a JSON object and a MessageThing, reading with a Jackson JsonParser and writing
 * with a JsonGenerator. parse walks the object's keys and hands each value token to parseField,
 * which matches the key and calls one MessageThing setter. Keys it does not know are skipped.
 * serialize writes the same keys back, and for the nested replies listing it uses the
 * listing-wrapper mapper held in JsonMapperLoaderImpl, the same one parseField uses when reading.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MessageThing$$JsonObjectMapper extends JsonMapper<MessageThing> {
  @Override
  public MessageThing parse(JsonParser jsonParser) throws IOException {
    MessageThing instance = new MessageThing();
    // A parser that has not been advanced yet has no current token, so it is moved onto the first
    // one. A parser already on an object, as when a parent mapper calls in, is used where it
    // stands.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or an array, yields null. skipChildren
    // moves past an array so the caller stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField, skipChildren jumps past any object or array value left unread, such as
      // an unknown nested field, so the next nextToken lands on the following key. For scalar
      // values it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageThing instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys are matched exactly. For {"author":"a","new":true,"score":5}, author becomes "a", the
    // unread flag is set and score is ignored.
    if ("author".equals(fieldName)) {
      instance.setAuthor(jsonParser.getValueAsString(null));
    } else if ("body".equals(fieldName)) {
      instance.setBody(jsonParser.getValueAsString(null));
    } else if ("body_html".equals(fieldName)) {
      instance.setBodyHtml(jsonParser.getValueAsString(null));
    } else if ("context".equals(fieldName)) {
      instance.setContext(jsonParser.getValueAsString(null));
    } else if ("created".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null. getValueAsLong and getValueAsBoolean
      // fall back to 0 and false when the value cannot be converted.
      instance.setCreated(jsonParser.getValueAsLong());
    } else if ("created_utc".equals(fieldName)) {
      instance.setCreatedUtc(jsonParser.getValueAsLong());
    } else if ("dest".equals(fieldName)) {
      instance.setDest(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      // The JSON key id goes to thingId, which getId returns, so serialize writes it back under
      // the same key.
      instance.setThingId(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("new".equals(fieldName)) {
      instance.setNewMessageFlag(jsonParser.getValueAsBoolean());
    } else if ("parent_id".equals(fieldName)) {
      instance.setParentId(jsonParser.getValueAsString(null));
    } else if ("replies".equals(fieldName)) {
      instance.setReplies(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGELISTINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("subject".equals(fieldName)) {
      instance.setSubject(jsonParser.getValueAsString(null));
    } else if ("subreddit".equals(fieldName)) {
      instance.setSubreddit(jsonParser.getValueAsString(null));
    } else if ("was_comment".equals(fieldName)) {
      instance.setWasComment(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(MessageThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAuthor() != null) {
      jsonGenerator.writeStringField("author", object.getAuthor());
    }
    if (object.getBody() != null) {
      jsonGenerator.writeStringField("body", object.getBody());
    }
    if (object.getBodyHtml() != null) {
      jsonGenerator.writeStringField("body_html", object.getBodyHtml());
    }
    if (object.getContext() != null) {
      jsonGenerator.writeStringField("context", object.getContext());
    }
    // Primitive fields are always written, even at 0 or false. Null strings and a null replies
    // listing are left out.
    jsonGenerator.writeNumberField("created", object.getCreated());
    jsonGenerator.writeNumberField("created_utc", object.getCreatedUtc());
    if (object.getDest() != null) {
      jsonGenerator.writeStringField("dest", object.getDest());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    jsonGenerator.writeBooleanField("new", object.getNewMessage());
    if (object.getParentId() != null) {
      jsonGenerator.writeStringField("parent_id", object.getParentId());
    }
    if (object.getReplies() != null) {
      jsonGenerator.writeFieldName("replies");
      // writeStartAndEnd is true because the nested listing needs its own braces after the field
      // name.
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_MESSAGELISTINGWRAPPER__JSONOBJECTMAPPER.serialize(object.getReplies(), jsonGenerator, true);
    }
    if (object.getSubject() != null) {
      jsonGenerator.writeStringField("subject", object.getSubject());
    }
    if (object.getSubreddit() != null) {
      jsonGenerator.writeStringField("subreddit", object.getSubreddit());
    }
    jsonGenerator.writeBooleanField("was_comment", object.getWasComment());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
