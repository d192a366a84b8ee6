/*
 * Maps a thread's video-media object to and from JSON for LoganSquare, using Jackson's streaming
 * parser and generator. parse checks that the parser is on an opening brace. It then walks the
 * keys, moving onto each value and handing it to parseField, which matches seven snake_case keys
 * to setters and ignores any other key. serialize writes the same keys back. It leaves out the
 * three URL strings when they are null, but always writes duration, height, width and is_gif.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ThreadMediaRedditVideo$$JsonObjectMapper extends JsonMapper<ThreadMediaRedditVideo> {
    @Override // com.bluelinelabs.logansquare.JsonMapper
    public ThreadMediaRedditVideo parse(JsonParser jsonParser) throws IOException {
        ThreadMediaRedditVideo threadMediaRedditVideo = new ThreadMediaRedditVideo();
        // A fresh parser has no current token yet, so advance once; otherwise the object check
        // below would fail on the first read.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value such as null, an array or a scalar yields null; skipChildren consumes
        // an array whole so the caller's parser ends up past it.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass starts on a FIELD_NAME token; the nextToken below moves onto that field's
        // value.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String currentName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(threadMediaRedditVideo, currentName, jsonParser);
            // Discards any nested object or array that parseField left unread, for example under
            // an unknown key, so the next loop step lands on a field name; for scalar values it
            // does nothing.
            jsonParser.skipChildren();
        }
        return threadMediaRedditVideo;
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void parseField(ThreadMediaRedditVideo threadMediaRedditVideo, String fieldName, JsonParser jsonParser) throws IOException {
        if ("dash_url".equals(fieldName)) {
            // getValueAsString(null) gives null for a JSON null or a non-scalar value, so a
            // missing stream URL stays null.
            threadMediaRedditVideo.setDashUrl(jsonParser.getValueAsString(null));
        } else if ("duration".equals(fieldName)) {
            // getValueAsLong returns 0 when the value cannot be converted, so "duration": null
            // reads as 0.
            threadMediaRedditVideo.setDuration(jsonParser.getValueAsLong());
        } else if ("fallback_url".equals(fieldName)) {
            threadMediaRedditVideo.setFallbackUrl(jsonParser.getValueAsString(null));
        } else if ("height".equals(fieldName)) {
            threadMediaRedditVideo.setHeight(jsonParser.getValueAsInt());
        } else if ("hls_url".equals(fieldName)) {
            threadMediaRedditVideo.setHlsUrl(jsonParser.getValueAsString(null));
        } else if ("is_gif".equals(fieldName)) {
            // Jackson treats true, a non-zero integer or the string "true" as true; everything
            // else becomes false.
            threadMediaRedditVideo.setIsGif(jsonParser.getValueAsBoolean());
        } else if ("width".equals(fieldName)) {
            threadMediaRedditVideo.setWidth(jsonParser.getValueAsInt());
        }
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void serialize(ThreadMediaRedditVideo threadMediaRedditVideo, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller that has already opened an object write these fields into
        // it.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (threadMediaRedditVideo.getDashUrl() != null) {
            jsonGenerator.writeStringField("dash_url", threadMediaRedditVideo.getDashUrl());
        }
        // Primitives are written even when unset, so a default object serializes as duration 0,
        // height 0 and is_gif false rather than leaving the keys out.
        jsonGenerator.writeNumberField("duration", threadMediaRedditVideo.getDuration());
        if (threadMediaRedditVideo.getFallbackUrl() != null) {
            jsonGenerator.writeStringField("fallback_url", threadMediaRedditVideo.getFallbackUrl());
        }
        jsonGenerator.writeNumberField("height", threadMediaRedditVideo.getHeight());
        if (threadMediaRedditVideo.getHlsUrl() != null) {
            jsonGenerator.writeStringField("hls_url", threadMediaRedditVideo.getHlsUrl());
        }
        jsonGenerator.writeBooleanField("is_gif", threadMediaRedditVideo.isGif());
        jsonGenerator.writeNumberField("width", threadMediaRedditVideo.getWidth());
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
