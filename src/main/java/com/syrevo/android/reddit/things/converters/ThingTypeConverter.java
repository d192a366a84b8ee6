/*
 * Turns a JSON object shaped as {"kind": ..., "data": {...}} into a ThingWrapper whose thing is
 * parsed by the mapper registered for that kind. parseThing reads the kind, uses mappersByKind to
 * parse the data object and createThing to make the matching wrapper, then drains the rest of the
 * outer object so the parser ends on its closing brace. Both kind tables must hold the same keys,
 * since only the map is checked before createThing is called. An empty string, an empty object or
 * an unknown kind yields null.
 */
package com.syrevo.android.reddit.things.converters;

import android.text.TextUtils;

import com.syrevo.android.reddit.things.objects.CommentThing$$JsonObjectMapper;
import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.syrevo.android.reddit.things.objects.MessageThing$$JsonObjectMapper;
import com.syrevo.android.reddit.things.objects.MessageThingWrapper;
import com.syrevo.android.reddit.things.objects.RedditThing$$JsonObjectMapper;
import com.syrevo.android.reddit.things.objects.RedditThingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThingWrapper;
import com.syrevo.android.reddit.things.objects.ThreadThing$$JsonObjectMapper;
import com.syrevo.android.reddit.things.objects.ThreadThingWrapper;
import com.syrevo.android.reddit.things.objects.TrophyThing$$JsonObjectMapper;
import com.syrevo.android.reddit.things.objects.TrophyThingWrapper;
import com.syrevo.android.reddit.things.objects.UserThing$$JsonObjectMapper;
import com.syrevo.android.reddit.things.objects.UserThingWrapper;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.HashMap;

public class ThingTypeConverter implements TypeConverter<Object> {

    /**
     * One mapper instance per kind, built once per converter; "t1" and "more" both parse into a
     * CommentThing.
     */
    private final HashMap<String, JsonMapper<? extends Thing>> mappersByKind = new HashMap<>();

    public ThingTypeConverter() {
        mappersByKind.put("t1", new CommentThing$$JsonObjectMapper());
        mappersByKind.put("t2", new UserThing$$JsonObjectMapper());
        mappersByKind.put("t3", new ThreadThing$$JsonObjectMapper());
        mappersByKind.put("t4", new MessageThing$$JsonObjectMapper());
        mappersByKind.put("t5", new RedditThing$$JsonObjectMapper());
        mappersByKind.put("t6", new TrophyThing$$JsonObjectMapper());
        mappersByKind.put("more", new CommentThing$$JsonObjectMapper());
    }

    @Override
    public Object parse(JsonParser jp) throws java.io.IOException {
        return parseThing(jp);
    }

    @Override
    public void serialize(Object object, String name, boolean writeNameField, JsonGenerator jgen) throws java.io.IOException {
        // Any object that is not a ThingWrapper throws ClassCastException here.
        serializeThing((ThingWrapper) object, name, writeNameField, jgen);
    }

    public ThingWrapper parseThing(JsonParser jp) throws java.io.IOException {
        ThingWrapper wrapper = null;

        // A blank string value returns null, and the parser stays on that string token.
        if (jp.getCurrentToken() == JsonToken.VALUE_STRING && TextUtils.isEmpty(jp.getValueAsString())) {
            // Empty string value: no thing to parse
        } else if ((jp.getCurrentToken() != null || jp.nextToken() != null) && jp.getCurrentToken() == JsonToken.START_OBJECT) {
            int objectDepth = 1; // Assume we are already in outer start object
            // For {} the next token is already the closing brace, so there is nothing to drain and
            // the result is null.
            if (jp.nextToken() == JsonToken.END_OBJECT) {
                objectDepth = 0;
            } else if (jp.getCurrentToken() == JsonToken.FIELD_NAME && "kind".equals(jp.getCurrentName())) {
                // nextTextValue gives null when kind is not a string, and no map key is null, so
                // such input falls through to the drain loop.
                final String kind = jp.nextTextValue();
                // The && chain stops early: for an unknown kind the data object's opening brace is
                // not consumed here, and the drain loop then skips it whole.
                if (jp.nextToken() == JsonToken.FIELD_NAME && "data".equals(jp.getCurrentName()) &&
                        mappersByKind.containsKey(kind) && jp.nextToken() == JsonToken.START_OBJECT) {
                    wrapper = createThing(kind);
                    // The data mapper reads through the data object's own closing brace. Example:
                    // for {"kind":"t3","data":{...}} the drain loop next sees one END_OBJECT, and
                    // the depth goes from 1 to 0.
                    wrapper.setThing(mappersByKind.get(kind).parse(jp));
                }
            }

            // Fields after data are passed over: field names and scalars are ignored and nested
            // objects are skipped, so only the outer END_OBJECT lowers the depth.
            while (objectDepth > 0) {
                final JsonToken token = jp.nextToken();
                if (token == JsonToken.END_OBJECT) {
                    --objectDepth;
                } else if (token == JsonToken.START_OBJECT) {
                    jp.skipChildren();
                }
            }
        } else {
            // Any other value gives null; an array is skipped whole so the parser ends on its close.
            jp.skipChildren();
        }

        return wrapper;
    }

    public void serializeThing(ThingWrapper object, String name, boolean writeNameField, JsonGenerator jgen) throws java.io.IOException {
    }

    private ThingWrapper createThing(String kind) {
        if ("t1".equals(kind)) {
            return new CommentThingWrapper();
        } else if ("t2".equals(kind)) {
            return new UserThingWrapper();
        } else if ("t3".equals(kind)) {
            return new ThreadThingWrapper();
        } else if ("t4".equals(kind)) {
            return new MessageThingWrapper();
        } else if ("t5".equals(kind)) {
            return new RedditThingWrapper();
        } else if ("t6".equals(kind)) {
            return new TrophyThingWrapper();
        } else if ("more".equals(kind)) {
            return new CommentThingWrapper();
        }
        // Reached only if a kind is in mappersByKind but missing from this chain.
        throw new IllegalArgumentException("unsupported kind: " + kind);
    }
}
