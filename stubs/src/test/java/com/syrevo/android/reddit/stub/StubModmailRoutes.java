// Stand-in for reddit's servers: new modmail (/api/mod/conversations...): conversation listings by
// state, subreddit and sort with paging, one conversation with its user, replies, new
// conversations, read state, archiving, highlighting and muting, computed from StubModmailStore.
// Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubModmailStore.Conversation;
import com.syrevo.android.reddit.stub.StubModmailStore.Entry;
import com.syrevo.android.reddit.stub.StubModmailStore.Mute;
import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubRedditServer.Resp;
import com.syrevo.android.reddit.stub.StubStore.Comment;
import com.syrevo.android.reddit.stub.StubStore.Post;
import com.syrevo.android.reddit.stub.StubStore.Sub;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.time.Instant;
import java.util.*;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubModmailStore.*;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * Every route acts for the user the bearer token signs in (403 without one) and sees only the
 * conversations of subreddits that user moderates: listings leave the others out, and a
 * conversation of another subreddit is refused with 403. Dates are ISO 8601 in UTC. Refused
 * input is a 400 with reddit's "fields", "explanation", "message" and "reason".
 */
public final class StubModmailRoutes {

    private static final String BASE = "api/mod/conversations";

    private final StubStore store;
    private final StubModmailStore modmail;

    private StubModmailRoutes(StubStore store) {
        this.store = store;
        this.modmail = store.modmail = new StubModmailStore(store, StubJson.list(store.seedRoot, "modmail"));
    }

    public static void register(StubRedditServer s) {
        StubModmailRoutes m = new StubModmailRoutes(s.store());
        s.route("GET", BASE + "/subreddits", m::subreddits);
        s.route("GET", BASE + "/unread/count", m::unreadCount);
        s.route("POST", BASE + "/read", r -> m.setRead(r, true));
        s.route("POST", BASE + "/unread", r -> m.setRead(r, false));
        s.route("POST", BASE + "/bulk/read", m::bulkRead);
        s.route("GET", BASE, m::listing);
        s.route("POST", BASE, m::create);
        s.route("GET", BASE + "/{id}", r -> m.act(r, false, (u, c) -> {
            if (Boolean.parseBoolean(r.param("markRead", "false"))) c.readBy.add(key(u.name));
            return null;
        }));
        s.route("POST", BASE + "/{id}", r -> m.act(r, false, (u, c) -> m.reply(r, u, c)));
        s.route("POST", BASE + "/{id}/archive", r -> m.act(r, true, (u, c) -> {
            if (c.state != ARCHIVED) { c.state = ARCHIVED; m.modmail.action(c, u, ARCHIVE); }
            return null;
        }));
        s.route("POST", BASE + "/{id}/unarchive", r -> m.act(r, true, (u, c) -> {
            if (c.state == ARCHIVED) { c.state = m.answered(c) ? IN_PROGRESS : NEW; m.modmail.action(c, u, UNARCHIVE); }
            return null;
        }));
        s.route("POST,DELETE", BASE + "/{id}/highlight", r -> m.act(r, false, (u, c) -> {
            boolean on = r.method.equals("POST");
            if (c.highlighted != on) { c.highlighted = on; m.modmail.action(c, u, on ? HIGHLIGHT : UNHIGHLIGHT); }
            return null;
        }));
        s.route("POST", BASE + "/{id}/mute", r -> m.act(r, true, (u, c) -> m.mute(r, u, c, true)));
        s.route("POST", BASE + "/{id}/unmute", r -> m.act(r, true, (u, c) -> m.mute(r, u, c, false)));
    }

    private interface Action { Object apply(User u, Conversation c); }

    private static Resp forbidden() { return StubRedditServer.error(403, "Forbidden"); }

    static Resp badRequest(String reason, String explanation, String field) {
        return new Resp(400, obj("fields", Collections.singletonList(field), "explanation", explanation,
                "message", "Bad Request", "reason", reason));
    }

    private User user(Req r) { return store.signedIn(r.headers.getFirst("Authorization")); }

    /**
     * One conversation by {id}, as its moderator: the action's own answer if it refuses, else the
     * conversation after it. withUserOnly refuses mod discussions and notifications with a 400.
     */
    private Object act(Req r, boolean withUserOnly, Action action) {
        User u = user(r);
        if (u == null) return forbidden();
        Conversation c = modmail.conversations.get(r.var("id"));
        if (c == null) return StubRedditServer.error(404, "Not Found");
        if (!modmail.isModerator(u.name, c.sub)) return forbidden();
        if (withUserOnly && c.participant == null) {
            return badRequest("CANT_ACT_ON_MOD_CONVERSATION", "this conversation has no user", "conversation_id");
        }
        Object refused = action.apply(u, c);
        return refused != null ? refused : single(c, u);
    }

