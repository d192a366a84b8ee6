/*
 * Maps a JSON object carrying an "images" array to and from ThreadMediaPreview. Each array element
 * is parsed or serialized by the ThreadMediaPreviewImage mapper obtained through
 * JsonMapperLoaderImpl. parse follows the usual walk: advance to the object's start, hand each
 * key's value to parseField, then skip any unread children. A non-array "images" value gives a
 * null list, and a null list leaves the key out of the output.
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

public final class ThreadMediaPreview$$JsonObjectMapper extends JsonMapper<ThreadMediaPreview> {
    @Override
    public ThreadMediaPreview parse(JsonParser jsonParser) throws IOException {
        ThreadMediaPreview instance = new ThreadMediaPreview();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(ThreadMediaPreview instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("images".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<ThreadMediaPreviewImage> list;
                list = new ArrayList<>();
                // Each nextToken lands on one element's first token, and whatever the element
                // mapper returns for it, null included, is added to the list.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGE__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.setImages(list);
            }
            else {
                // JSON null, or any scalar or object, in place of the array clears images to null
                // instead of leaving an empty list.
                instance.setImages((ArrayList<ThreadMediaPreviewImage>) null);
            }
        }
    }

    @Override
    public void serialize(ThreadMediaPreview object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        List<ThreadMediaPreviewImage> lslocalimages = object.getImages();
        if (lslocalimages != null) {
            jsonGenerator.writeFieldName("images");
            jsonGenerator.writeStartArray();
            // Null elements are skipped when writing, so a list of [a, null, b] is written as a
            // two-element array.
            for (ThreadMediaPreviewImage lPerson : lslocalimages) {
                if (lPerson != null) {
                    JsonMapperLoaderImpl.COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGE__JSONOBJECTMAPPER.serialize(lPerson, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
