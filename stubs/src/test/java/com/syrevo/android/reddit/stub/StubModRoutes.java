// Stand-in for reddit's servers: a moderator's actions on threads and comments (approve, remove,
// spam, distinguish, lock, sticky, contest mode) and banning/unbanning users from a subreddit.
// Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubStore.Comment;
import com.syrevo.android.reddit.stub.StubStore.Post;
import com.syrevo.android.reddit.stub.StubStore.Sub;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.Predicate;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * Every route acts for the user the bearer token signs in, and only if that user moderates the
 * subreddit of the thing (fullname in "id") or the one named: 403 otherwise, 400 for an unknown thing.
 */
public final class StubModRoutes {

    private final StubStore store;

    private StubModRoutes(StubStore store) {
        this.store = store;
    }

    public static void register(StubRedditServer s) {
        StubModRoutes m = new StubModRoutes(s.store());
        s.route("GET", "r/{sr}/about/modqueue", r -> m.modqueue(s, r));
        // approving clears the thing's reports, as on reddit
        s.route("POST", "api/approve", r -> m.act(r, false, (u, p, c) -> {
            m.store.reports.remove(r.param("id", ""));
            m.store.reporters.remove(r.param("id", ""));
            if (p != null) { p.approvedBy = u.name; p.removed = false; p.spam = false; p.removedBy = null; }
            else { c.approvedBy = u.name; c.removed = false; c.spam = false; c.removedBy = null; }
        }));
        // spam is true unless sent as false (either case), as reddit reads it
        s.route("POST", "api/remove", r -> m.act(r, false, (u, p, c) -> {
            boolean spam = !"false".equalsIgnoreCase(r.param("spam", "true"));
            if (p != null) { p.removed = true; p.spam = spam; p.approvedBy = null; p.removedBy = u.name; }
            else { c.removed = true; c.spam = spam; c.approvedBy = null; c.removedBy = u.name; }
        }));
        s.route("POST", "api/distinguish/{how}", r -> m.act(r, false, (u, p, c) -> {
            String how = "no".equals(r.var("how")) ? null : "moderator";
            if (p != null) p.distinguished = how; else c.distinguished = how;
        }));
        s.route("POST", "api/lock", r -> m.act(r, true, (u, p, c) -> p.locked = true));
        s.route("POST", "api/unlock", r -> m.act(r, true, (u, p, c) -> p.locked = false));
        s.route("POST", "api/set_subreddit_sticky", r -> m.act(r, true, (u, p, c) -> p.sticky = Boolean.parseBoolean(r.param("state", ""))));
        s.route("POST", "api/set_contest_mode", r -> m.act(r, true, (u, p, c) -> p.contestMode = Boolean.parseBoolean(r.param("state", ""))));
        s.route("POST", "api/friend", r -> m.ban(r, true));
        s.route("POST", "r/{sr}/api/friend", r -> m.ban(r, true));
        s.route("POST", "api/unfriend", r -> m.ban(r, false));
        s.route("POST", "r/{sr}/api/unfriend", r -> m.ban(r, false));
    }

    private interface Action { void apply(User u, Post p, Comment c); }

    /** One thing by fullname; threadsOnly refuses comments with a 400. */
    private Object act(Req r, boolean threadsOnly, Action action) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        String id = r.param("id", "");
        Post p = id.startsWith("t3_") ? store.posts.get(id.substring(3)) : null;
        Comment c = id.startsWith("t1_") ? store.comments.get(id.substring(3)) : null;
        if (p == null && (c == null || threadsOnly)) return StubRedditServer.error(400, "bad request");
        Sub sub = store.subs.get(key(p != null ? p.sub : c.post.sub));
        if (sub == null || !sub.moderatedBy(u.name)) return StubRedditServer.error(403, "Forbidden");
        action.apply(u, p, c);
        return obj("json", obj("errors", arr()));
    }

    /**
     * GET /r/{sr}/about/modqueue with sort, after and limit: the subreddit's reported, removed and
     * spam threads and comments, for its moderators only (403 for others, 404 for an unknown subreddit);
     * /r/mod/about/modqueue those of every subreddit the signed-in user moderates (403 signed out).
     */
    private Object modqueue(StubRedditServer s, Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        boolean mod = key(r.var("sr")).equals("mod");
        Sub sub = store.subs.get(key(r.var("sr")));
        if (sub == null && !mod) return StubRedditServer.error(404, "Not Found");
        if (u == null || !mod && !sub.moderatedBy(u.name)) return StubRedditServer.error(403, "Forbidden");
        Predicate<String> queued = name -> mod ? store.modmail.isModerator(u.name, name) : name.equals(sub.name);
        return StubUserRoutes.things(s, r,
                p -> queued.test(p.sub) && (p.removed || store.reports.containsKey("t3_" + p.id)),
                c -> queued.test(c.post.sub) && (c.removed || store.reports.containsKey("t1_" + c.id)));
    }

    /**
     * /api/friend or /api/unfriend with name and type "banned", the subreddit from the path
     * (/r/{sr}/api/...) or "container" (its name or t5_ fullname). Other types pass on.
     */
    private Object ban(Req r, boolean add) {
        if (!"banned".equals(r.param("type", ""))) return null;
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        String sr = r.var("sr") != null ? r.var("sr") : r.param("container", "");
        Sub sub = store.subs.get(key(sr));
        if (sub == null) {
            for (Sub s : store.subs.values()) if (sr.equals("t5_" + s.id)) sub = s;
        }
        if (sub == null || !sub.moderatedBy(u.name)) return StubRedditServer.error(403, "Forbidden");
        User other = store.users.get(key(r.param("name", "")));
        if (other == null) {
            return obj("json", obj("errors", Collections.singletonList(Arrays.asList("USER_DOESNT_EXIST", "that user doesn't exist", "name"))));
        }
        if (add) sub.banned.add(key(other.name)); else sub.banned.remove(key(other.name));
        return obj("json", obj("errors", arr()));
    }
}
