/*
 * Converts UserThing objects to and from JSON for LoganSquare using Jackson's streaming parser and
 * generator. parse walks one object and passes each value to parseField, which matches the key
 * against sixteen known names and calls the matching setter. serialize writes the fields back
 * under the same names.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserThing$$JsonObjectMapper extends JsonMapper<UserThing> {

    @Override
    public UserThing parse(JsonParser jsonParser) throws IOException {
        UserThing instance = new UserThing();

        if(jsonParser.getCurrentToken() == null)jsonParser.nextToken();

        if(jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }

        while(jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }

        return instance;
    }

    @Override
    public void parseField(UserThing instance, String fieldName, JsonParser jsonParser) throws IOException {
        if("comment_karma".equals(fieldName)) {
            instance.setCommentKarma(jsonParser.getValueAsLong());
        } else if("created".equals(fieldName)) {
            instance.setCreated(jsonParser.getValueAsLong());
        } else if("date".equals(fieldName)) {
            instance.setDate(jsonParser.getValueAsLong());
        } else if("created_utc".equals(fieldName)) {
            instance.setCreatedUtc(jsonParser.getValueAsLong());
        } else if("gold_creddits".equals(fieldName)) {
            instance.setGoldCreddits(jsonParser.getValueAsLong());
        } else if("has_mail".equals(fieldName)) {
            // has_mail keeps three states: a JSON null stores null, while true or false are stored
            // as given.
            instance.setHasMail(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
        } else if("has_mod_mail".equals(fieldName)) {
            instance.setHasModMail(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
        } else if("has_verified_email".equals(fieldName)) {
            instance.setHasVerifiedEmail(jsonParser.getValueAsBoolean());
        } else if("id".equals(fieldName)) {
            instance.setId(jsonParser.getValueAsString(null));
        } else if("inbox_count".equals(fieldName)) {
            instance.setInboxCount(jsonParser.getValueAsLong());
        } else if("is_gold".equals(fieldName)) {
            instance.setGold(jsonParser.getValueAsBoolean());
        } else if("is_mod".equals(fieldName)) {
            instance.setMod(jsonParser.getValueAsBoolean());
        } else if("link_karma".equals(fieldName)) {
            instance.setLinkKarma(jsonParser.getValueAsLong());
        } else if("modhash".equals(fieldName)) {
            instance.setModhash(jsonParser.getValueAsString(null));
        } else if("name".equals(fieldName)) {
            instance.setName(jsonParser.getValueAsString(null));
        } else if("over_18".equals(fieldName)) {
            instance.setOver18(jsonParser.getValueAsBoolean());
        }
    }

    @Override
    public void serialize(UserThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        // Every key written here is also read by parseField, so parsing this output restores each
        // written value.
        jsonGenerator.writeNumberField("comment_karma", object.getCommentKarma());
        jsonGenerator.writeNumberField("created", object.getCreated());
        jsonGenerator.writeNumberField("created_utc", object.getCreatedUtc());
        jsonGenerator.writeNumberField("date", object.getDate());
        jsonGenerator.writeNumberField("gold_creddits", object.getGoldCreddits());
        if (object.getHasMail() != null) {
            jsonGenerator.writeBooleanField("has_mail", object.getHasMail());
        }
        if (object.getHasModMail() != null) {
            jsonGenerator.writeBooleanField("has_mod_mail", object.getHasModMail());
        }
        jsonGenerator.writeBooleanField("has_verified_email", object.hasVerifiedEmail());
        if (object.getId() != null) {
            jsonGenerator.writeStringField("id", object.getId());
        }
        jsonGenerator.writeNumberField("inbox_count", object.getInboxCount());
        jsonGenerator.writeBooleanField("is_gold", object.isGold());
        jsonGenerator.writeBooleanField("is_mod", object.isMod());
        jsonGenerator.writeNumberField("link_karma", object.getLinkKarma());
        if (object.getModhash() != null) {
            jsonGenerator.writeStringField("modhash", object.getModhash());
        }
        if (object.getName() != null) {
            jsonGenerator.writeStringField("name", object.getName());
        }
        jsonGenerator.writeBooleanField("over_18", object.isOver18());
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
