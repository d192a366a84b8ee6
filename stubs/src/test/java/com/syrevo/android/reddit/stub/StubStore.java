// Stand-in for reddit's servers: the in-memory state behind StubRedditServer (subreddits, users,
// threads, comments) and the rankings reddit sorts them by. Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import java.io.IOException;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;

import static com.syrevo.android.reddit.stub.StubJson.bool;
import static com.syrevo.android.reddit.stub.StubJson.get;
import static com.syrevo.android.reddit.stub.StubJson.list;
import static com.syrevo.android.reddit.stub.StubJson.num;
import static com.syrevo.android.reddit.stub.StubJson.str;

public class StubStore {

    public static final class Sub {
        public String id, name, title, description;
        public long subscribers, created;
        public final List<String> moderators = new ArrayList<>();
        /** Users banned here by lower-case name (StubModRoutes). */
        public final Set<String> banned = new LinkedHashSet<>();
        /** Link flair templates as [id, text, css class] (StubFlairRoutes). */
        public final List<String[]> linkFlairs = new ArrayList<>();
        /** The subreddit's rules as seeded (short_name, kind, description, violation_reason). */
        public final List<Object> rules = new ArrayList<>();

        /** Whether the named user moderates this subreddit (names compare ignoring case). */
        public boolean moderatedBy(String user) {
            return user != null && moderators.stream().anyMatch(user::equalsIgnoreCase);
        }
    }

    /** A multireddit: its owner's name, its own name and the names of its subreddits. */
    public static final class Multi {
        public String owner, name;
        public long created;
        public final List<String> subs = new ArrayList<>();
        public String path() { return "/user/" + owner + "/m/" + name; }
    }

    public static final class User {
        public String id, name;
        public long linkKarma, commentKarma, created;
        /** Users this user blocks, by lower-case name, with the epoch second each was blocked. */
        public final Map<String, Long> blocked = new LinkedHashMap<>();
        /** This user's votes (1 or -1) by fullname; saved and hidden fullnames; friends by lower-case name (StubThingRoutes). */
        public final Map<String, Integer> votes = new HashMap<>();
        public final Set<String> saved = new LinkedHashSet<>(), hidden = new LinkedHashSet<>();
        public final Map<String, Long> friends = new LinkedHashMap<>();
        /** Fullnames of this user's things whose replies are not sent to the inbox. */
        public final Set<String> noInboxReplies = new HashSet<>();
        /** Trophies as [name, description] pairs (StubUserRoutes). */
        public final List<String[]> trophies = new ArrayList<>();
        /** Fullnames of threads this user visited (StubMediaRoutes' /api/store_visits). */
        public final Set<String> visited = new LinkedHashSet<>();
        /** Subscribed subreddits by lower-case name (StubSubscriptionRoutes); creddits left to gild with (StubGoldRoutes). */
        public final Set<String> subscriptions = new LinkedHashSet<>();
        public long creddits;
        /** Fullnames of the things this user gilded (StubGoldRoutes). */
        public final Set<String> gildedGiven = new LinkedHashSet<>();
        /** Account preferences this user changed from the site's defaults (StubPrefsRoutes). */
        public final Map<String, Object> prefs = new LinkedHashMap<>();
    }

    public static final class Post {
        public String id, sub, author, title, selftext, url, flair, authorFlair, imageUrl;
        public int imageWidth, imageHeight;
        public boolean self, nsfw, sticky;
        /** Moderation state (StubModRoutes): approver, "moderator" when distinguished, remover, removed/spam, locked, contest mode. */
        public String approvedBy, distinguished, removedBy;
        public boolean removed, spam, locked, contestMode;
        public long ups, downs, gilded, created;
        /** Epoch second of the author's last edit (StubReplyRoutes), 0 if never edited. */
        public long edited;
        public final List<Comment> replies = new ArrayList<>();
        public long score() { return ups - downs; }
    }

