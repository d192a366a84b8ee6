// Stand-in for reddit's servers: gilding a thread or comment with one of the signed-in user's
// creddits (/api/v1/gold/gild/{fullname}), computed from StubStore. Used by tests and the start
// command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubRedditServer.Resp;
import com.syrevo.android.reddit.stub.StubStore.Comment;
import com.syrevo.android.reddit.stub.StubStore.Post;
import com.syrevo.android.reddit.stub.StubStore.User;

import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubStore.key;

public final class StubGoldRoutes {

    private StubGoldRoutes() {}

    public static void register(StubRedditServer s) {
        StubStore store = s.store();
        s.route("POST", "api/v1/gold/gild/{fullname}", r -> gild(store, r));
    }

    /**
     * POST /api/v1/gold/gild/{fullname}: takes one creddit from the signed-in user and adds one
     * gilding to the thing. Refused (400, success false) with no creddits left, or for the user's
     * own thing; 404 for an unknown thing, 403 signed out.
     */
    static Object gild(StubStore store, Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        String name = key(r.var("fullname"));
        Post p = name.startsWith("t3_") ? store.posts.get(name.substring(3)) : null;
        Comment c = name.startsWith("t1_") ? store.comments.get(name.substring(3)) : null;
        if (p == null && c == null) return StubRedditServer.error(404, "Not Found");
        String author = p != null ? p.author : c.author;
        if (author.equalsIgnoreCase(u.name)) return refuse("CANT_GILD_SELF", "you can't gild your own things");
        if (u.creddits <= 0) return refuse("INSUFFICIENT_CREDDITS", "you don't have any creddits");
        u.creddits--;
        u.gildedGiven.add(name);
        if (p != null) p.gilded++; else c.gilded++;
        return obj("success", true);
    }

    private static Resp refuse(String reason, String explanation) {
        return new Resp(400, obj("success", false, "reason", reason, "explanation", explanation));
    }
}