    /** Whether a moderator has answered the user (not counting private notes). */
    private boolean answered(Conversation c) {
        for (Entry e : c.entries) {
            if (e.action < 0 && !e.internal && modmail.isModerator(e.author, c.sub)) return true;
        }
        return false;
    }

    /** The conversations the user may see, of the subreddits in "entity" (all moderated when empty), in a view. */
    private List<Conversation> visible(User u, String entity, String state) {
        Set<String> subs = new HashSet<>();
        for (String name : StubStore.split(entity)) subs.add(key(name));
        List<Conversation> out = new ArrayList<>();
        for (Conversation c : modmail.conversations.values()) {
            if (modmail.isModerator(u.name, c.sub) && (subs.isEmpty() || subs.contains(key(c.sub))) && inView(c, state)) {
                out.add(c);
            }
        }
        return out;
    }

    /** GET /api/mod/conversations with entity, state, sort (recent, mod, user, unread), after and limit. */
    private Object listing(Req r) {
        User u = user(r);
        if (u == null) return forbidden();
        List<Conversation> list = visible(u, r.param("entity", ""), key(r.param("state", "all")));
        Comparator<Conversation> byRecent = Comparator.comparingLong((Conversation c) -> c.lastUpdated).reversed();
        Comparator<Conversation> order;
        switch (key(r.param("sort", "recent"))) {
            case "mod": order = Comparator.comparingLong((Conversation c) -> c.lastModUpdate).reversed(); break;
            case "user": order = Comparator.comparingLong((Conversation c) -> c.lastUserUpdate).reversed(); break;
            case "unread": order = Comparator.comparing((Conversation c) -> !c.isUnreadFor(u)); break;
            default: order = byRecent;
        }
        list.sort(order.thenComparing(byRecent));
        int start = 0, limit = r.intParam("limit", 25, 1, 100);
        String after = r.param("after", null);
        if (after != null) {
            for (int i = 0; i < list.size(); i++) if (list.get(i).id.equals(after)) start = i + 1;
        }
        Map<String, Object> conversations = obj(), messages = obj();
        List<Object> ids = arr();
        for (Conversation c : list.subList(start, Math.min(list.size(), start + limit))) {
            conversations.put(c.id, conversation(c, u));
            ids.add(c.id);
            Entry last = null;
            for (Entry e : c.entries) if (e.action < 0) last = e;
            if (last != null) messages.put(last.id, message(last, c));
        }
        return obj("conversations", conversations, "conversationIds", ids, "messages", messages, "viewerId", "t2_" + u.id);
    }

    /** POST /api/mod/conversations with srName, to, subject, body, isAuthorHidden: a new conversation with a user. */
    private Object create(Req r) {
        User u = user(r);
        if (u == null) return forbidden();
        Sub sub = store.subs.get(key(r.param("srName", "")));
        if (sub == null) return badRequest("SUBREDDIT_NOEXIST", "that subreddit doesn't exist", "srName");
        if (!modmail.isModerator(u.name, sub.name)) return forbidden();
        User to = store.users.get(key(r.param("to", "")));
        if (to == null) return badRequest("USER_DOESNT_EXIST", "that user doesn't exist", "to");
        String subject = r.param("subject", "").trim(), body = r.param("body", "");
        if (subject.isEmpty()) return badRequest("NO_SUBJECT", "please enter a subject", "subject");
        if (body.trim().isEmpty()) return badRequest("NO_TEXT", "we need something here", "body");
        Conversation c = new Conversation();
        c.id = store.newId("");
        c.sub = sub.name;
        c.subject = subject;
        c.participant = to.name;
        modmail.conversations.put(c.id, c);
        modmail.add(c, modmail.message(c, u.name, body, store.now(), false, Boolean.parseBoolean(r.param("isAuthorHidden", "false"))));
        return single(c, u);
    }

    /** POST /api/mod/conversations/{id} with body, isAuthorHidden, isInternal: a moderator's reply. */
    private Object reply(Req r, User u, Conversation c) {
        String body = r.param("body", "");
        if (body.trim().isEmpty()) return badRequest("NO_TEXT", "we need something here", "body");
        boolean internal = Boolean.parseBoolean(r.param("isInternal", "false"));
        boolean hidden = !internal && Boolean.parseBoolean(r.param("isAuthorHidden", "false"));
        modmail.add(c, modmail.message(c, u.name, body, store.now(), internal, hidden));
        return null;
    }