    public static final class Comment {
        public String id, author, body;
        public Post post;
        public Comment parent;
        /** Moderation state (StubModRoutes), as on Post. */
        public String approvedBy, distinguished, removedBy;
        public boolean removed, spam;
        public long ups, downs, gilded, created;
        public final List<Comment> replies = new ArrayList<>();
        public long score() { return ups - downs; }
        public String parentName() { return parent != null ? "t1_" + parent.id : "t3_" + post.id; }
        public int depth() { return parent == null ? 0 : parent.depth() + 1; }
    }

    /** A private message (t4): author to dest; unread is the recipient's read state. */
    public static final class Message {
        public String id, author, dest, subject, body, parentId;
        public long created;
        public boolean unread;
    }

    /** Epoch seconds when the store was built; seed ages count back from here. */
    public final long startedAt = System.currentTimeMillis() / 1000;
    public final Map<String, Sub> subs = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Post> posts = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    /** Signed-in users by OAuth access token (StubAccountRoutes issues the tokens). */
    public final Map<String, User> accessTokens = new HashMap<>();
    /** New modmail, seeded from the seed's "modmail" when StubModmailRoutes registers. */
    public StubModmailStore modmail;
    /** Comment replies each user has read, by user key, as fullnames (StubInboxRoutes). */
    public final Map<String, Set<String>> readReplies = new HashMap<>();
    /** The parsed seed file, for parts that their routes seed. */
    final Object seedRoot;
    /** Multireddits by key("owner/name"). */
    public final Map<String, Multi> multis = new LinkedHashMap<>();
    /** Reports by fullname: each report's reason, and in the same order its reporter's name (StubThingRoutes). */
    public final Map<String, List<String>> reports = new LinkedHashMap<>(), reporters = new HashMap<>();
    /** Private messages by id (StubInboxRoutes serves them). */
    public final Map<String, Message> messages = new LinkedHashMap<>();
    /** Uploaded images by id, and the delete hash of each (StubImgurRoutes). */
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    public final Map<String, String> imageDeleteHashes = new HashMap<>();
    /** The site's default for the "num_comments" preference: comments sent when no limit is asked. */
    public int defaultCommentLimit = 200;
    /** Wiki pages' markdown by key("sr/page") (StubMediaRoutes serves them). */
    public final Map<String, String> wikiPages = new LinkedHashMap<>();
    /** Names (lower case) of the clips gfycat holds; seeded threads may link them (StubMediaRoutes). */
    public final Set<String> gfycats = new LinkedHashSet<>();
    /** imgur albums as seeded, by key(id) (StubImgurAlbumRoutes serves them). */
    public final Map<String, Object> albums = new LinkedHashMap<>();
    /** reddit's site-wide rules as seeded ("site_rules"). */
    public final List<String> siteRules = new ArrayList<>();
    /** The site's default account preferences (seed "prefs"), which each user's own start from. */
    public final Map<String, Object> defaultPrefs = new LinkedHashMap<>();
    private long nextId = 1;

