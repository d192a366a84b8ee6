// Stand-in for the push server behind new-post notifications (host push.example), served beside
// the reddit stand-in: it keeps, for each device push token, the subreddits it is subscribed to.
// Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubRedditServer.Resp;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * POST /app/newposts/subscriptions with {"token": ..., "subreddits": [...]} makes the token's
 * subscriptions exactly the subreddits it can take: a seeded subreddit is taken; "all" and
 * "popular" are refused as high traffic; any other name is refused as unknown. The answer has the
 * overall success and one result per subreddit sent.
 */
public final class StubPushRoutes {

    static final String HOST = "push.example";

    /** Subscribed subreddit names by push token. */
    public final Map<String, Set<String>> subscriptions = new LinkedHashMap<>();
    private final StubStore store;

    private StubPushRoutes(StubStore store) {
        this.store = store;
    }

    public static StubPushRoutes register(StubRedditServer s) {
        StubPushRoutes p = new StubPushRoutes(s.store());
        s.route("POST", "app/newposts/subscriptions", p::subscribe);
        return p;
    }

    private Object subscribe(Req r) throws Exception {
        if (!StubMediaRoutes.host(r).equals(HOST)) return null;
        Object body = StubJson.parse(new String(r.body, StandardCharsets.UTF_8));
        String token = StubJson.str(body, "token", "");
        if (token.isEmpty() || !(StubJson.get(body, "subreddits") instanceof List)) {
            return new Resp(400, obj("success", false));
        }
        Set<String> taken = new LinkedHashSet<>();
        List<Object> results = arr();
        for (Object name : StubJson.list(body, "subreddits")) {
            String sr = String.valueOf(name);
            Map<String, Object> result = obj("subreddit", sr);
            if (store.subs.containsKey(key(sr))) {
                taken.add(store.subs.get(key(sr)).name);
                result.put("success", true);
            } else if (key(sr).equals("all") || key(sr).equals("popular")) {
                result.put("success", false);
                result.put("errors", obj("blacklisted_reason_code", "high_traffic",
                        "blacklisted_reason_description", "too many new posts", "last_status_code", 200));
            } else {
                result.put("success", false);
                result.put("errors", obj("blacklisted_reason_code", "unknown_subreddit",
                        "blacklisted_reason_description", "no such subreddit", "last_status_code", 404));
            }
            results.add(result);
        }
        subscriptions.put(token, taken);
        return obj("success", true, "results", results);
    }
}