    /** POST .../mute with num_hours (72, 168 or 672) and .../unmute: the participant in the conversation's subreddit. */
    private Object mute(Req r, User u, Conversation c, boolean on) {
        String k = key(c.sub + "/" + c.participant);
        if (on) {
            int hours = r.intParam("num_hours", 72, 1, 24 * 365);
            Mute m = modmail.mutes.computeIfAbsent(k, x -> new Mute());
            m.until = store.now() + hours * 3600L;
            m.reason = "muted from modmail by u/" + u.name;
            m.count++;
            modmail.action(c, u, MUTE);
        } else if (modmail.muteOf(c.sub, c.participant) != null) {
            modmail.mutes.get(k).until = 0;
            modmail.action(c, u, UNMUTE);
        }
        return null;
    }

    /** POST .../read and .../unread with conversationIds, comma-separated. */
    private Object setRead(Req r, boolean read) {
        User u = user(r);
        if (u == null) return forbidden();
        for (String id : StubStore.split(r.param("conversationIds", ""))) {
            Conversation c = modmail.conversations.get(id);
            if (c == null || !modmail.isModerator(u.name, c.sub)) continue;
            if (read) c.readBy.add(key(u.name)); else c.readBy.remove(key(u.name));
        }
        return obj();
    }

    /** POST .../bulk/read with entity and state: every conversation of the view read. */
    private Object bulkRead(Req r) {
        User u = user(r);
        if (u == null) return forbidden();
        List<Object> ids = arr();
        for (Conversation c : visible(u, r.param("entity", ""), key(r.param("state", "all")))) {
            if (c.readBy.add(key(u.name))) ids.add(c.id);
        }
        return obj("conversation_ids", ids);
    }

    /** GET .../unread/count: the user's unread conversations per view. */
    private Object unreadCount(Req r) {
        User u = user(r);
        if (u == null) return forbidden();
        Map<String, Object> out = obj();
        for (String state : new String[]{"new", "inprogress", "archived", "highlighted", "mod", "notifications", "appeals", "join_requests"}) {
            int n = 0;
            for (Conversation c : visible(u, "", state)) if (c.isUnreadFor(u)) n++;
            out.put(state, n);
        }
        return out;
    }

    /** GET .../subreddits: the subreddits whose modmail the user reads, by fullname. */
    private Object subreddits(Req r) {
        User u = user(r);
        if (u == null) return forbidden();
        Map<String, Object> subs = obj();
        for (Sub s : modmail.moderated(u)) {
            long updated = s.created;
            for (Conversation c : modmail.conversations.values()) if (c.sub.equals(s.name)) updated = Math.max(updated, c.lastUpdated);
            // icon is always empty here, whereas reddit sends the subreddit's icon URL.
            subs.put("t5_" + s.id, obj("id", "t5_" + s.id, "name", s.name, "displayName", s.name,
                    "subscribers", s.subscribers, "lastUpdated", iso(updated), "icon", ""));
        }
        return obj("subreddits", subs);
    }

    // --- JSON shapes ---

    static String iso(long epochSeconds) {
        // Dates here are whole seconds, e.g. 0 gives 1970-01-01T00:00:00+00:00, while reddit's
        // modmail dates also carry microseconds.
        return Instant.ofEpochSecond(epochSeconds).toString().replace("Z", "+00:00");
    }