    public StubStore(Path seed) throws IOException {
        Object root = StubJson.parse(seed);
        seedRoot = root;
        defaultCommentLimit = (int) num(get(root, "prefs"), "num_comments", defaultCommentLimit);
        if (get(root, "prefs") instanceof Map) defaultPrefs.putAll((Map<String, Object>) get(root, "prefs"));
        for (Object n : list(root, "subreddits")) {
            Sub s = new Sub();
            s.id = newId("s");
            s.name = str(n, "name", null);
            s.title = str(n, "title", s.name);
            s.description = str(n, "description", "");
            s.subscribers = (long) num(n, "subscribers", 0);
            s.created = ago(num(n, "age", 0));
            for (Object m : list(n, "moderators")) s.moderators.add(String.valueOf(m));
            s.rules.addAll(list(n, "rules"));
            subs.put(key(s.name), s);
        }
        for (Object n : list(root, "users")) {
            User u = new User();
            u.id = newId("u");
            u.name = str(n, "name", null);
            u.linkKarma = (long) num(n, "link_karma", 0);
            u.commentKarma = (long) num(n, "comment_karma", 0);
            u.created = ago(num(n, "age", 0));
            for (Object t : list(n, "trophies")) u.trophies.add(new String[]{str(t, "name", ""), str(t, "description", "")});
            users.put(key(u.name), u);
        }
        for (Object n : list(root, "multis")) {
            Multi m = new Multi();
            m.owner = str(n, "owner", null);
            m.name = str(n, "name", null);
            m.created = ago(num(n, "age", 0));
            for (Object sr : list(n, "subreddits")) m.subs.add(subs.get(key(String.valueOf(sr))).name);
            multis.put(key(m.owner + "/" + m.name), m);
        }
        for (Object n : list(root, "messages")) {
            Message m = new Message();
            m.id = newId("m");
            m.author = str(n, "from", null);
            m.dest = str(n, "to", null);
            m.subject = str(n, "subject", "");
            m.body = str(n, "text", "");
            m.unread = bool(n, "unread");
            m.created = ago(num(n, "age", 0));
            messages.put(m.id, m);
        }
        for (Object n : list(root, "threads")) {
            Post p = new Post();
            p.id = str(n, "id", null) != null ? key(str(n, "id", null)) : newId("p");
            p.sub = subs.get(key(str(n, "sr", ""))).name;
            p.author = str(n, "by", "[deleted]");
            p.title = str(n, "title", "");
            p.self = get(n, "self") != null;
            p.selftext = str(n, "self", "");
            p.url = str(n, "url", null);
            p.flair = str(n, "flair", null);
            p.authorFlair = str(n, "author_flair", null);
            p.ups = (long) num(n, "ups", 1);
            p.downs = (long) num(n, "downs", 0);
            p.gilded = (long) num(n, "gilded", 0);
            p.nsfw = bool(n, "nsfw");
            p.sticky = bool(n, "sticky");
            p.created = ago(num(n, "age", 0));
            Object img = get(n, "image");
            if (img != null) {
                p.imageUrl = str(img, "url", null);
                p.imageWidth = (int) num(img, "w", 0);
                p.imageHeight = (int) num(img, "h", 0);
                if (p.url == null) p.url = p.imageUrl;
            }
            posts.put(p.id, p);
            loadComments(list(n, "comments"), p, null, p.replies);
        }
        for (Object n : list(root, "gfycats")) gfycats.add(key(String.valueOf(n)));
        for (Object n : list(root, "albums")) albums.put(key(str(n, "id", "")), n);
        for (Object n : list(root, "site_rules")) siteRules.add(String.valueOf(n));
        for (Object n : list(root, "wiki")) wikiPages.put(key(str(n, "sr", "") + "/" + str(n, "page", "index")), str(n, "text", ""));
        Object flairs = get(root, "link_flairs"), subscriptions = get(root, "subscriptions"), creddits = get(root, "creddits");
        for (Sub s : subs.values()) {
            for (Object text : list(flairs, s.name)) s.linkFlairs.add(new String[]{newId("f"), String.valueOf(text), key(String.valueOf(text))});
        }
        for (User u : users.values()) {
            for (Object sr : list(subscriptions, u.name)) u.subscriptions.add(key(String.valueOf(sr)));
            u.creddits = (long) num(creddits, u.name, 0);
        }
    }

    private void loadComments(List<?> seed, Post post, Comment parent, List<Comment> into) {
        for (Object n : seed) {
            Comment c = new Comment();
            c.id = newId("c");
            c.post = post;
            c.parent = parent;
            c.author = str(n, "by", "[deleted]");
            c.body = str(n, "text", "");
            c.ups = (long) num(n, "ups", 1);
            c.downs = (long) num(n, "downs", 0);
            c.gilded = (long) num(n, "gilded", 0);
            c.created = ago(num(n, "age", 0));
            comments.put(c.id, c);
            into.add(c);
            loadComments(list(n, "replies"), post, c, c.replies);
        }
    }

