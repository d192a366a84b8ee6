// Stand-in for reddit's servers: new modmail's state (the conversations of the seeded subreddits,
// their messages and mod actions, each moderator's read state, muted users), seeded from
// "modmail" in stubs/seed.json. StubModmailRoutes serves it. Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubStore.Sub;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.util.*;

import static com.syrevo.android.reddit.stub.StubJson.bool;
import static com.syrevo.android.reddit.stub.StubJson.list;
import static com.syrevo.android.reddit.stub.StubJson.num;
import static com.syrevo.android.reddit.stub.StubJson.str;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * A conversation belongs to one subreddit and, unless it is a mod discussion or a notification,
 * to one user (its participant). Its state is new until a moderator answers the user, then in
 * progress; archived takes it out of the other views. Read state is kept per moderator: a
 * conversation is unread for every moderator but the author of its latest entry.
 */
public final class StubModmailStore {

    public static final int NEW = 0, IN_PROGRESS = 1, ARCHIVED = 2;
    /** Mod action types as reddit numbers them. */
    public static final int HIGHLIGHT = 0, UNHIGHLIGHT = 1, ARCHIVE = 2, UNARCHIVE = 3, MUTE = 5, UNMUTE = 6;

    /** A message (action -1) or a mod action of a conversation. */
    public static final class Entry {
        public String id, author, body;
        public long date;
        /** A private moderator note; sent as the subreddit (author hidden). */
        public boolean internal, hidden;
        public int action = -1;
    }

    public static final class Conversation {
        public String id, sub, subject, participant;
        /** A mod discussion; an automatic notification. */
        public boolean internal, auto, highlighted;
        public int state = NEW;
        public long lastUpdated, lastModUpdate, lastUserUpdate;
        /** Messages and mod actions, oldest first. */
        public final List<Entry> entries = new ArrayList<>();
        /** Moderators (lower-case names) who read the conversation since its last update. */
        public final Set<String> readBy = new HashSet<>();

        public boolean isUnreadFor(User u) { return !readBy.contains(key(u.name)); }

        public int numMessages() {
            int n = 0;
            for (Entry e : entries) if (e.action < 0) n++;
            return n;
        }
    }

    /** A user muted in a subreddit's modmail: until when (epoch seconds), why, how often so far. */
    public static final class Mute {
        public long until;
        public String reason;
        public int count;
    }

    private final StubStore store;
    public final Map<String, Conversation> conversations = new LinkedHashMap<>();
    /** Mutes by key(subreddit + "/" + user). */
    public final Map<String, Mute> mutes = new HashMap<>();

    /**
     * Seed entries: sr, subject, age (hours), user (the participant), mod (a mod discussion), auto
     * (a notification), archived, highlighted, unread (no moderator has read it) and msgs, each
     * with by, text, age and note (a private moderator note). An entry with count n and text
     * stands for n one-message conversations from user, numbered, an hour apart.
     */
    StubModmailStore(StubStore store, List<?> seed) {
        this.store = store;
        for (Object n : seed) {
            int count = (int) num(n, "count", 0);
            double age = num(n, "age", 0);
            if (count > 0) {
                for (int i = 1; i <= count; i++) {
                    Conversation c = seeded(n, str(n, "subject", "") + " " + i);
                    add(c, message(c, c.participant, str(n, "text", ""), at(age + i), false, false));
                    finishSeed(c, n);
                }
                continue;
            }
            Conversation c = seeded(n, str(n, "subject", ""));
            for (Object m : list(n, "msgs")) {
                add(c, message(c, str(m, "by", ""), str(m, "text", ""), at(num(m, "age", age)), bool(m, "note"), false));
            }
            finishSeed(c, n);
        }
    }

