/*
 * Converts PrefsV1Model to and from JSON with Jackson streaming calls, in LoganSquare's JsonMapper
 * form. parse steps through one JSON object, reading each key, moving to its value and handing
 * both to parseField. parseField compares the key against a fixed list of underscore names in
 * alphabetical order and stores the value in the matching model field. serialize walks the same
 * names in the same order and writes only the fields that are not null, so the output holds just
 * the values that were set.
 */
package com.syrevo.android.reddit.settings.api;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Holds no state of its own, so one instance can parse and write any number of models in turn.
 */
public final class PrefsV1Model$$JsonObjectMapper extends JsonMapper<PrefsV1Model> {
  @Override
  public PrefsV1Model parse(JsonParser jsonParser) throws IOException {
    // Created before the token checks; when the input turns out not to be an object, this model is
    // dropped and null is returned.
    PrefsV1Model instance = new PrefsV1Model();

    // A parser that has read nothing yet has no current token, so it is moved onto the first one;
    // a parser already standing on a value starts there.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }

    // Anything but an object, such as null, an array or a bare number, gives null. skipChildren
    // moves past an array's contents to its closing bracket, leaving the parser at the value's
    // end, and does nothing for a scalar.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }

    // Each turn starts on a key, and the loop ends at the brace closing this object; inner braces
    // never reach this test because skipChildren passes them. Input cut off before that brace
    // makes Jackson throw an end-of-input error instead.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves onto the value, so parseField always sees the value token, never the key.
      jsonParser.nextToken();

      parseField(instance, fieldName, jsonParser);

      // When the value is an object or array that parseField left unread, such as an unknown key
      // holding {"a":1}, this jumps to its closing token so the next nextToken lands on the
      // following key. After a scalar it does nothing.
      jsonParser.skipChildren();
    }

