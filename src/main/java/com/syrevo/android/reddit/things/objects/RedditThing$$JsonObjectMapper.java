/*
 * Converts a RedditThing to and from JSON with Jackson's streaming tokens, as a LoganSquare
 * JsonMapper. parse walks one JSON object key by key and hands each value to parseField, which
 * matches the key against fixed snake_case names and calls the matching setter. Keys that match no
 * name are ignored and their values skipped. serialize writes the same keys back: the numeric and
 * boolean fields every time, and the string and array fields only when they are non-null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RedditThing$$JsonObjectMapper extends JsonMapper<RedditThing> {
    @Override
    public RedditThing parse(JsonParser jsonParser) throws IOException {
        RedditThing instance = new RedditThing();
        // At the top level the parser may not have read anything yet, so it is advanced onto the
        // first token. When called from another mapper, the current token is already the object's
        // start and is left alone.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any non-object value, such as null, an array or a scalar, yields null. skipChildren
        // consumes a whole array or object so the caller's parser stays aligned.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass starts on a field name and the following nextToken moves onto its value, so
        // parseField always sees the value token.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // If parseField left the parser on the start of an object or array it did not read,
            // this jumps to the matching end token so the next nextToken lands on the next key. On
            // scalars, and on the END_ARRAY left by header_size, it does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(RedditThing instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("created".equals(fieldName)) {
            // Jackson's getValueAsLong falls back to 0 for JSON null or text it cannot convert, so
            // a bad "created" value becomes 0 rather than an error.
            instance.setCreated(jsonParser.getValueAsLong());
        }
        else if ("created_utc".equals(fieldName)) {
            instance.setCreatedUtc(jsonParser.getValueAsLong());
        }
        else if ("description".equals(fieldName)) {
            // getValueAsString with a null default turns JSON null into a Java null.
            instance.setDescription(jsonParser.getValueAsString(null));
        }
        else if ("description_html".equals(fieldName)) {
            instance.setDescriptionHtml(jsonParser.getValueAsString(null));
        }
        else if ("display_name".equals(fieldName)) {
            instance.setDisplayName(jsonParser.getValueAsString(null));
        }
        else if ("header_img".equals(fieldName)) {
            instance.setHeaderImg(jsonParser.getValueAsString(null));
        }
        else if ("header_size".equals(fieldName)) {
            // A JSON array such as [320, 80] becomes the list [320, 80] and then long[]{320, 80}.
            // Any other token, including JSON null, stores null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Long> list;
                list = new ArrayList<>();
                // The loop stops with the parser on END_ARRAY, and parse's skipChildren leaves
                // that token in place.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsLong());
                }
                // Unboxes the collected Long values into a primitive array of exactly the parsed
                // length, which is empty for [].
                long[] array = new long[list.size()];
                Iterator<Long> iterator = list.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    Long item = iterator.next();
                    array[index] = item;
                    index++;
                }
                instance.setHeaderSize(array);
            }
            else {
                instance.setHeaderSize((long[]) null);
            }
        }
        else if ("header_title".equals(fieldName)) {
            instance.setHeaderTitle(jsonParser.getValueAsString(null));
        }
        else if ("id".equals(fieldName)) {
            instance.setId(jsonParser.getValueAsString(null));
        }
        else if ("name".equals(fieldName)) {
            instance.setName(jsonParser.getValueAsString(null));
        }
        else if ("over18".equals(fieldName)) {
            // getValueAsBoolean gives true for JSON true or a non-zero number and falls back to
            // false for other values.
            instance.setOver18(jsonParser.getValueAsBoolean());
        }
        else if ("submit_text".equals(fieldName)) {
            instance.setSubmitText(jsonParser.getValueAsString(null));
        }
        else if ("submit_text_html".equals(fieldName)) {
            instance.setSubmitTextHtml(jsonParser.getValueAsString(null));
        }
        else if ("subscribers".equals(fieldName)) {
            instance.setSubscribers(jsonParser.getValueAsLong());
        }
        else if ("title".equals(fieldName)) {
            instance.setTitle(jsonParser.getValueAsString(null));
        }
        else if ("url".equals(fieldName)) {
            instance.setUrl(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(RedditThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Primitive fields are always written, so an unset value still appears, for example
        // "created":0.
        jsonGenerator.writeNumberField("created", object.getCreated());
        jsonGenerator.writeNumberField("created_utc", object.getCreatedUtc());
        // Null strings leave their key out, and parsing that output leaves the field null again.
        if (object.getDescription() != null) {
            jsonGenerator.writeStringField("description", object.getDescription());
        }
        if (object.getDescriptionHtml() != null) {
            jsonGenerator.writeStringField("description_html", object.getDescriptionHtml());
        }
        if (object.getDisplayName() != null) {
            jsonGenerator.writeStringField("display_name", object.getDisplayName());
        }
        if (object.getHeaderImg() != null) {
            jsonGenerator.writeStringField("header_img", object.getHeaderImg());
        }
        // A non-null array is written element by element: an empty one gives "header_size":[], and
        // a null one omits the key.
        long[] lslocalHeaderSize = object.getHeaderSize();
        if (lslocalHeaderSize != null) {
            jsonGenerator.writeFieldName("header_size");
            jsonGenerator.writeStartArray();
            for (long _item : lslocalHeaderSize) {
                jsonGenerator.writeNumber(_item);
            }
            jsonGenerator.writeEndArray();
        }
        if (object.getHeaderTitle() != null) {
            jsonGenerator.writeStringField("header_title", object.getHeaderTitle());
        }
        if (object.getId() != null) {
            jsonGenerator.writeStringField("id", object.getId());
        }
        // The "name" key comes from getName, which is the counterpart of setName in parseField.
        if (object.getName() != null) {
            jsonGenerator.writeStringField("name", object.getName());
        }
        jsonGenerator.writeBooleanField("over18", object.isOver18());
        if (object.getSubmitText() != null) {
            jsonGenerator.writeStringField("submit_text", object.getSubmitText());
        }
        if (object.getSubmitTextHtml() != null) {
            jsonGenerator.writeStringField("submit_text_html", object.getSubmitTextHtml());
        }
        jsonGenerator.writeNumberField("subscribers", object.getSubscribers());
        if (object.getTitle() != null) {
            jsonGenerator.writeStringField("title", object.getTitle());
        }
        if (object.getUrl() != null) {
            jsonGenerator.writeStringField("url", object.getUrl());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
