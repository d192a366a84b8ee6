// Stand-in for reddit's servers: a subreddit's about info and moderators, and multireddit
// listings, computed from StubStore. Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubStore.Multi;
import com.syrevo.android.reddit.stub.StubStore.Sub;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.util.List;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubStore.key;

public final class StubSubredditRoutes {

    private StubSubredditRoutes() {}

    public static void register(StubRedditServer s) {
        StubStore store = s.store();
        s.route("GET", "r/{sr}/about", r -> about(store, r.var("sr"), store.signedIn(r.headers.getFirst("Authorization"))));
        s.route("GET", "r/{sr}/about/moderators", r -> moderators(store, r.var("sr")));
        s.route("GET", "user|u/{user}/m/{multi}", r -> multiListing(s, r, "hot"));
        s.route("GET", "user|u/{user}/m/{multi}/" + StubRedditServer.SORTS, r -> multiListing(s, r, key(r.segments.get(4))));
    }

    /**
     * GET /r/{sr}/about: the subreddit as a t5 thing, with whether the signed-in user subscribes
     * to and moderates it (null signed out); 404 for a name the store does not hold.
     */
    static Object about(StubStore store, String sr, User u) {
        Sub s = store.subs.get(key(sr));
        if (s == null) return StubRedditServer.error(404, "Not Found");
        return StubRedditServer.thing("t5", obj("id", s.id, "name", "t5_" + s.id, "display_name", s.name,
                "display_name_prefixed", "r/" + s.name, "title", StubRedditServer.esc(s.title), "url", "/r/" + s.name + "/",
                "public_description", StubRedditServer.esc(s.description),
                "description", StubRedditServer.esc(s.description), "description_html", StubRedditServer.html(s.description),
                "submit_text", "", "submit_text_html", null, "subscribers", s.subscribers, "accounts_active", 0,
                "created", s.created, "created_utc", s.created, "over18", false, "subreddit_type", "public",
                "user_is_subscriber", u == null ? null : u.subscriptions.contains(key(s.name)),
                "user_is_moderator", u == null ? null : s.moderatedBy(u.name)));
    }

    /** GET /r/{sr}/about/moderators: a UserList of the subreddit's moderators, in the order they were added. */
    static Object moderators(StubStore store, String sr) {
        Sub s = store.subs.get(key(sr));
        if (s == null) return StubRedditServer.error(404, "Not Found");
        List<Object> children = arr();
        for (String name : s.moderators) {
            User u = store.users.get(key(name));
            children.add(obj("name", u != null ? u.name : name, "id", u != null ? "t2_" + u.id : null,
                    "date", s.created, "mod_permissions", List.of("all")));
        }
        return obj("kind", "UserList", "data", obj("children", children));
    }

    /** GET /user/{user}/m/{multi}[/{sort}]: the threads of the multi's subreddits, sorted and paged like a subreddit. */
    static Object multiListing(StubRedditServer s, Req r, String sort) {
        StubStore store = s.store();
        Multi m = store.multis.get(key(r.var("user") + "/" + r.var("multi")));
        if (m == null) return StubRedditServer.error(404, "Not Found");
        return s.page(r, store.sortThreads(store.threads(String.join("+", m.subs)), sort, r.param("t", "day"), false));
    }
}
