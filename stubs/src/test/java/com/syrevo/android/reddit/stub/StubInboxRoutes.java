// Stand-in for reddit's servers: the signed-in user's inbox (private messages and comment replies),
// read state, replies to messages, new messages and blocking a message's author. Used by tests and
// the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubStore.Comment;
import com.syrevo.android.reddit.stub.StubStore.Message;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.util.*;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubRedditServer.esc;
import static com.syrevo.android.reddit.stub.StubRedditServer.html;
import static com.syrevo.android.reddit.stub.StubRedditServer.listing;
import static com.syrevo.android.reddit.stub.StubRedditServer.thing;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * Every route acts on the user the bearer token signs in. The inbox holds the messages sent to the
 * user and the replies to the user's posts and comments, newest first, leaving out authors the
 * user blocks. A message is unread until read_message or read_all_messages; a comment reply is
 * unread until read the same way. "mark=true" on a listing only clears the new-mail flag, which
 * the stand-in does not keep, so it changes nothing here.
 */
public final class StubInboxRoutes {

    private final StubStore store;
    /** Comment replies read, by user key, as comment fullnames. */
    private final Map<String, Set<String>> readReplies;

    private StubInboxRoutes(StubStore store) {
        this.store = store;
        this.readReplies = store.readReplies;
    }

    public static void register(StubRedditServer s) {
        StubInboxRoutes a = new StubInboxRoutes(s.store());
        s.route("GET", "message/inbox|unread|messages|comments|selfreply|mentions|sent", a::listingOf);
        s.route("POST", "api/read_message", r -> a.setRead(r, true));
        s.route("POST", "api/unread_message", r -> a.setRead(r, false));
        s.route("POST", "api/read_all_messages", a::readAll);
        s.route("POST", "api/comment", a::reply);
        s.route("POST", "api/compose", a::compose);
        s.route("POST", "api/block", a::block);
    }

    private static Object forbidden() {
        return StubRedditServer.error(403, "Forbidden");
    }

    private static Map<String, Object> errors(String code, String message, String field) {
        return obj("json", obj("errors", Collections.singletonList(Arrays.asList(code, message, field))));
    }

    /** GET /message/{where} with after and limit. */
    private Object listingOf(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return forbidden();
        String where = key(r.segments.get(1));
        List<Object[]> items = new ArrayList<>(); // {created, fullname, json}
        for (Message m : store.messages.values()) {
            boolean toMe = m.dest.equalsIgnoreCase(u.name), fromMe = m.author.equalsIgnoreCase(u.name);
            boolean wanted;
            switch (where) {
                case "sent": wanted = fromMe; break;
                case "inbox": case "messages": wanted = toMe; break;
                case "unread": wanted = toMe && m.unread; break;
                default: wanted = false;
            }
            if (wanted && (fromMe || !u.blocked.containsKey(key(m.author)))) {
                items.add(new Object[]{m.created, "t4_" + m.id, thing("t4", message(m, !fromMe && m.unread))});
            }
        }
        if (!where.equals("sent") && !where.equals("messages")) {
            Set<String> read = readReplies.getOrDefault(key(u.name), Collections.emptySet());
            for (Comment c : store.comments.values()) {
                String parentAuthor = c.parent != null ? c.parent.author : c.post.author;
                boolean postReply = c.parent == null;
                if (!parentAuthor.equalsIgnoreCase(u.name) || c.author.equalsIgnoreCase(u.name)
                        || u.blocked.containsKey(key(c.author))) continue;
                boolean unread = !read.contains("t1_" + c.id);
                boolean wanted = where.equals("inbox") || (where.equals("unread") && unread)
                        || (where.equals("comments") && !postReply) || (where.equals("selfreply") && postReply);
                if (wanted) items.add(new Object[]{c.created, "t1_" + c.id, thing("t1", reply(c, u, postReply, unread))});
            }
        }
        items.sort(Comparator.comparingLong((Object[] i) -> (Long) i[0]).reversed());
        int limit = r.intParam("limit", 25, 1, 100), start = 0;
        String after = r.param("after", null);
        if (after != null) {
            for (int i = 0; i < items.size(); i++) if (items.get(i)[1].equals(after)) start = i + 1;
        }
        int end = Math.min(items.size(), start + limit);
        List<Object> children = new ArrayList<>();
        for (Object[] i : items.subList(start, end)) children.add(i[2]);
        return listing(children, end < items.size() ? (String) items.get(end - 1)[1] : null, null);
    }

    private Map<String, Object> message(Message m, boolean unread) {
        return obj("id", m.id, "name", "t4_" + m.id, "author", m.author, "dest", m.dest, "subject", esc(m.subject),
                "body", esc(m.body), "body_html", html(m.body), "created", m.created, "created_utc", m.created,
                "new", unread, "was_comment", false, "parent_id", m.parentId, "context", "", "subreddit", null);
    }

    private Map<String, Object> reply(Comment c, User u, boolean postReply, boolean unread) {
        return obj("id", c.id, "name", "t1_" + c.id, "author", c.author, "dest", u.name,
                "subject", postReply ? "post reply" : "comment reply", "link_title", esc(c.post.title),
                "body", esc(c.body), "body_html", html(c.body), "created", c.created, "created_utc", c.created,
                "new", unread, "was_comment", true, "parent_id", c.parentName(), "subreddit", c.post.sub,
                "context", "/r/" + c.post.sub + "/comments/" + c.post.id + "/_/" + c.id + "/?context=3");
    }