    /** New modmail sends message bodies as plain HTML, not escaped as listings do. */
    private static String rawHtml(String markdown) {
        return StubRedditServer.html(markdown).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private Map<String, Object> participant(String name, Conversation c, boolean hidden) {
        User pu = name != null ? store.users.get(key(name)) : null;
        boolean isParticipant = name != null && name.equalsIgnoreCase(c.participant);
        // isAdmin and isDeleted are always false here, while reddit sets them for admin and
        // deleted authors.
        return obj("name", name, "id", pu != null ? "t2_" + pu.id : null, "isMod", modmail.isModerator(name, c.sub),
                "isAdmin", false, "isOp", isParticipant, "isParticipant", isParticipant, "isHidden", hidden, "isDeleted", false);
    }

    private Map<String, Object> conversation(Conversation c, User viewer) {
        List<Object> objIds = arr(), authors = arr();
        Set<String> seen = new HashSet<>();
        for (Entry e : c.entries) {
            objIds.add(obj("id", e.id, "key", e.action < 0 ? "messages" : "modActions"));
            if (e.action < 0 && seen.add(key(e.author))) authors.add(participant(e.author, c, false));
        }
        Sub s = store.subs.get(key(c.sub));
        return obj("id", c.id, "subject", c.subject, "isAuto", c.auto, "isHighlighted", c.highlighted,
                "isInternal", c.internal, "isRepliable", true, "state", c.state, "numMessages", c.numMessages(),
                "lastUpdated", iso(c.lastUpdated), "lastUnread", c.isUnreadFor(viewer) ? iso(c.lastUpdated) : null,
                "lastModUpdate", c.lastModUpdate > 0 ? iso(c.lastModUpdate) : null,
                "lastUserUpdate", c.lastUserUpdate > 0 ? iso(c.lastUserUpdate) : null,
                "owner", obj("displayName", s.name, "type", "subreddit", "id", "t5_" + s.id),
                "participant", c.participant != null ? participant(c.participant, c, false) : obj(),
                "authors", authors, "objIds", objIds);
    }

    private Map<String, Object> message(Entry e, Conversation c) {
        return obj("id", e.id, "author", participant(e.author, c, e.hidden), "body", rawHtml(e.body),
                "bodyMarkdown", e.body, "date", iso(e.date), "isInternal", e.internal);
    }

    /** The answer about one conversation: it, its messages and mod actions by id, and its user. */
    private Map<String, Object> single(Conversation c, User viewer) {
        Map<String, Object> messages = obj(), actions = obj();
        for (Entry e : c.entries) {
            if (e.action < 0) messages.put(e.id, message(e, c));
            else actions.put(e.id, obj("id", e.id, "date", iso(e.date), "actionTypeId", e.action,
                    "author", participant(e.author, c, false)));
        }
        return obj("conversation", conversation(c, viewer), "messages", messages, "modActions", actions,
                "user", userInfo(c));
    }

    /**
     * The participant as moderators see them: their newest posts and comments in the
     * conversation's subreddit, their other conversations with it, and their mute and ban there.
     */
    private Map<String, Object> userInfo(Conversation c) {
        User pu = c.participant != null ? store.users.get(key(c.participant)) : null;
        if (pu == null) return null;
        Map<String, Object> posts = obj(), comments = obj(), convos = obj();
        List<Post> userPosts = new ArrayList<>();
        for (Post p : store.posts.values()) if (p.author.equalsIgnoreCase(pu.name) && p.sub.equalsIgnoreCase(c.sub)) userPosts.add(p);
        userPosts.sort(Comparator.comparingLong((Post p) -> p.created).reversed());
        for (Post p : userPosts.subList(0, Math.min(10, userPosts.size()))) {
            posts.put("t3_" + p.id, obj("title", p.title, "permalink", "https://www.reddit.com" + StubRedditServer.permalink(p), "date", iso(p.created)));
        }
        List<Comment> userComments = new ArrayList<>();
        for (Comment cm : store.comments.values()) if (cm.author.equalsIgnoreCase(pu.name) && cm.post.sub.equalsIgnoreCase(c.sub)) userComments.add(cm);
        userComments.sort(Comparator.comparingLong((Comment cm) -> cm.created).reversed());
        for (Comment cm : userComments.subList(0, Math.min(10, userComments.size()))) {
            comments.put("t1_" + cm.id, obj("comment", cm.body, "title", cm.post.title,
                    "permalink", "https://www.reddit.com" + StubRedditServer.permalink(cm.post) + cm.id + "/", "date", iso(cm.created)));
        }
        for (Conversation other : modmail.conversations.values()) {
            if (other != c && other.sub.equals(c.sub) && pu.name.equalsIgnoreCase(other.participant)) {
                convos.put(other.id, obj("id", other.id, "subject", other.subject,
                        "permalink", "https://mod.reddit.com/mail/perma/" + other.id, "date", iso(other.lastUpdated)));
            }
        }
        Mute mute = modmail.muteOf(c.sub, pu.name);
        Mute past = modmail.mutes.get(key(c.sub + "/" + pu.name));
        boolean banned = store.subs.get(key(c.sub)).banned.contains(key(pu.name));
        // Any ban is reported as permanent with no end date or reason, while reddit reports a
        // temporary ban's end date and the ban's reason.
        return obj("id", "t2_" + pu.id, "name", pu.name, "created", iso(pu.created),
                "recentPosts", posts, "recentComments", comments, "recentConvos", convos,
                "muteStatus", obj("isMuted", mute != null, "endDate", mute != null ? iso(mute.until) : null,
                        "reason", mute != null ? mute.reason : "", "muteCount", past != null ? past.count : 0),
                "banStatus", obj("isBanned", banned, "isPermanent", banned, "endDate", null, "reason", ""));
    }
}
