/*
 * Converts AccountPrefs to and from JSON with Jackson's streaming parser and generator, pairing
 * fixed JSON keys with the class's setters and getters. The three overrides only forward to static
 * methods, which other code can call directly. _parse walks one object and hands each key,
 * positioned on its value, to _parseField, which ignores keys it does not know. _serialize writes
 * each property back under the same keys, leaving out null strings and a null language array.
 */
package com.syrevo.android.reddit.settings.api;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AccountPrefs$$JsonObjectMapper extends JsonMapper<AccountPrefs> {
  @Override
  public AccountPrefs parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  @Override
  public void serialize(AccountPrefs object, com.fasterxml.jackson.core.JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  @Override
  public void parseField(AccountPrefs instance, String fieldName, com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    _parseField(instance, fieldName, jsonParser);
  }

  /**
   * Expects the parser on, or just before, a START_OBJECT; a parser that has not been advanced yet
   * is moved onto its first token. Any other token, such as a JSON null, a scalar or an array, is
   * skipped together with its children and yields null rather than an empty instance.
   */
  public static AccountPrefs _parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    AccountPrefs instance = new AccountPrefs();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each turn reads a field name, steps onto its value and parses it. For {"frame": true,
    // "numsites": 25} the first turn calls setFrame(true), the second calls setNumsites(25), and
    // the next token, END_OBJECT, ends the loop. Keys missing from the input leave the Java
    // defaults of false, 0 or null.
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      _parseField(instance, fieldName, jsonParser);
      // This steps past an object or array value that _parseField left unread, as under an unknown
      // key, so that the next nextToken lands on a field name. For scalar values, and for
      // content_langs, whose loop already ends on END_ARRAY, it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Passing false for writeStartAndEnd lets a caller write these fields into an object it has
   * already opened. Boolean and int properties are written every time, since primitives have no
   * absent state, and keys come out in a fixed order.
   */
  public static void _serialize(AccountPrefs object, com.fasterxml.jackson.core.JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("clickgadget", object.getClickGadget());
    jsonGenerator.writeBooleanField("collapse_read_messages", object.getCollapseReadMessages());
    jsonGenerator.writeBooleanField("compress", object.getCompress());
    String[] lslocalcontentLangs = object.getContentLangs();
    // A null array leaves content_langs out entirely. Null elements inside the array are dropped,
    // so ["en", null, "de"] is written as ["en","de"] and reads back with two entries.
    if (lslocalcontentLangs != null) {
      jsonGenerator.writeFieldName("content_langs");
      jsonGenerator.writeStartArray();
      for (String lslocalcontentLangsItem : lslocalcontentLangs) {
        if (lslocalcontentLangsItem != null) {
          jsonGenerator.writeString(lslocalcontentLangsItem);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeBooleanField("domain_details", object.getDomainDetails());
    jsonGenerator.writeBooleanField("frame", object.getFrame());
    jsonGenerator.writeBooleanField("hide_downs", object.getHideDowns());
    jsonGenerator.writeBooleanField("hide_from_robots", object.getHideFromRobots());
    jsonGenerator.writeBooleanField("hide_ups", object.getHideUps());
    jsonGenerator.writeBooleanField("highlight_new_comments", object.getHighlightNewComments());
    jsonGenerator.writeBooleanField("label_nsfw", object.getLabelNsfw());
    // lang and media are left out when null, so they read back as null.
    if (object.getLang() != null) {
      jsonGenerator.writeStringField("lang", object.getLang());
    }
    jsonGenerator.writeBooleanField("local_js", object.getLocalJs());
    jsonGenerator.writeBooleanField("mark_messages_read", object.getMarkMessagesRead());
    if (object.getMedia() != null) {
      jsonGenerator.writeStringField("media", object.getMedia());
    }
    // The scores and counts are written as JSON numbers, and _parseField reads them back with
    // getValueAsInt.
    jsonGenerator.writeNumberField("min_comment_score", object.getMinCommentScore());
    jsonGenerator.writeNumberField("min_link_score", object.getMinLinkScore());
    jsonGenerator.writeBooleanField("monitor_mentions", object.getMonitorMentions());
    jsonGenerator.writeBooleanField("newwindow", object.getNewwindow());
    jsonGenerator.writeBooleanField("no_profanity", object.getNoProfanity());
    jsonGenerator.writeNumberField("num_comments", object.getNumComments());
    jsonGenerator.writeNumberField("numsites", object.getNumsites());
    jsonGenerator.writeBooleanField("organic", object.getOrganic());
    jsonGenerator.writeBooleanField("over_18", object.getOver18());
    jsonGenerator.writeBooleanField("private_feeds", object.getPrivateFeeds());
    jsonGenerator.writeBooleanField("public_votes", object.getPublicVotes());
    jsonGenerator.writeBooleanField("research", object.getResearch());
    jsonGenerator.writeBooleanField("show_adbox", object.getShowAdbox());
    jsonGenerator.writeBooleanField("show_flair", object.getShowFlair());
    jsonGenerator.writeBooleanField("show_link_flair", object.getShowLinkFlair());
    jsonGenerator.writeBooleanField("show_promote", object.getShowPromote());
    jsonGenerator.writeBooleanField("show_sponsors", object.getShowSponsors());
    jsonGenerator.writeBooleanField("show_sponsorships", object.getShowSponsorships());
    jsonGenerator.writeBooleanField("show_stylesheets", object.getShowStylesheets());
    jsonGenerator.writeBooleanField("show_trending", object.getShowTrending());
    jsonGenerator.writeBooleanField("store_visits", object.getStoreVisits());
    jsonGenerator.writeBooleanField("threaded_messages", object.getThreadedMessages());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  /**
   * Expects the parser on the value token belonging to fieldName. Key matching is exact and
   * case-sensitive. An unknown key matches no branch and consumes nothing, so the caller's
   * skipChildren steps past its value. getValueAsBoolean and getValueAsInt convert the value where
   * Jackson can, and give false or 0 where it cannot, instead of throwing.
   */
  public static void _parseField(AccountPrefs instance, String fieldName, com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    if ("clickgadget".equals(fieldName)) {
      instance.setClickGadget(jsonParser.getValueAsBoolean());
    } else if ("collapse_read_messages".equals(fieldName)) {
      instance.setCollapseReadMessages(jsonParser.getValueAsBoolean());
    } else if ("compress".equals(fieldName)) {
      instance.setCompress(jsonParser.getValueAsBoolean());
    } else if ("content_langs".equals(fieldName)) {
      // Only a real array is collected; a JSON null or any other value sets the languages to null.
      // An empty array gives a zero-length array, not null.
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        List<String> lslocalcontentLangs = new ArrayList<String>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          String lslocalcontentLangsItem;
          // A JSON null element becomes a null entry here, although _serialize later drops such
          // entries.
          lslocalcontentLangsItem = jsonParser.getValueAsString(null);
          lslocalcontentLangs.add(lslocalcontentLangsItem);
        }
        // The presized array receives a copy of the list with exactly its length.
        instance.setContentLangs(lslocalcontentLangs.toArray(new String[lslocalcontentLangs.size()]));
      } else {
        instance.setContentLangs((String[]) null);
      }
    } else if ("domain_details".equals(fieldName)) {
      instance.setDomainDetails(jsonParser.getValueAsBoolean());
    } else if ("frame".equals(fieldName)) {
      instance.setFrame(jsonParser.getValueAsBoolean());
    } else if ("hide_downs".equals(fieldName)) {
      instance.setHideDowns(jsonParser.getValueAsBoolean());
    } else if ("hide_from_robots".equals(fieldName)) {
      instance.setHideFromRobots(jsonParser.getValueAsBoolean());
    } else if ("hide_ups".equals(fieldName)) {
      instance.setHideUps(jsonParser.getValueAsBoolean());
    } else if ("highlight_new_comments".equals(fieldName)) {
      instance.setHighlightNewComments(jsonParser.getValueAsBoolean());
    } else if ("label_nsfw".equals(fieldName)) {
      instance.setLabelNsfw(jsonParser.getValueAsBoolean());
    } else if ("lang".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null, and Jackson turns scalar numbers or
      // booleans into their text.
      instance.setLang(jsonParser.getValueAsString(null));
    } else if ("local_js".equals(fieldName)) {
      instance.setLocalJs(jsonParser.getValueAsBoolean());
    } else if ("mark_messages_read".equals(fieldName)) {
      instance.setMarkMessagesRead(jsonParser.getValueAsBoolean());
    } else if ("media".equals(fieldName)) {
      instance.setMedia(jsonParser.getValueAsString(null));
    } else if ("min_comment_score".equals(fieldName)) {
      // A numeric string such as "5" becomes 5, and a value Jackson cannot convert becomes 0.
      instance.setMinCommentScore(jsonParser.getValueAsInt());
    } else if ("min_link_score".equals(fieldName)) {
      instance.setMinLinkScore(jsonParser.getValueAsInt());
    } else if ("monitor_mentions".equals(fieldName)) {
      instance.setMonitorMentions(jsonParser.getValueAsBoolean());
    } else if ("newwindow".equals(fieldName)) {
      instance.setNewwindow(jsonParser.getValueAsBoolean());
    } else if ("no_profanity".equals(fieldName)) {
      instance.setNoProfanity(jsonParser.getValueAsBoolean());
    } else if ("num_comments".equals(fieldName)) {
      instance.setNumComments(jsonParser.getValueAsInt());
    } else if ("numsites".equals(fieldName)) {
      instance.setNumsites(jsonParser.getValueAsInt());
    } else if ("organic".equals(fieldName)) {
      instance.setOrganic(jsonParser.getValueAsBoolean());
    } else if ("over_18".equals(fieldName)) {
      instance.setOver18(jsonParser.getValueAsBoolean());
    } else if ("private_feeds".equals(fieldName)) {
      instance.setPrivateFeeds(jsonParser.getValueAsBoolean());
    } else if ("public_votes".equals(fieldName)) {
      instance.setPublicVotes(jsonParser.getValueAsBoolean());
    } else if ("research".equals(fieldName)) {
      instance.setResearch(jsonParser.getValueAsBoolean());
    } else if ("show_adbox".equals(fieldName)) {
      instance.setShowAdbox(jsonParser.getValueAsBoolean());
    } else if ("show_flair".equals(fieldName)) {
      instance.setShowFlair(jsonParser.getValueAsBoolean());
    } else if ("show_link_flair".equals(fieldName)) {
      instance.setShowLinkFlair(jsonParser.getValueAsBoolean());
    } else if ("show_promote".equals(fieldName)) {
      instance.setShowPromote(jsonParser.getValueAsBoolean());
    } else if ("show_sponsors".equals(fieldName)) {
      instance.setShowSponsors(jsonParser.getValueAsBoolean());
    } else if ("show_sponsorships".equals(fieldName)) {
      instance.setShowSponsorships(jsonParser.getValueAsBoolean());
    } else if ("show_stylesheets".equals(fieldName)) {
      instance.setShowStylesheets(jsonParser.getValueAsBoolean());
    } else if ("show_trending".equals(fieldName)) {
      instance.setShowTrending(jsonParser.getValueAsBoolean());
    } else if ("store_visits".equals(fieldName)) {
      instance.setStoreVisits(jsonParser.getValueAsBoolean());
    } else if ("threaded_messages".equals(fieldName)) {
      instance.setThreadedMessages(jsonParser.getValueAsBoolean());
    }
  }
}