    /** POST /api/read_message and /api/unread_message with id: fullnames, comma-separated, of items sent to the user. */
    private Object setRead(Req r, boolean read) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return forbidden();
        Set<String> readSet = readReplies.computeIfAbsent(key(u.name), k -> new HashSet<>());
        for (String fullname : r.param("id", "").split(",")) {
            fullname = key(fullname.trim());
            if (fullname.startsWith("t4_")) {
                Message m = store.messages.get(fullname.substring(3));
                if (m != null && m.dest.equalsIgnoreCase(u.name)) m.unread = !read;
            } else if (fullname.startsWith("t1_") && store.comments.containsKey(fullname.substring(3))) {
                if (read) readSet.add(fullname); else readSet.remove(fullname);
            }
        }
        return obj();
    }

    /** POST /api/read_all_messages: every message and comment reply to the user is read. */
    private Object readAll(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return forbidden();
        for (Message m : store.messages.values()) if (m.dest.equalsIgnoreCase(u.name)) m.unread = false;
        Set<String> readSet = readReplies.computeIfAbsent(key(u.name), k -> new HashSet<>());
        for (Comment c : store.comments.values()) {
            String parentAuthor = c.parent != null ? c.parent.author : c.post.author;
            if (parentAuthor.equalsIgnoreCase(u.name)) readSet.add("t1_" + c.id);
        }
        return obj();
    }

    /**
     * POST /api/comment with thing_id of a message (t4) and text: a reply in the conversation, to
     * the other party. Other parents are passed on to other routes.
     */
    private Object reply(Req r) {
        String parent = key(r.param("thing_id", ""));
        if (!parent.startsWith("t4_")) return null;
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return forbidden();
        Message p = store.messages.get(parent.substring(3));
        if (p == null || !(p.dest.equalsIgnoreCase(u.name) || p.author.equalsIgnoreCase(u.name))) {
            return errors("NO_THING_ID", "that message doesn't exist", "parent");
        }
        String text = r.param("text", "");
        if (text.trim().isEmpty()) return errors("NO_TEXT", "we need something here", "text");
        Message m = new Message();
        m.id = store.newId("m");
        m.author = u.name;
        m.dest = p.author.equalsIgnoreCase(u.name) ? p.dest : p.author;
        m.subject = p.subject.startsWith("re: ") ? p.subject : "re: " + p.subject;
        m.body = text;
        m.parentId = "t4_" + p.id;
        m.created = store.now();
        m.unread = true;
        store.messages.put(m.id, m);
        return obj("json", obj("errors", arr(), "data", obj("things",
                Collections.singletonList(thing("t4", message(m, false))))));
    }

    /** POST /api/compose with to, subject, text: a new message from the user. */
    private Object compose(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return errors("USER_REQUIRED", "please login to do that", null);
        User to = store.users.get(key(r.param("to", "")));
        if (to == null) return errors("USER_DOESNT_EXIST", "that user doesn't exist", "to");
        String subject = r.param("subject", ""), text = r.param("text", "");
        if (subject.trim().isEmpty()) return errors("NO_SUBJECT", "please enter a subject", "subject");
        if (text.trim().isEmpty()) return errors("NO_TEXT", "we need something here", "text");
        Message m = new Message();
        m.id = store.newId("m");
        m.author = u.name;
        m.dest = to.name;
        m.subject = subject;
        m.body = text;
        m.created = store.now();
        m.unread = true;
        store.messages.put(m.id, m);
        return obj("json", obj("errors", arr()));
    }

    /** POST /api/block with id: the fullname of a message or comment reply whose author the user blocks. */
    private Object block(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return forbidden();
        String id = key(r.param("id", ""));
        String author = null;
        if (id.startsWith("t4_") && store.messages.containsKey(id.substring(3))) author = store.messages.get(id.substring(3)).author;
        if (id.startsWith("t1_") && store.comments.containsKey(id.substring(3))) author = store.comments.get(id.substring(3)).author;
        if (author == null || author.equalsIgnoreCase(u.name) || !store.users.containsKey(key(author))) {
            return StubRedditServer.error(400, "bad request");
        }
        u.blocked.putIfAbsent(key(author), store.now());
        return obj();
    }

    /** Unread messages and comment replies in the user's inbox, as /message/unread lists them. */
    static int unreadCount(StubStore store, User u) {
        int n = 0;
        for (Message m : store.messages.values()) {
            if (m.unread && m.dest.equalsIgnoreCase(u.name) && !u.blocked.containsKey(key(m.author))) n++;
        }
        Set<String> read = store.readReplies.getOrDefault(key(u.name), Collections.emptySet());
        for (Comment c : store.comments.values()) {
            String parentAuthor = c.parent != null ? c.parent.author : c.post.author;
            if (parentAuthor.equalsIgnoreCase(u.name) && !c.author.equalsIgnoreCase(u.name)
                    && !u.blocked.containsKey(key(c.author)) && !read.contains("t1_" + c.id)) n++;
        }
        return n;
    }
}