    /** A fresh base-36 id, e.g. "c1k"; one counter serves every kind so ids never clash. */
    public synchronized String newId(String prefix) {
        return prefix + Long.toString(nextId++, 36);
    }

    public long now() { return System.currentTimeMillis() / 1000; }

    /** The user an "Authorization: bearer TOKEN" header signs in; null for none or an unknown token. */
    public User signedIn(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "bearer ", 0, 7)) return null;
        return accessTokens.get(authorization.substring(7).trim());
    }

    private long ago(double hours) { return startedAt - Math.round(hours * 3600); }

    static String key(String name) { return name.toLowerCase(Locale.ENGLISH); }

    public static int countTree(List<Comment> list) {
        int n = 0;
        for (Comment c : list) n += 1 + countTree(c.replies);
        return n;
    }

    // --- rankings (the formulas reddit publishes for its sorts) ---

    public static double hot(long score, long created) {
        double order = Math.log10(Math.max(Math.abs(score), 1));
        return Math.signum(score) * order + (created - 1134028003) / 45000.0;
    }

    public static double controversy(long ups, long downs) {
        if (ups <= 0 || downs <= 0) return 0;
        double balance = ups > downs ? (double) downs / ups : (double) ups / downs;
        return Math.pow(ups + downs, balance);
    }

    /** Lower bound of the Wilson interval on the share of up votes ("best"). */
    public static double confidence(long ups, long downs) {
        long n = ups + downs;
        if (n == 0) return 0;
        double z = 1.281551565545, p = (double) ups / n;
        return (p + z * z / (2 * n) - z * Math.sqrt((p * (1 - p) + z * z / (4 * n)) / n)) / (1 + z * z / n);
    }

    /** Seconds a "t" time window spans; Long.MAX_VALUE for "all". */
    public static long window(String t) {
        switch (t == null ? "" : t) {
            case "hour": return 3600;
            case "week": return 7 * 86400;
            case "month": return 30 * 86400;
            case "year": return 365 * 86400;
            case "all": return Long.MAX_VALUE;
            default: return 86400;
        }
    }

    public boolean within(long created, String t) {
        long w = window(t);
        return w == Long.MAX_VALUE || now() - created <= w;
    }

    /**
     * The threads of a listing: subreddit null is the front page; "all" and "popular" span every
     * subreddit, "a+b" joins several. Null when a named subreddit is unknown.
     */
    public List<Post> threads(String subreddit) {
        if (subreddit == null || key(subreddit).equals("all") || key(subreddit).equals("popular")) {
            return new ArrayList<>(posts.values());
        }
        List<String> names = new ArrayList<>();
        for (String n : subreddit.split("\\+")) {
            if (!subs.containsKey(key(n))) return null;
            names.add(key(n));
        }
        return posts.values().stream().filter(p -> names.contains(key(p.sub))).collect(Collectors.toList());
    }

    /** Sorts (and for top, controversial, rising, gilded: filters) threads as a listing does. */
    public List<Post> sortThreads(List<Post> list, String sort, String t, boolean stickiesFirst) {
        final long now = now();
        Comparator<Post> byNew = Comparator.comparingLong((Post p) -> p.created).reversed();
        Comparator<Post> order;
        switch (sort) {
            case "new": order = byNew; break;
            case "top":
                list.removeIf(p -> !within(p.created, t));
                order = Comparator.comparingLong(Post::score).reversed(); break;
            case "controversial":
                list.removeIf(p -> !within(p.created, t));
                order = Comparator.comparingDouble((Post p) -> controversy(p.ups, p.downs)).reversed(); break;
            case "rising":
                // Posts of the last day, by score gained per hour of age.
                list.removeIf(p -> now - p.created > 86400 || p.score() <= 0);
                order = Comparator.comparingDouble((Post p) -> p.score() / Math.pow((now - p.created) / 3600.0 + 2, 1.5)).reversed(); break;
            case "gilded":
                list.removeIf(p -> p.gilded == 0);
                order = byNew; break;
            case "comments":
                order = Comparator.comparingInt((Post p) -> countTree(p.replies)).reversed(); break;
            default:
                order = Comparator.comparingDouble((Post p) -> hot(p.score(), p.created)).reversed();
                if (stickiesFirst) order = Comparator.comparing((Post p) -> !p.sticky).thenComparing(order);
        }
        list.sort(order.thenComparing(byNew));
        return list;
    }

    /** A copy of one level of a comment tree in the given comment sort. */
    public List<Comment> sortComments(List<Comment> list, String sort) {
        Comparator<Comment> byNew = Comparator.comparingLong((Comment c) -> c.created).reversed();
        Comparator<Comment> order;
        switch (sort == null ? "" : sort) {
            case "top": order = Comparator.comparingLong(Comment::score).reversed(); break;
            case "new": order = byNew; break;
            case "old": order = Comparator.comparingLong(c -> c.created); break;
            case "controversial": order = Comparator.comparingDouble((Comment c) -> controversy(c.ups, c.downs)).reversed(); break;
            case "hot": order = Comparator.comparingDouble((Comment c) -> hot(c.score(), c.created)).reversed(); break;
            default: order = Comparator.comparingDouble((Comment c) -> confidence(c.ups, c.downs)).reversed();
        }
        List<Comment> copy = new ArrayList<>(list);
        copy.sort(order.thenComparing(byNew));
        return copy;
    }

    /**
     * Search over threads: every plain term must appear in the title or self text; the reddit
     * fields subreddit:, author:, site:, flair:, self:yes|no and nsfw:yes|no narrow further.
     * Sorts: relevance (title hits weigh 3, text hits 1), new, hot, top, comments.
     */
    public List<Post> search(List<Post> scope, String q, String sort, String t) {
        List<String> terms = new ArrayList<>();
        List<Post> hits = new ArrayList<>(scope);
        for (String term : key(q).trim().split("\\s+")) {
            int colon = term.indexOf(':');
            String f = colon > 0 ? term.substring(0, colon) : "", v = term.substring(colon + 1);
            switch (f) {
                case "subreddit": hits.removeIf(p -> !key(p.sub).equals(v)); break;
                case "author": hits.removeIf(p -> !key(p.author).equals(v)); break;
                case "site": hits.removeIf(p -> p.self || p.url == null || !key(p.url).contains(v)); break;
                case "flair": hits.removeIf(p -> p.flair == null || !key(p.flair).contains(v)); break;
                case "self": hits.removeIf(p -> p.self != yes(v)); break;
                case "nsfw": hits.removeIf(p -> p.nsfw != yes(v)); break;
                default: if (!term.isEmpty()) terms.add(term);
            }
        }
        if (terms.isEmpty() && hits.size() == scope.size()) return new ArrayList<>();
        Map<Post, Integer> relevance = new LinkedHashMap<>();
        for (Post p : hits) {
            int r = 0;
            boolean all = true;
            for (String term : terms) {
                int inTitle = occurrences(key(p.title), term), inText = occurrences(key(p.selftext), term);
                all &= inTitle + inText > 0;
                r += 3 * inTitle + inText;
            }
            if (all && within(p.created, t)) relevance.put(p, r);
        }
        List<Post> found = new ArrayList<>(relevance.keySet());
        if (sort == null || sort.equals("relevance")) {
            found.sort(Comparator.comparingInt((Post p) -> relevance.get(p)).reversed()
                    .thenComparing(Comparator.comparingLong(Post::score).reversed()));
            return found;
        }
        return sortThreads(found, sort, "all", false);
    }

    private static boolean yes(String v) { return v.equals("yes") || v.equals("true") || v.equals("1"); }

    private static int occurrences(String text, String term) {
        int n = 0;
        for (int i = text.indexOf(term); i >= 0; i = text.indexOf(term, i + term.length())) n++;
        return n;
    }

    public static List<String> split(String csv) {
        return csv == null ? new ArrayList<>() : Arrays.stream(csv.split(","))
                .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }
}
