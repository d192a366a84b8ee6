/*
 * Maps a user list whose only JSON key is "children", an array of user objects, for LoganSquare.
 * Each array element is handed to the UserThing mapper. parse walks the object's keys and passes
 * each value to parseField, which builds the array. serialize writes the array back, delegating
 * each non-null element and leaving the key out entirely when the array is null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class UserList$$JsonObjectMapper extends JsonMapper<UserList> {
    /**
     * Looked up once when the class initializes and shared by every parse and serialize call.
     */
    private static final JsonMapper<UserThing> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserThing.class);

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public UserList parse(JsonParser jsonParser) throws IOException {
        UserList userList = new UserList();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String currentName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(userList, currentName, jsonParser);
            jsonParser.skipChildren();
        }
        return userList;
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void parseField(UserList userList, String fieldName, JsonParser jsonParser) throws IOException {
        if ("children".equals(fieldName)) {
            // A non-array value such as null sets children to null; an empty array [] instead
            // gives a zero-length array.
            if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
                userList.setChildren(null);
                return;
            }
            ArrayList arrayList = new java.util.ArrayList();
            // Each element is passed to the UserThing mapper with the parser on the element's
            // first token; the loop stops at the closing bracket.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                arrayList.add(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER.parse(jsonParser));
            }
            // The list is copied into an exact-size array because the setter takes UserThing[];
            // three elements give an array of length 3.
            UserThing[] childrenArray = new UserThing[arrayList.size()];
            arrayList.toArray(childrenArray);
            userList.setChildren(childrenArray);
        }
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void serialize(UserList userList, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        UserThing[] children = userList.getChildren();
        if (children != null) {
            jsonGenerator.writeFieldName("children");
            jsonGenerator.writeStartArray();
            for (UserThing userThing : children) {
                // Null entries are dropped, so [a, null, b] is written as two elements and nulls
                // do not survive a round trip.
                if (userThing != null) {
                    // true makes each element write its own braces inside the array.
                    COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_USERTHING__JSONOBJECTMAPPER.serialize(userThing, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
