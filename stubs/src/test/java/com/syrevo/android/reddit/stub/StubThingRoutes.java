// Stand-in for reddit's servers: the signed-in user's actions on threads and comments (vote,
// save/unsave, hide/unhide, report, mark/unmark NSFW, inbox replies on/off) and adding a friend.
// Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubStore.Comment;
import com.syrevo.android.reddit.stub.StubStore.Post;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.util.*;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * Every route acts for the user the bearer token signs in (403 without one) on the things named by
 * fullname (t3_ thread, t1_ comment) in "id" (comma-separated for hide/unhide) or "thing_id".
 */
public final class StubThingRoutes {

    private final StubStore store;

    private StubThingRoutes(StubStore store) {
        this.store = store;
    }

    public static void register(StubRedditServer s) {
        StubThingRoutes t = new StubThingRoutes(s.store());
        s.route("POST", "api/vote", r -> t.act(r, t::vote));
        s.route("POST", "api/save", r -> t.act(r, (u, id) -> set(u.saved, id, true)));
        s.route("POST", "api/unsave", r -> t.act(r, (u, id) -> set(u.saved, id, false)));
        s.route("POST", "api/hide", r -> t.act(r, (u, id) -> set(u.hidden, id, true)));
        s.route("POST", "api/unhide", r -> t.act(r, (u, id) -> set(u.hidden, id, false)));
        s.route("POST", "api/report", r -> t.act(r, t::report));
        s.route("POST", "api/marknsfw", r -> t.act(r, (u, id) -> t.nsfw(u, id, true)));
        s.route("POST", "api/unmarknsfw", r -> t.act(r, (u, id) -> t.nsfw(u, id, false)));
        s.route("POST", "api/sendreplies", r -> t.act(r, t::sendReplies));
        s.route("POST", "api/friend", t::friend);
    }

    private interface Action { Object apply(User u, String fullname); }

    /** One action per named thing; an unknown thing is a 400, a thing the user may not change a 403. */
    private Object act(Req r, Action action) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        String ids = r.param("id", r.param("thing_id", ""));
        for (String id : StubStore.split(ids)) {
            if (post(id) == null && comment(id) == null) return StubRedditServer.error(400, "bad request");
        }
        Object out = obj();
        current = r;
        for (String id : StubStore.split(ids)) {
            out = action.apply(u, id);
            if (out != null) return out;
        }
        return ids.isEmpty() ? StubRedditServer.error(400, "bad request") : obj();
    }

    /** The request act() is running (routes run one at a time, under the store's lock). */
    private Req current;

    private Post post(String fullname) {
        return fullname.startsWith("t3_") ? store.posts.get(fullname.substring(3)) : null;
    }

    private Comment comment(String fullname) {
        return fullname.startsWith("t1_") ? store.comments.get(fullname.substring(3)) : null;
    }

    private static Object set(Set<String> set, String id, boolean add) {
        if (add) set.add(id); else set.remove(id);
        return null;
    }

    /** dir 1, -1 or 0 (clears the vote): the old vote is taken back from ups/downs, the new one added. */
    private Object vote(User u, String id) {
        int dir;
        try {
            dir = Integer.parseInt(current.param("dir", ""));
        } catch (NumberFormatException e) {
            dir = 2;
        }
        if (dir < -1 || dir > 1) return StubRedditServer.error(400, "bad request");
        Post p = post(id);
        Comment c = comment(id);
        long created = p != null ? p.created : c.post.created;
        if (store.now() - created > 180L * 86400) {
            return obj("json", obj("errors", Collections.singletonList(Arrays.asList("TOO_OLD", "that's a piece of history now", "id"))));
        }
        Integer old = u.votes.get(id);
        long dUps = (dir == 1 ? 1 : 0) - (old != null && old == 1 ? 1 : 0);
        long dDowns = (dir == -1 ? 1 : 0) - (old != null && old == -1 ? 1 : 0);
        if (p != null) {
            p.ups += dUps;
            p.downs += dDowns;
        } else {
            c.ups += dUps;
            c.downs += dDowns;
        }
        if (dir == 0) u.votes.remove(id); else u.votes.put(id, dir);
        return null;
    }

    /** reason, or reason "other" with other_reason; the report and its reporter are kept under the thing. */
    private Object report(User u, String id) {
        String reason = current.param("reason", "");
        if ("other".equals(reason)) reason = current.param("other_reason", "");
        store.reports.computeIfAbsent(id, k -> new ArrayList<>()).add(reason);
        store.reporters.computeIfAbsent(id, k -> new ArrayList<>()).add(u.name);
        return null;
    }

    /** Only threads; only their author or a moderator of their subreddit may mark them. */
    private Object nsfw(User u, String id, boolean nsfw) {
        Post p = post(id);
        if (p == null) return StubRedditServer.error(400, "bad request");
        if (!p.author.equalsIgnoreCase(u.name) && !store.subs.get(key(p.sub)).moderatedBy(u.name)) {
            return StubRedditServer.error(403, "Forbidden");
        }
        p.nsfw = nsfw;
        return null;
    }

    /** state true or false; only the author of the thing may turn its inbox replies on or off. */
    private Object sendReplies(User u, String id) {
        Post p = post(id);
        Comment c = comment(id);
        if (!(p != null ? p.author : c.author).equalsIgnoreCase(u.name)) return StubRedditServer.error(403, "Forbidden");
        set(u.noInboxReplies, id, !Boolean.parseBoolean(current.param("state", "")));
        return null;
    }

    /** POST /api/friend with name and type "friend" (no container): adds a friend of the signed-in user. */
    private Object friend(Req r) {
        if (!"friend".equals(r.param("type", "")) || r.params.containsKey("container")) return null;
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        User other = store.users.get(key(r.param("name", "")));
        if (other == null) {
            return obj("json", obj("errors", Collections.singletonList(Arrays.asList("USER_DOESNT_EXIST", "that user doesn't exist", "name"))));
        }
        u.friends.putIfAbsent(key(other.name), store.now());
        return obj("json", obj("errors", arr()));
    }
}
