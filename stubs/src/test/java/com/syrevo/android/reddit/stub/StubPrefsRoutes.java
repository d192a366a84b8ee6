// Stand-in for reddit's servers: the signed-in user's account preferences (/api/v1/me/prefs),
// read and changed the way the app's preference sync does. Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubRedditServer.Resp;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.syrevo.android.reddit.stub.StubJson.obj;

/**
 * Every user starts from the site's default preferences (seed "prefs"); a PATCH changes the
 * user's own values, which later GETs return. Only known preferences are taken, each with a value
 * of its default's type (true/false, a number or a string); otherwise nothing is changed.
 */
public final class StubPrefsRoutes {

    private final StubStore store;

    private StubPrefsRoutes(StubStore store) {
        this.store = store;
    }

    public static void register(StubRedditServer s) {
        StubPrefsRoutes p = new StubPrefsRoutes(s.store());
        s.route("GET", "api/v1/me/prefs", p::get);
        s.route("PATCH", "api/v1/me/prefs", p::patch);
    }

    /** The user's preferences: the defaults with the user's own values over them. */
    public Map<String, Object> prefsOf(User u) {
        Map<String, Object> out = new LinkedHashMap<>(store.defaultPrefs);
        out.putAll(u.prefs);
        return out;
    }

    /** GET /api/v1/me/prefs. */
    private Object get(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(401, "Unauthorized");
        return prefsOf(u);
    }

    /** PATCH /api/v1/me/prefs with a JSON object of the preferences to change; answers all of them. */
    private Object patch(Req r) throws Exception {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(401, "Unauthorized");
        Object changes = StubJson.parse(new String(r.body, StandardCharsets.UTF_8));
        if (!(changes instanceof Map)) return bad("body is not a JSON object", null);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) changes).entrySet()) {
            Object def = store.defaultPrefs.get(String.valueOf(e.getKey()));
            Object v = e.getValue();
            boolean sameType = def instanceof Boolean ? v instanceof Boolean
                    : def instanceof Number ? v instanceof Number : def instanceof String && v instanceof String;
            if (!sameType) return bad("invalid value", String.valueOf(e.getKey()));
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) changes).entrySet()) u.prefs.put(String.valueOf(e.getKey()), e.getValue());
        return prefsOf(u);
    }

    private static Resp bad(String explanation, String field) {
        return new Resp(400, obj("explanation", explanation, "fields", field, "reason", "BAD_REQUEST"));
    }
}
