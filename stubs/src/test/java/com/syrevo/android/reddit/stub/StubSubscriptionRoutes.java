// Stand-in for reddit's servers: the signed-in user's subreddits (subscribed and moderated),
// subscribing and unsubscribing, and the user's own multireddits, computed from StubStore. Used
// by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubStore.Multi;
import com.syrevo.android.reddit.stub.StubStore.Sub;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubStore.key;

/** Every route acts for the user the bearer token signs in: 403 without one. */
public final class StubSubscriptionRoutes {

    private final StubStore store;

    private StubSubscriptionRoutes(StubStore store) {
        this.store = store;
    }

    public static void register(StubRedditServer s) {
        StubSubscriptionRoutes a = new StubSubscriptionRoutes(s.store());
        s.route("GET", "subreddits/mine", r -> a.mine(r, "subscriber"));
        s.route("GET", "subreddits/mine/subscriber|moderator", r -> a.mine(r, key(r.segments.get(2))));
        s.route("POST", "api/subscribe", a::subscribe);
        s.route("GET", "api/multi/mine", a::multis);
        s.route("GET", "me/m/{multi}", r -> a.myMulti(s, r, "hot"));
        s.route("GET", "me/m/{multi}/" + StubRedditServer.SORTS, r -> a.myMulti(s, r, key(r.segments.get(3))));
    }

    /**
     * GET /subreddits/mine[/subscriber|moderator] with limit and after (a t5_ fullname): the
     * subreddits the user subscribes to or moderates, by name, as a listing of t5 things.
     */
    private Object mine(Req r, String where) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        Predicate<Sub> mine = "moderator".equals(where)
                ? s -> s.moderatedBy(u.name)
                : s -> u.subscriptions.contains(key(s.name));
        List<Sub> subs = new ArrayList<>();
        for (Sub s : store.subs.values()) if (mine.test(s)) subs.add(s);
        subs.sort((a, b) -> key(a.name).compareTo(key(b.name)));
        int start = 0;
        String after = r.param("after", null);
        for (int i = 0; after != null && i < subs.size(); i++) if (after.equals("t5_" + subs.get(i).id)) start = i + 1;
        int end = Math.min(subs.size(), start + r.intParam("limit", 25, 1, 100));
        List<Object> children = arr();
        for (Sub s : subs.subList(start, end)) children.add(StubSubredditRoutes.about(store, s.name, u));
        return StubRedditServer.listing(children, end < subs.size() ? "t5_" + subs.get(end - 1).id : null, null);
    }

    /** POST /api/subscribe with action sub or unsub and sr_name (names, comma-separated). */
    private Object subscribe(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        String action = r.param("action", "");
        if (!action.equals("sub") && !action.equals("unsub")) return StubRedditServer.error(400, "bad request");
        List<Sub> subs = new ArrayList<>();
        for (String name : StubStore.split(r.param("sr_name", ""))) {
            Sub s = store.subs.get(key(name));
            if (s == null) {
                return obj("json", obj("errors", Collections.singletonList(
                        Arrays.asList("SUBREDDIT_NOEXIST", "that subreddit doesn't exist", "sr_name"))));
            }
            subs.add(s);
        }
        if (subs.isEmpty()) return StubRedditServer.error(400, "bad request");
        for (Sub s : subs) {
            boolean changed = action.equals("sub") ? u.subscriptions.add(key(s.name)) : u.subscriptions.remove(key(s.name));
            if (changed) s.subscribers += action.equals("sub") ? 1 : -1;
        }
        return obj();
    }

    /** GET /me/m/{multi}[/{sort}]: the signed-in user's multireddit, listed as /user/{user}/m/{multi} is. */
    private Object myMulti(StubRedditServer s, Req r, String sort) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        r.vars.put("user", u.name);
        return StubSubredditRoutes.multiListing(s, r, sort);
    }

    /** GET /api/multi/mine: the user's multireddits, each a LabeledMulti thing. */
    private Object multis(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        List<Object> out = arr();
        for (Multi m : store.multis.values()) {
            if (!m.owner.equalsIgnoreCase(u.name)) continue;
            List<Object> subs = arr();
            for (String sr : m.subs) subs.add(obj("name", sr));
            out.add(obj("kind", "LabeledMulti", "data", obj("name", m.name, "path", m.path(), "subreddits", subs,
                    "visibility", "private", "can_edit", true, "created", m.created, "created_utc", m.created)));
        }
        return out;
    }
}
