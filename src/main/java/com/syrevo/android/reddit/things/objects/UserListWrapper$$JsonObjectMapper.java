/*
 * Maps a two-key envelope: "kind", a string, and "data", a user list read and written by the
 * UserList mapper. parse walks the object's keys and passes each value to parseField, which
 * ignores unknown keys. serialize writes each key only when its value is non-null, nesting the
 * list inside its own braces.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class UserListWrapper$$JsonObjectMapper extends JsonMapper<UserListWrapper> {
    /**
     * Fetched once at class initialization and shared by all calls.
     */
    private static final JsonMapper<UserList> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERLIST__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserList.class);

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public UserListWrapper parse(JsonParser jsonParser) throws IOException {
        UserListWrapper userListWrapper = new UserListWrapper();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object envelope gives null to the caller.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String currentName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(userListWrapper, currentName, jsonParser);
            jsonParser.skipChildren();
        }
        return userListWrapper;
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void parseField(UserListWrapper userListWrapper, String fieldName, JsonParser jsonParser) throws IOException {
        if ("data".equals(fieldName)) {
            // The parser sits on the data value's first token. The UserList mapper consumes the
            // object through its closing brace, so the following skipChildren in parse does
            // nothing. A non-object data value becomes null.
            userListWrapper.setData(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERLIST__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("kind".equals(fieldName)) {
            // A null or non-scalar kind is stored as null.
            userListWrapper.setKind(jsonParser.getValueAsString(null));
        }
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void serialize(UserListWrapper userListWrapper, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (userListWrapper.getData() != null) {
            jsonGenerator.writeFieldName("data");
            // true wraps the nested list in its own braces after the "data" field name.
            COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERLIST__JSONOBJECTMAPPER.serialize(userListWrapper.getData(), jsonGenerator, true);
        }
        if (userListWrapper.getKind() != null) {
            jsonGenerator.writeStringField("kind", userListWrapper.getKind());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
