// Stand-in for reddit's servers: replying to a thread or comment (/api/comment), editing one's own
// comment (/api/editusertext) and deleting it (/api/del), for the signed-in user. Used by tests
// and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubStore.Comment;
import com.syrevo.android.reddit.stub.StubStore.Post;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * New comments get fresh fullnames and join the thread's tree under their parent, so the comment
 * pages and /api/morechildren serve them. Deleting keeps the comment in the tree as "[deleted]",
 * as reddit does.
 */
public final class StubReplyRoutes {

    static final String DELETED = "[deleted]";

    private final StubRedditServer server;
    private final StubStore store;

    private StubReplyRoutes(StubRedditServer server) {
        this.server = server;
        this.store = server.store();
    }

    public static void register(StubRedditServer s) {
        StubReplyRoutes a = new StubReplyRoutes(s);
        s.route("POST", "api/comment", a::comment);
        s.route("POST", "api/editusertext", a::edit);
        s.route("POST", "api/del", a::delete);
    }

    /** POST /api/comment with thing_id (t3_ thread or t1_ comment) and text: the new comment. */
    private Object comment(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        String text = r.param("text", "").trim();
        if (text.isEmpty()) return errors("NO_TEXT", "we need something here", "text");
        String parentName = key(r.param("thing_id", ""));
        Post post = null;
        Comment parent = null;
        if (parentName.startsWith("t3_")) {
            post = store.posts.get(parentName.substring(3));
        } else if (parentName.startsWith("t1_")) {
            parent = store.comments.get(parentName.substring(3));
            if (parent != null) post = parent.post;
        }
        if (post == null) return errors("NO_THING_ID", "that thing doesn't exist", "thing_id");
        if (parent != null && DELETED.equals(parent.author)) {
            return errors("DELETED_COMMENT", "that comment has been deleted", "parent");
        }
        Comment c = new Comment();
        c.id = store.newId("c");
        c.post = post;
        c.parent = parent;
        c.author = u.name;
        c.body = r.param("text", "");
        c.ups = 1;
        c.created = store.now();
        store.comments.put(c.id, c);
        (parent != null ? parent.replies : post.replies).add(c);
        return things(c);
    }

    /**
     * POST /api/editusertext with thing_id (the user's own comment, or own self post) and text:
     * the edited comment or thread.
     */
    private Object edit(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        String name = key(r.param("thing_id", ""));
        Post p = name.startsWith("t3_") ? store.posts.get(name.substring(3)) : null;
        Comment c = own(u, name);
        if (c == null && (p == null || !p.self || !p.author.equalsIgnoreCase(u.name))) return StubRedditServer.error(403, "Forbidden");
        String text = r.param("text", "");
        if (text.trim().isEmpty()) return errors("NO_TEXT", "we need something here", "text");
        if (p != null) {
            p.selftext = text;
            p.edited = store.now();
            return obj("json", obj("errors", arr(), "data",
                    obj("things", Collections.singletonList(StubRedditServer.thing("t3", server.post(p))))));
        }
        c.body = text;
        return things(c);
    }

    /** POST /api/del with id (the user's own comment): author and text become "[deleted]". */
    private Object delete(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        String id = r.param("id", "");
        if (!key(id).startsWith("t1_")) return null;
        Comment c = own(u, id);
        if (c == null) return StubRedditServer.error(403, "Forbidden");
        c.author = DELETED;
        c.body = DELETED;
        return obj();
    }

    /** The comment of the fullname, if the user wrote it and it is not deleted. */
    private Comment own(User u, String fullname) {
        String name = key(fullname);
        Comment c = name.startsWith("t1_") ? store.comments.get(name.substring(3)) : null;
        return c != null && c.author.equalsIgnoreCase(u.name) ? c : null;
    }

    private Map<String, Object> things(Comment c) {
        Map<String, Object> d = server.comment(c, c.depth());
        d.put("replies", "");
        return obj("json", obj("errors", arr(), "data",
                obj("things", Collections.singletonList(StubRedditServer.thing("t1", d)))));
    }

    private static Map<String, Object> errors(String code, String message, String field) {
        return obj("json", obj("errors", Collections.singletonList(Arrays.asList(code, message, field))));
    }
}
