/*
 * Converts CommentThing objects to and from JSON as a LoganSquare JsonMapper, using Jackson's
 * streaming parser and generator. parse walks one JSON object token by token and hands each field
 * name to parseField, with the parser already on that field's value. parseField maps the
 * snake_case keys onto CommentThing setters and ignores keys it does not list. serialize writes
 * the same keys back, leaving out null object fields and always writing primitive ones. The nested
 * replies value goes through the CommentListingWrapper mapper held by JsonMapperLoaderImpl in both
 * directions.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.JsonMapperLoaderImpl;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so each call works only on the parser, generator and object it is given.
 */
public final class CommentThing$$JsonObjectMapper extends JsonMapper<CommentThing> {
    @Override
    public CommentThing parse(JsonParser jsonParser) throws IOException {
        // The instance is allocated before the start token is checked, so input that is not an
        // object still creates one but returns null.
        CommentThing instance = new CommentThing();
        // A fresh parser has no current token, and one step puts it on the first token. A parser
        // already positioned, as when this mapper is handed a nested value, is left where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value other than an object, such as JSON null, a string or an array, yields null.
        // skipChildren steps over a whole array and does nothing for a scalar.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass lands on a FIELD_NAME, reads the name, then advances onto the value, so
        // parseField always sees the value token as current.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips any object or array value that parseField did not consume, such as an unknown
            // key holding {"a":1}, so the next nextToken lands on the following field name. When
            // parseField already walked an array to END_ARRAY, the current token is no longer a
            // start token and this does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CommentThing instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("approved_by".equals(fieldName)) {
            instance.setApprovedBy(jsonParser.getValueAsString(null));
        } else if ("archived".equals(fieldName)) {
            // Primitive booleans and longs use Jackson's coercing getters, which give false or 0
            // for JSON null and for values they cannot convert. A null value and a missing key
            // therefore end up the same.
            instance.setArchived(jsonParser.getValueAsBoolean());
        } else if ("author".equals(fieldName)) {
            instance.setAuthor(jsonParser.getValueAsString(null));
        } else if ("author_flair_css_class".equals(fieldName)) {
            instance.setAuthorFlairCssClass(jsonParser.getValueAsString(null));
        } else if ("author_flair_text".equals(fieldName)) {
            instance.setAuthorFlairText(jsonParser.getValueAsString(null));
        } else if ("banned_by".equals(fieldName)) {
            instance.setBannedBy(jsonParser.getValueAsString(null));
        } else if ("body".equals(fieldName)) {
            instance.setBody(jsonParser.getValueAsString(null));
        } else if ("body_html".equals(fieldName)) {
            instance.setBodyHtml(jsonParser.getValueAsString(null));
        } else if ("children".equals(fieldName)) {
            // children must be a JSON array. Any other value, JSON null included, stores a null
            // array, and CommentThing reads a null array as neither load-more nor deep link.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<String>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                // Example: ["abc","def"] becomes a two-element array, while [] becomes an empty,
                // non-null array.
                instance.setChildren((String[]) list.toArray(new String[list.size()]));
            } else {
                instance.setChildren((String[]) null);
            }
        } else if ("context".equals(fieldName)) {
            instance.setContext(jsonParser.getValueAsString(null));
        } else if ("count".equals(fieldName)) {
            instance.setCount(jsonParser.getValueAsLong());
        } else if ("created".equals(fieldName)) {
            instance.setCreated(jsonParser.getValueAsLong());
        } else if ("created_utc".equals(fieldName)) {
            instance.setCreatedUtc(jsonParser.getValueAsLong());
        } else if ("dest".equals(fieldName)) {
            instance.setDest(jsonParser.getValueAsString(null));
        } else if ("distinguished".equals(fieldName)) {
            instance.setDistinguished(jsonParser.getValueAsString(null));
        } else if ("downs".equals(fieldName)) {
            instance.setDowns(jsonParser.getValueAsLong());
        } else if ("edited".equals(fieldName)) {
            // edited, first_message, likes and num_reports are boxed so that JSON null stays null.
            // Any other token is coerced: edited:false becomes 0.0, edited:true becomes 1.0, and
            // edited:1.5E9 stays 1.5E9.
            instance.setEdited(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Double.valueOf(jsonParser.getValueAsDouble()) : null);
        } else if ("first_message".equals(fieldName)) {
            instance.setFirstMessage(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.getValueAsLong()) : null);
        } else if ("gilded".equals(fieldName)) {
            instance.setGilded(jsonParser.getValueAsLong());
        } else if ("id".equals(fieldName)) {
            instance.setId(jsonParser.getValueAsString(null));
        } else if ("levenshtein".equals(fieldName)) {
            instance.setLevenshtein(jsonParser.getValueAsString(null));
        } else if ("likes".equals(fieldName)) {
            instance.setLikes(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null);
        } else if ("link_id".equals(fieldName)) {
            instance.setLinkId(jsonParser.getValueAsString(null));
        } else if ("mod_reports".equals(fieldName)) {
            // Expects an array of string arrays, e.g. [["spam","u1"]] gives one list of two
            // strings. An inner element that is not an array is added as a null entry, so outer
            // positions are kept. A non-array outer value stores null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    ArrayList<String> list1 = null;
                    if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                        list1 = new ArrayList<String>();
                        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                            list1.add(jsonParser.getValueAsString(null));
                        }
                    }
                    list.add(list1);
                }
                instance.setModReports(list);
            } else {
                instance.setModReports((ArrayList<ArrayList<String>>) null);
            }
        } else if ("name".equals(fieldName)) {
            instance.setName(jsonParser.getValueAsString(null));
        } else if ("new".equals(fieldName)) {
            instance.setNew(jsonParser.getValueAsBoolean());
        } else if ("num_reports".equals(fieldName)) {
            instance.setNumReports(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.getValueAsLong()) : null);
        } else if ("parent_id".equals(fieldName)) {
            instance.setParentId(jsonParser.getValueAsString(null));
        } else if ("replies".equals(fieldName)) {
            // The parser is handed over with the value as its current token. Whatever the nested
            // mapper leaves unconsumed is then stepped over by skipChildren in parse.
            instance.setReplies(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("saved".equals(fieldName)) {
            instance.setSaved(jsonParser.getValueAsBoolean());
        } else if ("score_hidden".equals(fieldName)) {
            instance.setScoreHidden(jsonParser.getValueAsBoolean());
        } else if ("subject".equals(fieldName)) {
            instance.setSubject(jsonParser.getValueAsString(null));
        } else if ("subreddit".equals(fieldName)) {
            instance.setSubreddit(jsonParser.getValueAsString(null));
        } else if ("subreddit_id".equals(fieldName)) {
            instance.setSubredditId(jsonParser.getValueAsString(null));
        } else if ("ups".equals(fieldName)) {
            instance.setUps(jsonParser.getValueAsLong());
        } else if ("user_reports".equals(fieldName)) {
            // Same shape and rules as mod_reports above.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    ArrayList<String> list1 = null;
                    if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                        list1 = new ArrayList<String>();
                        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                            list1.add(jsonParser.getValueAsString(null));
                        }
                    }
                    list.add(list1);
                }
                instance.setUserReports(list);
            } else {
                instance.setUserReports((ArrayList<ArrayList<String>>) null);
            }
        } else if ("was_comment".equals(fieldName)) {
            instance.setWasComment(jsonParser.getValueAsBoolean());
        }
    }

    @Override
    public void serialize(CommentThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null strings and boxed values are omitted rather than written as JSON null, so reading
        // the output back leaves those fields at their defaults. Primitives such as archived are
        // always written.
        if (object.getApprovedBy() != null) {
            jsonGenerator.writeStringField("approved_by", object.getApprovedBy());
        }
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
        if (object.getBody() != null) {
            jsonGenerator.writeStringField("body", object.getBody());
        }
        if (object.getBodyHtml() != null) {
            jsonGenerator.writeStringField("body_html", object.getBodyHtml());
        }
        // Null elements are dropped, so a round trip shortens the array: {"a", null, "b"} is
        // written as ["a","b"].
        String[] lslocalArray = object.getChildren();
        if (lslocalArray != null) {
            jsonGenerator.writeFieldName("children");
            jsonGenerator.writeStartArray();
            for (String aLslocalArray : lslocalArray) {
                if (aLslocalArray != null) {
                    jsonGenerator.writeString(aLslocalArray);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.getContext() != null) {
            jsonGenerator.writeStringField("context", object.getContext());
        }
        // count, created, created_utc, downs, gilded and ups are primitives, so 0 is written even
        // when the source JSON had no such key.
        jsonGenerator.writeNumberField("count", object.getCount());
        jsonGenerator.writeNumberField("created", object.getCreated());
        jsonGenerator.writeNumberField("created_utc", object.getCreatedUtc());
        if (object.getDest() != null) {
            jsonGenerator.writeStringField("dest", object.getDest());
        }
        if (object.getDistinguished() != null) {
            jsonGenerator.writeStringField("distinguished", object.getDistinguished());
        }
        jsonGenerator.writeNumberField("downs", object.getDowns());
        if (object.getEdited() != null) {
            jsonGenerator.writeNumberField("edited", object.getEdited());
        }
        if (object.getFirstMessage() != null) {
            jsonGenerator.writeNumberField("first_message", object.getFirstMessage());
        }
        jsonGenerator.writeNumberField("gilded", object.getGilded());
        if (object.getId() != null) {
            jsonGenerator.writeStringField("id", object.getId());
        }
        if (object.getLevenshtein() != null) {
            jsonGenerator.writeStringField("levenshtein", object.getLevenshtein());
        }
        if (object.getLikes() != null) {
            jsonGenerator.writeBooleanField("likes", object.getLikes());
        }
        if (object.getLinkId() != null) {
            jsonGenerator.writeStringField("link_id", object.getLinkId());
        }
        // Null inner lists and null strings inside a list are dropped rather than written, so
        // [["x","y"], null] serializes as [["x","y"]].
        List<ArrayList<String>> lslocalList = object.getModReports();
        if (lslocalList != null) {
            jsonGenerator.writeFieldName("mod_reports");
            jsonGenerator.writeStartArray();
            for (ArrayList<String> lslocalArrayList : lslocalList) {
                if (lslocalArrayList != null) {
                    if (lslocalArrayList != null) {
                        jsonGenerator.writeStartArray();
                        for (String value1 : lslocalArrayList) {
                            if (value1 != null) {
                                jsonGenerator.writeString(value1);
                            }
                        }
                        jsonGenerator.writeEndArray();
                    }
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.getName() != null) {
            jsonGenerator.writeStringField("name", object.getName());
        }
        // The key is "new" while the field is newComment; parseField maps it back through setNew.
        jsonGenerator.writeBooleanField("new", object.isNew());
        if (object.getNumReports() != null) {
            jsonGenerator.writeNumberField("num_reports", object.getNumReports());
        }
        if (object.getParentId() != null) {
            jsonGenerator.writeStringField("parent_id", object.getParentId());
        }
        if (object.getReplies() != null) {
            jsonGenerator.writeFieldName("replies");
            // Only the field name has been emitted, so the nested object is written with its own
            // braces.
            JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTINGWRAPPER__JSONOBJECTMAPPER.serialize(object.getReplies(), jsonGenerator, true);
        }
        jsonGenerator.writeBooleanField("saved", object.isSaved());
        jsonGenerator.writeBooleanField("score_hidden", object.isScoreHidden());
        if (object.getSubject() != null) {
            jsonGenerator.writeStringField("subject", object.getSubject());
        }
        if (object.getSubreddit() != null) {
            jsonGenerator.writeStringField("subreddit", object.getSubreddit());
        }
        if (object.getSubredditId() != null) {
            jsonGenerator.writeStringField("subreddit_id", object.getSubredditId());
        }
        jsonGenerator.writeNumberField("ups", object.getUps());
        // Same rules as mod_reports above.
        List<ArrayList<String>> lslocalList2 = object.getUserReports();
        if (lslocalList2 != null) {
            jsonGenerator.writeFieldName("user_reports");
            jsonGenerator.writeStartArray();
            for (ArrayList<String> lslocalArrayList : lslocalList2) {
                if (lslocalArrayList != null) {
                    if (lslocalArrayList != null) {
                        jsonGenerator.writeStartArray();
                        for (String value1 : lslocalArrayList) {
                            if (value1 != null) {
                                jsonGenerator.writeString(value1);
                            }
                        }
                        jsonGenerator.writeEndArray();
                    }
                }
            }
            jsonGenerator.writeEndArray();
        }
        jsonGenerator.writeBooleanField("was_comment", object.isWasComment());
        // The object is closed only when this call opened it.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
