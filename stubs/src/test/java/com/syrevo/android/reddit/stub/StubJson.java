// Stand-in for reddit's servers: JSON reading and writing for StubRedditServer and StubStore, used
// by tests and the start command. Objects are LinkedHashMaps (key order kept), arrays are Lists.
// Only jackson-core's streaming API is used, so any jackson-core 2.x on the class path serves.
package com.syrevo.android.reddit.stub;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubJson {
    private static final JsonFactory FACTORY = new JsonFactory();

    private StubJson() {}

    /** An object from key/value pairs, in order: obj("kind", "t3", "data", data). */
    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key and value; a key that is not a String throws ClassCastException,
        // and an odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    public static List<Object> arr() { return new ArrayList<>(); }

    public static Object parse(Path file) throws IOException {
        try (JsonParser p = FACTORY.createParser(file.toFile())) {
            p.nextToken();
            return read(p);
        }
    }

    public static Object parse(String text) throws IOException {
        try (JsonParser p = FACTORY.createParser(text)) {
            p.nextToken();
            return read(p);
        }
    }

    private static Object read(JsonParser p) throws IOException {
        JsonToken t = p.getCurrentToken();
        if (t == JsonToken.START_OBJECT) {
            Map<String, Object> m = obj();
            while (p.nextToken() == JsonToken.FIELD_NAME) {
                String name = p.getCurrentName();
                p.nextToken();
                m.put(name, read(p));
            }
            return m;
        } else if (t == JsonToken.START_ARRAY) {
            List<Object> a = arr();
            while (p.nextToken() != JsonToken.END_ARRAY) a.add(read(p));
            return a;
        } else if (t == JsonToken.VALUE_STRING) {
            return p.getText();
        } else if (t == JsonToken.VALUE_NUMBER_INT) {
            // Every integer comes back as a Long, so one beyond long range makes jackson-core's
            // getLongValue throw rather than yield a BigInteger.
            return p.getLongValue();
        } else if (t == JsonToken.VALUE_NUMBER_FLOAT) {
            return p.getDoubleValue();
        } else if (t == JsonToken.VALUE_TRUE || t == JsonToken.VALUE_FALSE) {
            return t == JsonToken.VALUE_TRUE;
        }
        return null;
    }

    public static byte[] write(Object value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JsonGenerator g = FACTORY.createGenerator(out)) {
            write(g, value);
        }
        return out.toByteArray();
    }

    private static void write(JsonGenerator g, Object v) throws IOException {
        if (v instanceof Map) {
            g.writeStartObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                g.writeFieldName(String.valueOf(e.getKey()));
                write(g, e.getValue());
            }
            g.writeEndObject();
        } else if (v instanceof List) {
            g.writeStartArray();
            for (Object o : (List<?>) v) write(g, o);
            g.writeEndArray();
        } else if (v instanceof String) {
            g.writeString((String) v);
        } else if (v instanceof Double || v instanceof Float) {
            g.writeNumber(((Number) v).doubleValue());
        } else if (v instanceof Number) {
            g.writeNumber(((Number) v).longValue());
        } else if (v instanceof Boolean) {
            g.writeBoolean((Boolean) v);
        } else {
            g.writeNull();
        }
    }

    // --- reading fields of parsed objects, with defaults ---

    public static Object get(Object map, String key) {
        return map instanceof Map ? ((Map<?, ?>) map).get(key) : null;
    }

    public static String str(Object map, String key, String def) {
        Object v = get(map, key);
        return v == null ? def : String.valueOf(v);
    }

    public static double num(Object map, String key, double def) {
        Object v = get(map, key);
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }

    public static boolean bool(Object map, String key) {
        return Boolean.TRUE.equals(get(map, key));
    }

    public static List<?> list(Object map, String key) {
        Object v = get(map, key);
        return v instanceof List ? (List<?>) v : Collections.emptyList();
    }
}
