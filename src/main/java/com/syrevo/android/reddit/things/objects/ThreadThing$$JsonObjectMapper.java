/*
 * Converts ThreadThing to and from JSON with Jackson's streaming parser and generator, as a
 * LoganSquare JsonMapper. parse walks one JSON object token by token. For each field it hands the
 * name to parseField, with the parser already on the value, and parseField matches the snake_case
 * name and calls the matching setter. serialize writes the getters back out under the same names:
 * null references are left out, and primitives are always written. The nested "preview" object
 * goes through the ThreadMediaPreview mapper held in JsonMapperLoaderImpl, in both directions.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class ThreadThing$$JsonObjectMapper extends JsonMapper<ThreadThing> {
  @Override
  public ThreadThing parse(JsonParser jsonParser) throws IOException {
    ThreadThing instance = new ThreadThing();
    // A fresh parser has no current token yet, so it is advanced once. When parseField of an
    // enclosing mapper calls in, the parser already sits on the value and is left there.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null, a scalar or an array gives null. skipChildren moves past an array so the
    // caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name, steps onto its value and lets parseField consume it. The loop
    // stops on this object's own END_OBJECT.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For a value parseField did not consume, such as an unknown field holding an object or
      // array, this jumps to the closing token. On scalars, and on arrays that parseField already
      // read through to END_ARRAY, it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }




  /**
   * Names are compared exactly and case-sensitively, and a name that matches nothing leaves the
   * instance unchanged. String fields use getValueAsString(null), so a JSON null stays null.
   * Boolean and long fields use Jackson's conversions, which give false or 0 for a JSON null.
   */
  @Override
  public void parseField(ThreadThing instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("approved_by".equals(fieldName)) {
      instance.setApprovedBy(jsonParser.getValueAsString(null));
    } else if ("archived".equals(fieldName)) {
      instance.setArchived(jsonParser.getValueAsBoolean());
    } else if ("author".equals(fieldName)) {
      instance.setAuthor(jsonParser.getValueAsString(null));
    } else if ("author_flair_css_class".equals(fieldName)) {
      instance.setAuthorFlairCssClass(jsonParser.getValueAsString(null));
    } else if ("author_flair_text".equals(fieldName)) {
      instance.setAuthorFlairText(jsonParser.getValueAsString(null));
    } else if ("banned_by".equals(fieldName)) {
      instance.setBannedBy(jsonParser.getValueAsString(null));
    } else if ("clicked".equals(fieldName)) {
      instance.setClicked(jsonParser.getValueAsBoolean());
    } else if ("created".equals(fieldName)) {
      instance.setCreated(jsonParser.getValueAsLong());
    } else if ("created_utc".equals(fieldName)) {
      instance.setCreatedUtc(jsonParser.getValueAsLong());
    } else if ("distinguished".equals(fieldName)) {
      instance.setDistinguished(jsonParser.getValueAsString(null));
    } else if ("domain".equals(fieldName)) {
      instance.setDomain(jsonParser.getValueAsString(null));
    } else if ("downs".equals(fieldName)) {
      instance.setDowns(jsonParser.getValueAsLong());
    } else if ("edited".equals(fieldName)) {
      // edited is boxed. A JSON null stays null, and anything else goes through getValueAsDouble,
      // so 1.5E9 stays 1.5E9 and a JSON false becomes 0.0.
      instance.setEdited(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (double) jsonParser.getValueAsDouble() : null);
    } else if ("gilded".equals(fieldName)) {
      instance.setGilded(jsonParser.getValueAsLong());
    } else if ("hidden".equals(fieldName)) {
      instance.setHidden(jsonParser.getValueAsBoolean());
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("is_self".equals(fieldName)) {
      instance.setIsSelf(jsonParser.getValueAsBoolean());
    } else if ("levenshtein".equals(fieldName)) {
      instance.setLevenshtein(jsonParser.getValueAsString(null));
    } else if ("likes".equals(fieldName)) {
      // likes keeps three states: null when the JSON value is null, otherwise true or false.
      instance.setLikes(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean() : null);
    } else if ("link_flair_css_class".equals(fieldName)) {
      instance.setLinkFlairCssClass(jsonParser.getValueAsString(null));
    } else if ("link_flair_text".equals(fieldName)) {
      instance.setLinkFlairText(jsonParser.getValueAsString(null));
    } else if ("locked".equals(fieldName)) {
      instance.setLocked(jsonParser.getValueAsBoolean());
    } else if ("mod_reports".equals(fieldName)) {
      // Reads an array of string arrays. For example, [["spam","mod1"],null] gives two entries,
      // the second one null, because a non-array element adds null in its place and keeps the
      // positions of the elements after it.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<java.util.ArrayList<String>> collection1 = new java.util.ArrayList<java.util.ArrayList<String>>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          java.util.ArrayList<String> collection1_item1 = null;
          if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            java.util.ArrayList<String> collection1_item1_collection = new java.util.ArrayList<String>();
                        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              String item = null;
              item = jsonParser.getValueAsString(null);
              collection1_item1_collection.add(item);
            }

            collection1_item1 = collection1_item1_collection;
          }

        collection1.add(collection1_item1);
      }
        instance.setModReports(collection1);
      } else {
        // Any non-array value, a JSON null included, sets the field to null rather than to an
        // empty list.
        instance.setModReports((java.util.ArrayList<java.util.ArrayList<String>>) null);
      }
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("num_comments".equals(fieldName)) {
      instance.setNumComments(jsonParser.getValueAsLong());
    } else if ("num_reports".equals(fieldName)) {
      // num_reports is boxed so that a JSON null stays null instead of turning into 0.
      instance.setNumReports(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Long) jsonParser.getValueAsLong() : null);
    } else if ("over_18".equals(fieldName)) {
      instance.setOver18(jsonParser.getValueAsBoolean());
    } else if ("permalink".equals(fieldName)) {
      instance.setPermalink(jsonParser.getValueAsString(null));
    } else if ("preview".equals(fieldName)) {
      // The parser already sits on the value's first token, so the nested mapper starts from
      // there. Whatever it returns replaces the preview object the instance was created with.
      instance.setMediaPreview(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEW__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("promoted".equals(fieldName)) {
      instance.setPromoted(jsonParser.getValueAsBoolean());
    } else if ("saved".equals(fieldName)) {
      instance.setSaved(jsonParser.getValueAsBoolean());
    } else if ("score".equals(fieldName)) {
      instance.setScore(jsonParser.getValueAsLong());
    } else if ("selftext".equals(fieldName)) {
      instance.setSelftext(jsonParser.getValueAsString(null));
    } else if ("selftext_html".equals(fieldName)) {
      instance.setSelftextHtml(jsonParser.getValueAsString(null));
    } else if ("stickied".equals(fieldName)) {
      instance.setStickied(jsonParser.getValueAsBoolean());
    } else if ("subreddit".equals(fieldName)) {
      instance.setSubreddit(jsonParser.getValueAsString(null));
    } else if ("subreddit_id".equals(fieldName)) {
      instance.setSubredditId(jsonParser.getValueAsString(null));
    } else if ("thumbnail".equals(fieldName)) {
      instance.setThumbnail(jsonParser.getValueAsString(null));
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    } else if ("ups".equals(fieldName)) {
      instance.setUps(jsonParser.getValueAsLong());
    } else if ("url".equals(fieldName)) {
      instance.setUrl(jsonParser.getValueAsString(null));
    } else if ("user_reports".equals(fieldName)) {
      // The same two-level array handling as mod_reports: a non-array element adds a null entry,
      // and a non-array value sets the whole field to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<java.util.ArrayList<String>> collection1 = new java.util.ArrayList<java.util.ArrayList<String>>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          java.util.ArrayList<String> collection1_item1 = null;
          if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            java.util.ArrayList<String> collection1_item1_collection = new java.util.ArrayList<String>();
                        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              String item = null;
              item = jsonParser.getValueAsString(null);
              collection1_item1_collection.add(item);
            }

            collection1_item1 = collection1_item1_collection;
          }

        collection1.add(collection1_item1);
      }
        instance.setUserReports(collection1);
      } else {
        instance.setUserReports((java.util.ArrayList<java.util.ArrayList<String>>) null);
      }
    } else if ("visited".equals(fieldName)) {
      instance.setVisited(jsonParser.getValueAsBoolean());
    }
  }




  /**
   * With writeStartAndEnd false, only the fields are written, so a caller can put them into an
   * object it has already opened. Fields come out in alphabetical order of their JSON names, with
   * "preview" between "permalink" and "promoted".
   */
  @Override
  public void serialize(ThreadThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Null strings and null boxed values are left out entirely. Parsing the output back therefore
    // never calls those setters, and the fields keep the defaults of a new instance.
    if (object.getApprovedBy() != null) {
      jsonGenerator.writeStringField("approved_by", object.getApprovedBy());
    }

    // Primitives are always written, even when they hold false or 0.
    jsonGenerator.writeBooleanField("archived", object.isArchived());

    if (object.getAuthor() != null) {
      jsonGenerator.writeStringField("author", object.getAuthor());
    }

    if (object.getAuthorFlairCssClass() != null) {
      jsonGenerator.writeStringField("author_flair_css_class", object.getAuthorFlairCssClass());
    }

    if (object.getAuthorFlairText() != null) {
      jsonGenerator.writeStringField("author_flair_text", object.getAuthorFlairText());
    }

    if (object.getBannedBy() != null) {
      jsonGenerator.writeStringField("banned_by", object.getBannedBy());
    }

    // isClicked returns clicked || visited, so a post with only visited set is written with
    // "clicked": true. The same holds for "visited" further down, since isVisited uses the same
    // OR.
    jsonGenerator.writeBooleanField("clicked", object.isClicked());
    jsonGenerator.writeNumberField("created", object.getCreated());
    jsonGenerator.writeNumberField("created_utc", object.getCreatedUtc());

    if (object.getDistinguished() != null) {
      jsonGenerator.writeStringField("distinguished", object.getDistinguished());
    }

    if (object.getDomain() != null) {
      jsonGenerator.writeStringField("domain", object.getDomain());
    }

    jsonGenerator.writeNumberField("downs", object.getDowns());

    if (object.getEdited() != null) {
      jsonGenerator.writeNumberField("edited", (Double) object.getEdited());
    }

    jsonGenerator.writeNumberField("gilded", object.getGilded());
    jsonGenerator.writeBooleanField("hidden", object.isHidden());

    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }

    // The getter is isSelf, but the JSON name is "is_self", which matches parseField.
    jsonGenerator.writeBooleanField("is_self", object.isSelf());

    if (object.getLevenshtein() != null) {
      jsonGenerator.writeStringField("levenshtein", object.getLevenshtein());
    }

    if (object.getLikes() != null) {
      jsonGenerator.writeBooleanField("likes", (Boolean) object.getLikes());
    }

    if (object.getLinkFlairCssClass() != null) {
      jsonGenerator.writeStringField("link_flair_css_class", object.getLinkFlairCssClass());
    }

    if (object.getLinkFlairText() != null) {
      jsonGenerator.writeStringField("link_flair_text", object.getLinkFlairText());
    }

    jsonGenerator.writeBooleanField("locked", object.isLocked());

    // Null inner lists and null strings are dropped. So [["spam",null],null] is written as
    // [["spam"]], and every entry after a dropped one moves up a position.
    java.util.List<ArrayList<String>> lists1 = object.getModReports();
    if (lists1 != null) {
      jsonGenerator.writeFieldName("mod_reports");
      jsonGenerator.writeStartArray();
      for (java.util.List<String> list1 : lists1) {
        if (list1 != null) {
          java.util.List<String> data1 = list1;
          if (data1 != null) {
            jsonGenerator.writeStartArray();
            for (String data2 : data1) {
              if (data2 != null) {
                jsonGenerator.writeString(data2);}}
            jsonGenerator.writeEndArray();
          }}}

      jsonGenerator.writeEndArray();
    }

    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }

    jsonGenerator.writeNumberField("num_comments", object.getNumComments());

    if (object.getNumReports() != null) {
      jsonGenerator.writeNumberField("num_reports", object.getNumReports());
    }

    jsonGenerator.writeBooleanField("over_18", object.isOver18());

    if (object.getPermalink() != null) {
      jsonGenerator.writeStringField("permalink", object.getPermalink());
    }

    // writeFieldName writes only the name, so the nested mapper is called with writeStartAndEnd
    // true and opens and closes the preview object itself.
    if (object.getMediaPreview() != null) {
      jsonGenerator.writeFieldName("preview");
      JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEW__JSONOBJECTMAPPER.serialize(object.getMediaPreview(), jsonGenerator, true);
    }

    jsonGenerator.writeBooleanField("promoted", object.isPromoted());
    jsonGenerator.writeBooleanField("saved", object.isSaved());
    jsonGenerator.writeNumberField("score", object.getScore());

    if (object.getSelftext() != null) {
      jsonGenerator.writeStringField("selftext", object.getSelftext());
    }

    if (object.getSelftextHtml() != null) {
      jsonGenerator.writeStringField("selftext_html", object.getSelftextHtml());
    }

    jsonGenerator.writeBooleanField("stickied", object.isStickied());

    if (object.getSubreddit() != null) {
      jsonGenerator.writeStringField("subreddit", object.getSubreddit());
    }

    if (object.getSubredditId() != null) {
      jsonGenerator.writeStringField("subreddit_id", object.getSubredditId());
    }

    if (object.getThumbnail() != null) {
      jsonGenerator.writeStringField("thumbnail", object.getThumbnail());
    }

    if (object.getTitle() != null) {
      jsonGenerator.writeStringField("title", object.getTitle());
    }

    jsonGenerator.writeNumberField("ups", object.getUps());

    if (object.getUrl() != null) {
      jsonGenerator.writeStringField("url", object.getUrl());
    }

    // user_reports follows the same rule as mod_reports: null inner lists and null strings are
    // skipped, not written as null.
    java.util.List<ArrayList<String>> lists3 = object.getUserReports();
    if (lists3 != null) {
      jsonGenerator.writeFieldName("user_reports");
      jsonGenerator.writeStartArray();
      for (java.util.List<String> list3 : lists3) {
        if (list3 != null) {
          java.util.List<String> data5 = list3;
          if (data5 != null) {
            jsonGenerator.writeStartArray();
            for (String data6 : data5) {
              if (data6 != null) {
                jsonGenerator.writeString(data6);}}
            jsonGenerator.writeEndArray();
          }}}

      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeBooleanField("visited", object.isVisited());

    // The object is closed only when this call opened it.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

}