    private Conversation seeded(Object n, String subject) {
        Conversation c = new Conversation();
        c.id = store.newId("");
        c.sub = store.subs.get(key(str(n, "sr", ""))).name;
        c.subject = subject;
        c.participant = str(n, "user", null);
        c.internal = bool(n, "mod");
        c.auto = bool(n, "auto");
        c.highlighted = bool(n, "highlighted");
        conversations.put(c.id, c);
        return c;
    }

    private void finishSeed(Conversation c, Object n) {
        if (bool(n, "archived")) c.state = ARCHIVED;
        // Unread: read only by the author of the latest message.
        if (!bool(n, "unread")) for (String m : store.subs.get(key(c.sub)).moderators) c.readBy.add(key(m));
    }

    private long at(double hoursAgo) { return store.startedAt - Math.round(hoursAgo * 3600); }

    /** A new message by author; not yet added to the conversation. */
    Entry message(Conversation c, String author, String body, long date, boolean internal, boolean hidden) {
        Entry e = new Entry();
        e.id = store.newId("");
        e.author = author;
        e.body = body;
        e.date = date;
        e.internal = internal;
        e.hidden = hidden;
        return e;
    }

    /** A mod action by moderator, added to the conversation. */
    void action(Conversation c, User moderator, int type) {
        Entry e = new Entry();
        e.id = store.newId("");
        e.author = moderator.name;
        e.date = store.now();
        e.action = type;
        add(c, e);
    }

    /**
     * Adds an entry and brings the conversation's dates, state and read state up to date: a
     * moderator's answer to the user moves a new conversation to in progress, and everyone but
     * the entry's author has something unread.
     */
    void add(Conversation c, Entry e) {
        c.entries.add(e);
        c.lastUpdated = Math.max(c.lastUpdated, e.date);
        boolean byMod = isModerator(e.author, c.sub);
        if (byMod) c.lastModUpdate = Math.max(c.lastModUpdate, e.date);
        else c.lastUserUpdate = Math.max(c.lastUserUpdate, e.date);
        if (e.action < 0) {
            if (byMod && !e.internal && c.state == NEW && c.participant != null) c.state = IN_PROGRESS;
            c.readBy.clear();
            c.readBy.add(key(e.author));
        }
    }

    public boolean isModerator(String name, String subreddit) {
        Sub s = store.subs.get(key(subreddit));
        return s != null && s.moderatedBy(name);
    }

    /** The subreddits whose modmail the user reads, in seed order. */
    public List<Sub> moderated(User u) {
        List<Sub> out = new ArrayList<>();
        for (Sub s : store.subs.values()) if (isModerator(u.name, s.name)) out.add(s);
        return out;
    }

    /**
     * Whether a conversation shows in a view: "all" is everything not archived; "new" and
     * "inprogress" hold conversations with users; "mod" the mod discussions, "notifications" the
     * automatic ones; "highlighted" and "archived" go by those marks. No seeded conversation is
     * an appeal or a join request.
     */
    public static boolean inView(Conversation c, String state) {
        boolean archived = c.state == ARCHIVED, withUser = !c.internal && !c.auto;
        switch (state) {
            case "new": return !archived && withUser && c.state == NEW;
            case "inprogress": return !archived && withUser && c.state == IN_PROGRESS;
            case "archived": return archived;
            case "highlighted": return !archived && c.highlighted;
            case "mod": return !archived && c.internal;
            case "notifications": return !archived && c.auto;
            case "appeals": case "join_requests": return false;
            default: return !archived;
        }
    }

    /** Whether the user has unread modmail in a subreddit they moderate (outside the archive). */
    public boolean hasUnread(User u) {
        for (Conversation c : conversations.values()) {
            if (c.state != ARCHIVED && c.isUnreadFor(u) && isModerator(u.name, c.sub)) return true;
        }
        return false;
    }

    /** The mute of user in subreddit, or null when none or expired. */
    public Mute muteOf(String subreddit, String user) {
        Mute m = mutes.get(key(subreddit + "/" + user));
        return m != null && m.until > store.now() ? m : null;
    }
}
