// Stand-in for reddit's servers: a subreddit's link flair templates (/api/flairselector) and
// choosing a thread's link flair (/api/selectflair), computed from StubStore. Used by tests and
// the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubStore.Post;
import com.syrevo.android.reddit.stub.StubStore.Sub;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubStore.key;

/** Both routes act for the user the bearer token signs in: 403 without one. */
public final class StubFlairRoutes {

    private final StubStore store;

    private StubFlairRoutes(StubStore store) {
        this.store = store;
    }

    public static void register(StubRedditServer s) {
        StubFlairRoutes a = new StubFlairRoutes(s.store());
        s.route("POST", "api/flairselector", a::selector);
        s.route("POST", "r/{sr}/api/flairselector", a::selector);
        s.route("POST", "api/selectflair", a::select);
        s.route("POST", "r/{sr}/api/selectflair", a::select);
    }

    /**
     * POST /api/flairselector with link (a thread's fullname) or r (a subreddit, for a new
     * thread): the subreddit's templates as "choices", and the thread's flair as "current".
     */
    private Object selector(Req r) {
        if (store.signedIn(r.headers.getFirst("Authorization")) == null) return StubRedditServer.error(403, "Forbidden");
        Post p = post(r.param("link", ""));
        String sr = p != null ? p.sub : r.var("sr") != null ? r.var("sr") : r.param("r", "");
        Sub sub = store.subs.get(key(sr));
        if (sub == null) return StubRedditServer.error(404, "Not Found");
        List<Object> choices = arr();
        for (String[] f : sub.linkFlairs) {
            choices.add(obj("flair_template_id", f[0], "flair_text", f[1], "flair_css_class", f[2],
                    "flair_text_editable", true, "flair_position", "left"));
        }
        return obj("choices", choices, "current", obj("flair_text", p != null ? p.flair : null));
    }

    /**
     * POST /api/selectflair with link, flair_template_id and text: the thread's author or a
     * moderator of its subreddit sets its flair (the text, or the template's when empty); an
     * empty template id removes the flair.
     */
    private Object select(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        Post p = post(r.param("link", ""));
        if (p == null) return errors("NO_THING_ID", "that thing doesn't exist", "link");
        Sub sub = store.subs.get(key(p.sub));
        if (!p.author.equalsIgnoreCase(u.name) && !sub.moderatedBy(u.name)) {
            return StubRedditServer.error(403, "Forbidden");
        }
        String id = r.param("flair_template_id", "");
        if (id.isEmpty()) {
            p.flair = null;
            return obj("json", obj("errors", arr()));
        }
        for (String[] f : sub.linkFlairs) {
            if (f[0].equals(id)) {
                String text = r.param("text", "").trim();
                p.flair = text.isEmpty() ? f[1] : text;
                return obj("json", obj("errors", arr()));
            }
        }
        return errors("BAD_FLAIR_TEMPLATE_ID", "that flair template doesn't exist", "flair_template_id");
    }

    private Post post(String fullname) {
        String name = key(fullname);
        return name.startsWith("t3_") ? store.posts.get(name.substring(3)) : null;
    }

    private static Object errors(String code, String message, String field) {
        return obj("json", obj("errors", Collections.singletonList(Arrays.asList(code, message, field))));
    }
}
