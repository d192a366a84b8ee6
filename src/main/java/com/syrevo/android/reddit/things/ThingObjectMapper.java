/*
 * Lazily builds a single shared Jackson ObjectMapper that decodes ThingWrapper through
 * ThingWrapperDeserializer and treats empty strings as null objects.
 */
package com.syrevo.android.reddit.things;

import com.syrevo.android.reddit.things.deserializers.ThingWrapperDeserializer;
import com.syrevo.android.reddit.things.objects.ThingWrapper;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * Produces an ObjectMapper suitable for serializing/deserializing Things.
 */
@Deprecated
public class ThingObjectMapper {

    private static ObjectMapper mapper = null;
    /**
     * Synchronized on the class, so concurrent first calls build the mapper once and every caller
     * gets the same instance.
     */
    public static synchronized ObjectMapper getMapper() {
        if (mapper == null) {
            initMapper();
        }
        return mapper;
    }

    private static void initMapper() {
        // The module is named after the deserializer class with an unknown version; that name and
        // version only identify the module to the mapper.
        SimpleModule thingWrapperModule = new SimpleModule(
                ThingWrapperDeserializer.class.getSimpleName(),
                Version.unknownVersion()
        );
        thingWrapperModule.addDeserializer(
                ThingWrapper.class,
                new ThingWrapperDeserializer()
        );
        // ACCEPT_EMPTY_STRING_AS_NULL_OBJECT binds an empty JSON string to null for object-typed
        // values instead of failing.
        mapper = new ObjectMapper().enable(
                DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT
        ).registerModule(thingWrapperModule);
    }
}