    // Keys absent from the input leave their fields at whatever PrefsV1Model's constructor sets.
    return instance;
  }

  @Override
  public void parseField(PrefsV1Model instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys match exactly and case-sensitively through this chain, which stops at the first hit.
    // "Beta" or any other unknown key is compared against all 45 names and then ignored, leaving
    // the model unchanged.
    if ("beta".equals(fieldName)) {
      // Each Boolean field stores null for a JSON null, which serialize then leaves out, so null
      // stands for "not given" rather than false. Other tokens pass through getValueAsBoolean:
      // true and false as written, a nonzero integer as true and 0 as false, the string "true" as
      // true, and any other string, object or array as false.
      instance.beta = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("clickgadget".equals(fieldName)) {
      instance.clickgadget = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("collapse_read_messages".equals(fieldName)) {
      // Each JSON key maps to a camelCase field, as collapse_read_messages maps to
      // collapseReadMessages. Renaming either side means changing both this branch and the
      // matching serialize branch, or the value stops making the round trip.
      instance.collapseReadMessages = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("compress".equals(fieldName)) {
      instance.compress = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("creddit_autorenew".equals(fieldName)) {
      instance.credditAutorenew = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("default_comment_sort".equals(fieldName)) {
      // String fields take getValueAsString(null): a string as written, a number or boolean as its
      // text (so 5 becomes "5"), and a JSON null, object or array as null.
      instance.defaultCommentSort = jsonParser.getValueAsString(null);
    } else if ("domain_details".equals(fieldName)) {
      instance.domainDetails = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("email_messages".equals(fieldName)) {
      instance.emailMessages = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("enable_default_themes".equals(fieldName)) {
      instance.enableDefaultThemes = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("hide_ads".equals(fieldName)) {
      instance.hideAds = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("hide_downs".equals(fieldName)) {
      instance.hideDowns = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("hide_from_robots".equals(fieldName)) {
      instance.hideFromRobots = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("hide_locationbar".equals(fieldName)) {
      instance.hideLocationbar = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("hide_ups".equals(fieldName)) {
      instance.hideUps = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("highlight_controversial".equals(fieldName)) {
      instance.highlightControversial = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("highlight_new_comments".equals(fieldName)) {
      instance.highlightNewComments = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("ignore_suggested_sort".equals(fieldName)) {
      instance.ignoreSuggestedSort = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("label_nsfw".equals(fieldName)) {
      instance.labelNsfw = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("lang".equals(fieldName)) {
      instance.lang = jsonParser.getValueAsString(null);
    } else if ("legacy_search".equals(fieldName)) {
      instance.legacySearch = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("mark_messages_read".equals(fieldName)) {
      instance.markMessagesRead = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("media".equals(fieldName)) {
      instance.media = jsonParser.getValueAsString(null);
    } else if ("min_comment_score".equals(fieldName)) {
      // Integer fields keep a JSON null as null. Other tokens pass through getValueAsInt, which
      // truncates a float such as 2.7 to 2, reads the string "12" as 12, and gives 0 for text it
      // cannot read and 1 for true. A number outside the int range makes Jackson throw and ends
      // the whole parse.
      instance.minCommentScore = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jsonParser.getValueAsInt());
    } else if ("min_link_score".equals(fieldName)) {
      // Scores may be negative; the sign survives, so -4 is stored as -4.
      instance.minLinkScore = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jsonParser.getValueAsInt());
    } else if ("monitor_mentions".equals(fieldName)) {
      instance.monitorMentions = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("newwindow".equals(fieldName)) {
      instance.newwindow = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("no_profanity".equals(fieldName)) {
      instance.noProfanity = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("num_comments".equals(fieldName)) {
      instance.numComments = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jsonParser.getValueAsInt());
    } else if ("numsites".equals(fieldName)) {
      instance.numsites = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jsonParser.getValueAsInt());
    } else if ("organic".equals(fieldName)) {
      instance.organic = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("over_18".equals(fieldName)) {
      instance.over18 = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("private_feeds".equals(fieldName)) {
      instance.privateFeeds = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("public_votes".equals(fieldName)) {
      instance.publicVotes = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("research".equals(fieldName)) {
      instance.research = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("show_flair".equals(fieldName)) {
      instance.showFlair = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("show_gold_expiration".equals(fieldName)) {
      instance.showGoldExpiration = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("show_link_flair".equals(fieldName)) {
      instance.showLinkFlair = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("show_promote".equals(fieldName)) {
      instance.showPromote = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("show_stylesheets".equals(fieldName)) {
      instance.showStylesheets = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("show_trending".equals(fieldName)) {
      instance.showTrending = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("store_visits".equals(fieldName)) {
      instance.storeVisits = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("theme_selector".equals(fieldName)) {
      instance.themeSelector = jsonParser.getValueAsString(null);
    } else if ("threaded_messages".equals(fieldName)) {
      instance.threadedMessages = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("threaded_modmail".equals(fieldName)) {
      instance.threadedModmail = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    } else if ("use_global_defaults".equals(fieldName)) {
      instance.useGlobalDefaults = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
    }
  }

  /**
   * No key is written for a null field, so the output never holds a JSON null, and parsing that
   * output back leaves those fields at the model's initial values.
   */
  @Override
  public void serialize(PrefsV1Model object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields go into an object the caller has already opened and
    // will close itself; with true, they get their own braces.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Fields go out in the same alphabetical key order parseField checks them in. A model whose
    // only non-null field is beta writes {"beta":true} or {"beta":false} and nothing else.
    if (object.beta != null) {
      // writeBooleanField takes a primitive, so the Boolean is unboxed here, and the null check
      // above keeps that unboxing from throwing.
      jsonGenerator.writeBooleanField("beta", object.beta);
    }
    if (object.clickgadget != null) {
      jsonGenerator.writeBooleanField("clickgadget", object.clickgadget);
    }
    if (object.collapseReadMessages != null) {
      jsonGenerator.writeBooleanField("collapse_read_messages", object.collapseReadMessages);
    }
    if (object.compress != null) {
      jsonGenerator.writeBooleanField("compress", object.compress);
    }
    if (object.credditAutorenew != null) {
      jsonGenerator.writeBooleanField("creddit_autorenew", object.credditAutorenew);
    }
    if (object.defaultCommentSort != null) {
      // Strings are written quoted even when parse built them from a number, so a value read from
      // 5 goes back as "5", not 5.
      jsonGenerator.writeStringField("default_comment_sort", object.defaultCommentSort);
    }
    if (object.domainDetails != null) {
      jsonGenerator.writeBooleanField("domain_details", object.domainDetails);
    }
    if (object.emailMessages != null) {
      jsonGenerator.writeBooleanField("email_messages", object.emailMessages);
    }
    if (object.enableDefaultThemes != null) {
      jsonGenerator.writeBooleanField("enable_default_themes", object.enableDefaultThemes);
    }
    if (object.hideAds != null) {
      jsonGenerator.writeBooleanField("hide_ads", object.hideAds);
    }
    if (object.hideDowns != null) {
      jsonGenerator.writeBooleanField("hide_downs", object.hideDowns);
    }
    if (object.hideFromRobots != null) {
      jsonGenerator.writeBooleanField("hide_from_robots", object.hideFromRobots);
    }
    if (object.hideLocationbar != null) {
      jsonGenerator.writeBooleanField("hide_locationbar", object.hideLocationbar);
    }
    if (object.hideUps != null) {
      jsonGenerator.writeBooleanField("hide_ups", object.hideUps);
    }
    if (object.highlightControversial != null) {
      jsonGenerator.writeBooleanField("highlight_controversial", object.highlightControversial);
    }
    if (object.highlightNewComments != null) {
      jsonGenerator.writeBooleanField("highlight_new_comments", object.highlightNewComments);
    }
    if (object.ignoreSuggestedSort != null) {
      jsonGenerator.writeBooleanField("ignore_suggested_sort", object.ignoreSuggestedSort);
    }
    if (object.labelNsfw != null) {
      jsonGenerator.writeBooleanField("label_nsfw", object.labelNsfw);
    }
    if (object.lang != null) {
      jsonGenerator.writeStringField("lang", object.lang);
    }
    if (object.legacySearch != null) {
      jsonGenerator.writeBooleanField("legacy_search", object.legacySearch);
    }
    if (object.markMessagesRead != null) {
      jsonGenerator.writeBooleanField("mark_messages_read", object.markMessagesRead);
    }
    if (object.media != null) {
      jsonGenerator.writeStringField("media", object.media);
    }
    if (object.minCommentScore != null) {
      // Integers are unboxed into JSON numbers, so a score parse truncated, such as 2.7 read as 2,
      // goes back as 2 and the fraction is lost.
      jsonGenerator.writeNumberField("min_comment_score", object.minCommentScore);
    }
    if (object.minLinkScore != null) {
      jsonGenerator.writeNumberField("min_link_score", object.minLinkScore);
    }
    if (object.monitorMentions != null) {
      jsonGenerator.writeBooleanField("monitor_mentions", object.monitorMentions);
    }
    if (object.newwindow != null) {
      jsonGenerator.writeBooleanField("newwindow", object.newwindow);
    }
    if (object.noProfanity != null) {
      jsonGenerator.writeBooleanField("no_profanity", object.noProfanity);
    }
    if (object.numComments != null) {
      jsonGenerator.writeNumberField("num_comments", object.numComments);
    }
    if (object.numsites != null) {
      jsonGenerator.writeNumberField("numsites", object.numsites);
    }
    if (object.organic != null) {
      jsonGenerator.writeBooleanField("organic", object.organic);
    }
    if (object.over18 != null) {
      jsonGenerator.writeBooleanField("over_18", object.over18);
    }
    if (object.privateFeeds != null) {
      jsonGenerator.writeBooleanField("private_feeds", object.privateFeeds);
    }
    if (object.publicVotes != null) {
      jsonGenerator.writeBooleanField("public_votes", object.publicVotes);
    }
    if (object.research != null) {
      jsonGenerator.writeBooleanField("research", object.research);
    }
    if (object.showFlair != null) {
      jsonGenerator.writeBooleanField("show_flair", object.showFlair);
    }
    if (object.showGoldExpiration != null) {
      jsonGenerator.writeBooleanField("show_gold_expiration", object.showGoldExpiration);
    }
    if (object.showLinkFlair != null) {
      jsonGenerator.writeBooleanField("show_link_flair", object.showLinkFlair);
    }
    if (object.showPromote != null) {
      jsonGenerator.writeBooleanField("show_promote", object.showPromote);
    }
    if (object.showStylesheets != null) {
      jsonGenerator.writeBooleanField("show_stylesheets", object.showStylesheets);
    }
    if (object.showTrending != null) {
      jsonGenerator.writeBooleanField("show_trending", object.showTrending);
    }
    if (object.storeVisits != null) {
      jsonGenerator.writeBooleanField("store_visits", object.storeVisits);
    }
    if (object.themeSelector != null) {
      jsonGenerator.writeStringField("theme_selector", object.themeSelector);
    }
    if (object.threadedMessages != null) {
      jsonGenerator.writeBooleanField("threaded_messages", object.threadedMessages);
    }
    if (object.threadedModmail != null) {
      jsonGenerator.writeBooleanField("threaded_modmail", object.threadedModmail);
    }
    if (object.useGlobalDefaults != null) {
      jsonGenerator.writeBooleanField("use_global_defaults", object.useGlobalDefaults);
    }

    // Closes only the object this call opened; with the flag false, closing is left to the caller.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
