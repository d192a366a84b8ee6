/*
 * Reads the same kind/data shape through Jackson databind, choosing the wrapper class by kind and
 * reading it with the shared ThingObjectMapper instead of per-kind mappers. It expects the parser
 * on the object's opening brace, because the first nextToken must land on a "kind" field name. Any
 * other layout, or a kind not in classesByKind, returns null.
 */
package com.syrevo.android.reddit.things.deserializers;

import com.syrevo.android.reddit.things.ThingObjectMapper;
import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.syrevo.android.reddit.things.objects.MessageThingWrapper;
import com.syrevo.android.reddit.things.objects.RedditThingWrapper;
import com.syrevo.android.reddit.things.objects.ThingWrapper;
import com.syrevo.android.reddit.things.objects.ThreadThingWrapper;
import com.syrevo.android.reddit.things.objects.TrophyThingWrapper;
import com.syrevo.android.reddit.things.objects.UserThingWrapper;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.HashMap;

@Deprecated
public class ThingWrapperDeserializer extends JsonDeserializer<ThingWrapper> {

    /**
     * Static and shared by all instances; "more" is read as a CommentThingWrapper, just like "t1".
     */
    private static final HashMap<String, Class<? extends ThingWrapper>> classesByKind = new HashMap<String, Class<? extends ThingWrapper>>();

    static {
        classesByKind.put("t1", CommentThingWrapper.class);
        classesByKind.put("t2", UserThingWrapper.class);
        classesByKind.put("t3", ThreadThingWrapper.class);
        classesByKind.put("t4", MessageThingWrapper.class);
        classesByKind.put("t5", RedditThingWrapper.class);
        classesByKind.put("t6", TrophyThingWrapper.class);
        classesByKind.put("more", CommentThingWrapper.class);
    }

    @Override
    public ThingWrapper deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        return parseThing(jp, ctxt);
    }

    public ThingWrapper parseThing(JsonParser jp, DeserializationContext ctxt) throws IOException {
        ThingWrapper wrapper = null;

        if (jp.nextToken() == JsonToken.FIELD_NAME && "kind".equals(jp.getCurrentName())) {
            final String kind = jp.nextTextValue();
            if (jp.nextToken() == JsonToken.FIELD_NAME && "data".equals(jp.getCurrentName()) &&
                    classesByKind.containsKey(kind)) {
                // The parser sits on the "data" field name, so readValue binds from that field
                // onward into the wrapper class chosen by kind.
                wrapper = ThingObjectMapper.getMapper().readValue(jp, classesByKind.get(kind));
            }
        }

        return wrapper;
    }
}
