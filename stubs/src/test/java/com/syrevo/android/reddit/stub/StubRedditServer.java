// Stand-in for reddit's servers: a small in-memory HTTP server on 127.0.0.1 that answers the
// endpoints the app calls, in reddit's JSON shapes, computed from StubStore. Used by tests and
// the start command.
package com.syrevo.android.reddit.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.syrevo.android.reddit.stub.StubStore.Comment;
import com.syrevo.android.reddit.stub.StubStore.Post;
import com.syrevo.android.reddit.stub.StubStore.Sub;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * Paths are matched as the app writes them on any reddit host: a trailing ".json" (or a last
 * segment ".json") is dropped, so "/r/pics/new.json", "/r/pics/new/.json" and "/r/pics/new" are
 * one route.
 */
public class StubRedditServer {

    static final String SORTS = "hot|new|top|controversial|rising|gilded";

    /** One request: method, path segments, query and form parameters, headers. */
    public static final class Req {
        public final String method;
        public final List<String> segments;
        public final Headers headers;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> vars = new HashMap<>();
        /** Segments matched by a trailing "*" in the route. */
        public List<String> rest = Collections.emptyList();
        /** The request body as sent (form bodies are also parsed into params). */
        public byte[] body = new byte[0];

        Req(String method, List<String> segments, Headers headers) {
            this.method = method;
            this.segments = segments;
            this.headers = headers;
        }

        public String var(String name) { return vars.get(name); }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def, int min, int max) {
            try {
                return Math.max(min, Math.min(max, Integer.parseInt(param(name, String.valueOf(def)))));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A handler's answer with a status other than 200. */
    public static final class Resp {
        final int status;
        final Object body;
        /** Extra response headers, e.g. Location for a redirect. */
        public final Map<String, String> headers = new LinkedHashMap<>();
        public Resp(int status, Object body) { this.status = status; this.body = body; }
    }

    /** Returns a JSON value (maps, lists, strings, numbers; sent with 200) or a Resp; null passes the request on to the next matching route. */
    public interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final List<String> methods;
        final String[] pattern;
        final Handler handler;
        Route(String methods, String pattern, Handler handler) {
            this.methods = Arrays.asList(methods.split(","));
            this.pattern = pattern.isEmpty() ? new String[0] : pattern.split("/");
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final StubStore store;
    private StubPushRoutes push;
    private StubThemeShopRoutes shop;
    private final int requestedPort;
    private HttpServer http;
    private ExecutorService pool;
    /** The user the request being served signs in (routes run one at a time, under the store's lock); null signed out. */
    private User viewer;
    /** Picks the subreddit /r/random and /r/randnsfw list. */
    private final Random random = new Random();

    /** Loads stubs/seed.json relative to the working directory (the project root under Maven). */
    public StubRedditServer(int port) throws IOException {
        this(port, Paths.get("stubs", "seed.json"));
    }

    public StubRedditServer(int port, Path seed) throws IOException {
        this.requestedPort = port;
        this.store = new StubStore(seed);
        routes();
        StubAccountRoutes.register(this);
        StubSubredditRoutes.register(this);
        StubThingRoutes.register(this);
        StubInboxRoutes.register(this);
        StubReplyRoutes.register(this);
        StubSubmitRoutes.register(this);
        StubUserRoutes.register(this);
        StubModRoutes.register(this);
        StubMediaRoutes.register(this);
        StubSubscriptionRoutes.register(this);
        StubFlairRoutes.register(this);
        StubGoldRoutes.register(this);
        StubImgurRoutes.register(this);
        StubModmailRoutes.register(this);
        StubPrefsRoutes.register(this);
        push = StubPushRoutes.register(this);
        StubImgurAlbumRoutes.register(this);
        shop = StubThemeShopRoutes.register(this);
    }

    private void routes() {
        route("GET", "", r -> listing(r, null, "hot"));
        route("GET", SORTS, r -> listing(r, null, key(r.segments.get(0))));
        route("GET", "search", r -> search(r, null));
        route("GET", "r/{sr}/search", r -> search(r, yes(r.param("restrict_sr", "")) ? r.var("sr") : null));
        route("GET", "comments/{id}/*", this::comments);
        route("GET", "r/{sr}/comments/{id}/*", this::comments);
        route("GET", "r/{sr}", r -> listing(r, r.var("sr"), "hot"));
        route("GET", "r/{sr}/" + SORTS, r -> listing(r, r.var("sr"), key(r.segments.get(2))));
        route("GET,POST", "api/morechildren", this::moreChildren);
    }

    /** Adds a route: methods comma-separated; pattern segments are literals ("a|b" for either), {var} or a last "*". */
    public void route(String methods, String pattern, Handler handler) {
        routes.add(new Route(methods, pattern, handler));
    }

    public synchronized StubRedditServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-reddit");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public StubStore store() { return store; }

    /** The push server stand-in served beside this one. */
    public StubPushRoutes push() { return push; }

    /** The theme shop stand-in served beside this one. */
    public StubThemeShopRoutes shop() { return shop; }

    /** Runs the server alone: args [port (default 8765)] [seed file (default stubs/seed.json)]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path seed = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "seed.json");
        StubRedditServer server = new StubRedditServer(port, seed).start();
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    // --- HTTP plumbing ---

    private void serve(HttpExchange ex) throws IOException {
        int status;
        byte[] body;
        Map<String, String> headers = Collections.emptyMap();
        try {
            Req r = new Req(ex.getRequestMethod().toUpperCase(), segments(ex.getRequestURI().getPath()), ex.getRequestHeaders());
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] in = r.body = ex.getRequestBody().readAllBytes();
            if (in.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(in, StandardCharsets.UTF_8), r.params);
            }
            Object out = dispatch(r);
            Resp resp = out instanceof Resp ? (Resp) out : new Resp(200, out);
            status = resp.status;
            body = resp.body instanceof byte[] ? (byte[]) resp.body : StubJson.write(resp.body);
            headers = resp.headers;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = StubJson.write(error(500, "Internal Server Error").body);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.getResponseHeaders().set("Cache-Control", "private, max-age=0, must-revalidate");
        headers.forEach(ex.getResponseHeaders()::set);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object dispatch(Req r) throws Exception {
        synchronized (store) {
            viewer = store.signedIn(r.headers.getFirst("Authorization"));
            for (Route route : routes) {
                if (matches(route, r)) {
                    Object out = route.handler.handle(r);
                    if (out != null) return out;
                }
            }
        }
        return error(404, "Not Found");
    }

    private static boolean matches(Route route, Req r) {
        if (!route.methods.contains(r.method)) return false;
        Map<String, String> vars = new HashMap<>();
        String[] p = route.pattern;
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) {
                r.rest = r.segments.subList(i, r.segments.size());
                r.vars.putAll(vars);
                return true;
            }
            if (i >= r.segments.size()) return false;
            String s = r.segments.get(i);
            if (p[i].startsWith("{")) vars.put(p[i].substring(1, p[i].length() - 1), s);
            else if (!Arrays.asList(p[i].split("\\|")).contains(key(s))) return false;
        }
        if (p.length != r.segments.size()) return false;
        r.vars.putAll(vars);
        return true;
    }

    static List<String> segments(String path) {
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) seg.add(s);
        if (!seg.isEmpty()) {
            String last = seg.get(seg.size() - 1);
            if (last.equals(".json")) seg.remove(seg.size() - 1);
            else if (last.endsWith(".json")) seg.set(seg.size() - 1, last.substring(0, last.length() - 5));
        }
        return seg;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static Resp error(int status, String message) {
        return new Resp(status, obj("message", message, "error", status));
    }

    static boolean yes(String v) { return v.equals("on") || v.equals("true") || v.equals("1"); }

    // --- endpoints ---

    /**
     * GET /, /{sort}, /r/{sr}, /r/{sr}/{sort} with t, after, before, count, limit. The front page of
     * a user who subscribes to subreddits lists theirs only; "mod" lists the subreddits the user
     * moderates (403 signed out); "random" and "randnsfw" list the subreddit randomSub picks.
     */
    private Object listing(Req r, String sr, String sort) {
        if (sr != null && key(sr).matches("random|randnsfw")) {
            sr = randomSub(r, key(sr).equals("randnsfw"));
            if (sr == null) return error(404, "Not Found");
        }
        boolean mod = sr != null && key(sr).equals("mod");
        if (mod && viewer == null) return error(403, "Forbidden");
        List<Post> all = store.threads(mod ? null : sr);
        if (all == null) return error(404, "Not Found");
        if (mod) all.removeIf(p -> !store.modmail.isModerator(viewer.name, p.sub));
        if (sr == null && viewer != null && !viewer.subscriptions.isEmpty()) {
            all.removeIf(p -> !viewer.subscriptions.contains(key(p.sub)));
        }
        boolean oneSub = sr != null && store.subs.containsKey(key(sr));
        return page(r, store.sortThreads(all, sort, r.param("t", "day"), oneSub));
    }

    /**
     * The subreddit /r/random (nsfw: /r/randnsfw) lists: a page after or before a thread stays in
     * that thread's subreddit; a first page picks one of the store's subreddits at random (nsfw:
     * among those that hold an over-18 thread). Null when there is none to pick.
     */
    private String randomSub(Req r, boolean nsfw) {
        Post from = store.posts.get(key(r.param("after", r.param("before", ""))).replaceFirst("^t3_", ""));
        if (from != null) return from.sub;
        List<String> names = new ArrayList<>();
        for (Sub s : store.subs.values()) {
            if (!nsfw || store.posts.values().stream().anyMatch(p -> p.nsfw && p.sub.equals(s.name))) names.add(s.name);
        }
        return names.isEmpty() ? null : names.get(random.nextInt(names.size()));
    }

    /** GET /search and /r/{sr}/search with q, sort, t, restrict_sr and paging. */
    private Object search(Req r, String sr) {
        List<Post> scope = store.threads(sr);
        if (scope == null) return error(404, "Not Found");
        return page(r, store.search(scope, r.param("q", ""), r.param("sort", "relevance"), r.param("t", "all")));
    }

    /** One page of a thread listing without the threads the user hid: after/before are fullnames; count only numbers pages for the client. */
    Map<String, Object> page(Req r, List<Post> list) {
        if (viewer != null) list.removeIf(p -> viewer.hidden.contains("t3_" + p.id));
        int limit = r.intParam("limit", 25, 1, 100);
        String after = r.param("after", null), before = r.param("before", null);
        int start, end;
        if (after == null && before != null) {
            end = Math.max(indexOf(list, before), 0);
            start = Math.max(0, end - limit);
        } else {
            int i = after == null ? -1 : indexOf(list, after);
            start = after == null ? 0 : i < 0 ? list.size() : i + 1;
            end = Math.min(list.size(), start + limit);
        }
        List<Object> children = new ArrayList<>();
        for (Post p : list.subList(start, end)) children.add(thing("t3", post(p)));
        return listing(children,
                end > start && end < list.size() ? "t3_" + list.get(end - 1).id : null,
                end > start && start > 0 ? "t3_" + list.get(start).id : null);
    }

    private static int indexOf(List<Post> list, String fullname) {
        String id = key(fullname).replaceFirst("^t3_", "");
        for (int i = 0; i < list.size(); i++) if (list.get(i).id.equals(id)) return i;
        return -1;
    }

    /**
     * GET [/r/{sr}]/comments/{id}[/{slug}[/{comment}]] with sort, depth, limit, context: the thread
     * listing, then the comment tree. Past depth a level becomes a "more" with count 0 (continue
     * this thread); past limit the rest of a level becomes a "more" with its ids and count.
     */
    private Object comments(Req r) {
        Post p = store.posts.get(key(r.var("id")));
        if (p == null) return error(404, "Not Found");
        String cid = r.rest.size() >= 2 ? r.rest.get(1) : r.param("comment", null);
        Deque<Comment> chain = new ArrayDeque<>();
        if (cid != null) {
            Comment focus = store.comments.get(key(cid));
            if (focus == null || focus.post != p) return error(404, "Not Found");
            int context = r.intParam("context", 0, 0, 8);
            for (Comment c = focus; c != null && chain.size() <= context; c = c.parent) chain.addFirst(c);
        }
        int[] left = {r.intParam("limit", store.defaultCommentLimit, 1, 500)};
        int depth = r.intParam("depth", Integer.MAX_VALUE, 1, Integer.MAX_VALUE);
        List<Object> out = arr();
        out.add(listing(Collections.singletonList(thing("t3", post(p))), null, null));
        out.add(listing(tree(p.replies, "t3_" + p.id, 0, depth, r.param("sort", "confidence"), left, chain), null, null));
        return out;
    }

    private List<Object> tree(List<Comment> level, String parent, int depth, int maxDepth, String sort, int[] left, Deque<Comment> chain) {
        List<Object> out = new ArrayList<>();
        if (level.isEmpty()) return out;
        if (depth >= maxDepth) {
            out.add(more(new ArrayList<>(), 0, parent, depth));
            return out;
        }
        List<Comment> sorted = chain.isEmpty() ? store.sortComments(level, sort) : Collections.singletonList(chain.pollFirst());
        for (int i = 0; i < sorted.size(); i++) {
            if (left[0] <= 0) {
                List<String> hidden = new ArrayList<>();
                for (Comment h : sorted.subList(i, sorted.size())) collectIds(h, hidden);
                out.add(more(hidden, hidden.size(), parent, depth));
                break;
            }
            left[0]--;
            Comment c = sorted.get(i);
            Map<String, Object> d = comment(c, depth);
            List<Object> replies = tree(c.replies, "t1_" + c.id, depth + 1, maxDepth, sort, left, chain);
            d.put("replies", replies.isEmpty() ? "" : listing(replies, null, null));
            out.add(thing("t1", d));
        }
        return out;
    }

    private static void collectIds(Comment c, List<String> into) {
        into.add(c.id);
        for (Comment r : c.replies) collectIds(r, into);
    }

    /**
     * GET/POST /api/morechildren with link_id, children (comma-separated ids), sort: the asked
     * comments flat in tree order (up to 100), each with parent_id; the rest as "more" per parent.
     */
    private Object moreChildren(Req r) {
        List<Object> errors = arr(), things = arr();
        Map<String, Object> root = obj("json", obj("errors", errors, "data", obj("things", things)));
        Post p = store.posts.get(key(r.param("link_id", "")).replaceFirst("^t3_", ""));
        if (p == null) {
            errors.add(Arrays.asList("NO_THING_ID", "that link doesn't exist", "link_id"));
            return root;
        }
        Set<String> wanted = new HashSet<>();
        for (String id : StubStore.split(r.param("children", ""))) wanted.add(key(id));
        Map<String, List<String>> rest = new LinkedHashMap<>();
        walkMore(p.replies, r.param("sort", "confidence"), wanted, new int[]{100}, null, things, rest);
        for (Map.Entry<String, List<String>> e : rest.entrySet()) {
            Comment parent = store.comments.get(e.getKey().substring(3));
            things.add(more(e.getValue(), e.getValue().size(), e.getKey(), parent == null ? 0 : parent.depth() + 1));
        }
        return root;
    }

    private void walkMore(List<Comment> level, String sort, Set<String> wanted, int[] left, List<String> group,
                          List<Object> things, Map<String, List<String>> rest) {
        for (Comment c : store.sortComments(level, sort)) {
            List<String> g = group;
            if (wanted.contains(c.id)) {
                if (g == null && left[0] > 0) {
                    left[0]--;
                    Map<String, Object> d = comment(c, c.depth());
                    d.put("replies", "");
                    things.add(thing("t1", d));
                } else {
                    if (g == null) g = rest.computeIfAbsent(c.parentName(), k -> new ArrayList<>());
                    g.add(c.id);
                }
            }
            walkMore(c.replies, sort, wanted, left, g, things, rest);
        }
    }

    // --- JSON shapes ---

    static Map<String, Object> thing(String kind, Object data) {
        return obj("kind", kind, "data", data);  // kind before data: the app's ThingTypeConverter reads them in order
    }

    static Map<String, Object> listing(List<Object> children, String after, String before) {
        return thing("Listing", obj("modhash", "", "dist", children.size(), "children", children, "after", after, "before", before));
    }

    Map<String, Object> post(Post p) {
        String permalink = permalink(p);
        Map<String, Object> d = obj("id", p.id, "name", "t3_" + p.id, "title", esc(p.title), "author", p.author,
                "subreddit", p.sub, "subreddit_id", "t5_" + store.subs.get(key(p.sub)).id, "subreddit_name_prefixed", "r/" + p.sub,
                "permalink", permalink, "url", esc(p.self ? "https://www.reddit.com" + permalink : p.url),
                "domain", p.self ? "self." + p.sub : domain(p.url), "is_self", p.self,
                "selftext", esc(p.selftext), "selftext_html", p.self && !p.selftext.isEmpty() ? html(p.selftext) : null,
                // An NSFW post's thumbnail is "nsfw" where there is an image to hide, else none.
                "thumbnail", p.nsfw ? (p.imageUrl != null ? "nsfw" : "") : p.imageUrl != null ? previewUrl(p, 108) : p.self ? "self" : "default");
        if (p.imageUrl != null) {
            List<Object> resolutions = arr();
            for (int w : new int[]{108, 216, 320, 640, 960, 1080}) {
                if (w < p.imageWidth) resolutions.add(size(previewUrl(p, w), w, Math.round((float) p.imageHeight * w / p.imageWidth)));
            }
            // "variants" is always an empty object here. reddit adds variants to a preview image,
            // such as blurred copies for over-18 images or gif and mp4 versions for animated ones.
            Map<String, Object> image = obj("source", size(previewUrl(p, 0), p.imageWidth, p.imageHeight),
                    "resolutions", resolutions, "variants", obj(), "id", p.id);
            d.put("preview", obj("images", Collections.singletonList(image), "enabled", true));
        }
        d.putAll(obj("score", p.score(), "ups", p.ups, "downs", p.downs,
                "upvote_ratio", p.ups + p.downs == 0 ? 1.0 : Math.round(100.0 * p.ups / (p.ups + p.downs)) / 100.0,
                "num_comments", StubStore.countTree(p.replies), "created", p.created, "created_utc", p.created,
                "edited", p.edited > 0 ? (Object) p.edited : false, "gilded", p.gilded, "over_18", p.nsfw, "stickied", p.sticky,
                "archived", archived(p.created), "locked", p.locked, "clicked", false, "visited", false,
                "link_flair_text", esc(p.flair), "link_flair_css_class", flairCss(p),
                "author_flair_text", esc(p.authorFlair), "author_flair_css_class", null,
                "distinguished", p.distinguished, "approved_by", p.approvedBy, "banned_by", p.removedBy,
                "hidden", viewer != null && viewer.hidden.contains("t3_" + p.id)));
        mine(d, "t3_" + p.id, p.sub);
        return d;
    }

    Map<String, Object> comment(Comment c, int depth) {
        // The comment's "edited", "score_hidden" and "author_flair_text" are fixed here: every
        // comment reads as never edited, with its score shown and no author flair. reddit instead
        // sends the edit time of an edited comment, hides the scores of new comments in subreddits
        // set to do so, and sends the author's flair text.
        Map<String, Object> d = obj("id", c.id, "name", "t1_" + c.id, "parent_id", c.parentName(), "link_id", "t3_" + c.post.id,
                "author", c.author, "body", esc(c.body), "body_html", html(c.body),
                "score", c.score(), "ups", c.ups, "downs", c.downs, "created", c.created, "created_utc", c.created,
                "edited", false, "gilded", c.gilded, "score_hidden", false,
                "archived", archived(c.post.created), "subreddit", c.post.sub,
                "subreddit_id", "t5_" + store.subs.get(key(c.post.sub)).id,
                "is_submitter", c.author.equalsIgnoreCase(c.post.author), "permalink", permalink(c.post) + c.id + "/",
                "depth", depth, "distinguished", c.distinguished, "approved_by", c.approvedBy, "banned_by", c.removedBy, "author_flair_text", null);
        mine(d, "t1_" + c.id, c.post.sub);
        return d;
    }

    /**
     * The signed-in user's own state of a thing (their vote as likes, saved) and, for a moderator of
     * its subreddit, its reports: moderators' as [reason, moderator], others' as [reason, count].
     */
    private void mine(Map<String, Object> d, String fullname, String sr) {
        Integer vote = viewer == null ? null : viewer.votes.get(fullname);
        d.put("likes", vote == null ? null : vote > 0);
        d.put("saved", viewer != null && viewer.saved.contains(fullname));
        Sub sub = store.subs.get(key(sr));
        boolean mod = viewer != null && sub.moderatedBy(viewer.name);
        List<String> reasons = store.reports.getOrDefault(fullname, Collections.emptyList());
        List<String> by = store.reporters.getOrDefault(fullname, Collections.emptyList());
        List<Object> modReports = arr(), userReports = arr();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; mod && i < reasons.size(); i++) {
            if (sub.moderatedBy(by.get(i))) modReports.add(Arrays.asList(reasons.get(i), by.get(i)));
            else counts.merge(reasons.get(i), 1, Integer::sum);
        }
        counts.forEach((reason, n) -> userReports.add(Arrays.asList(reason, n)));
        d.putAll(obj("mod_reports", modReports, "user_reports", userReports, "num_reports", mod ? reasons.size() : null));
    }

    static Map<String, Object> more(List<String> ids, int count, String parent, int depth) {
        String id = ids.isEmpty() ? "_" : ids.get(0);
        return thing("more", obj("count", count, "name", "t1_" + id, "id", id, "parent_id", parent, "depth", depth,
                "children", new ArrayList<Object>(ids)));
    }

    /** The css class of the subreddit's link flair template whose text the thread's flair has. */
    private String flairCss(Post p) {
        for (String[] f : store.subs.get(key(p.sub)).linkFlairs) if (f[1].equals(p.flair)) return f[2];
        return null;
    }

    /** Threads over six months old are archived, as on reddit. */
    private boolean archived(long created) { return store.now() - created > 180L * 86400; }

    static Map<String, Object> size(String url, int width, int height) {
        return obj("url", url, "width", width, "height", height);
    }

    static String previewUrl(Post p, int width) {
        String file = p.imageUrl.substring(p.imageUrl.lastIndexOf('/') + 1);
        return "https://preview.redd.it/" + file + (width > 0 ? "?width=" + width : "");
    }

    static String permalink(Post p) {
        String slug = key(p.title).replaceAll("['\u2019]", "").replaceAll("[^a-z0-9]+", "_");
        slug = slug.substring(0, Math.min(50, slug.length())).replaceAll("^_+|_+$", "");
        return "/r/" + p.sub + "/comments/" + p.id + "/" + slug + "/";
    }

    static String domain(String url) {
        try {
            String host = URI.create(url).getHost();
            return host == null ? "" : host.replaceFirst("^www\\.", "");
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** reddit escapes &, < and > in the strings it sends (the app unescapes them). */
    static String esc(String s) {
        return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A small markdown subset (paragraphs, quotes, links, bold, italic, code, tables) as reddit's escaped body_html. */
    static String html(String markdown) {
        StringBuilder b = new StringBuilder("<div class=\"md\">");
        for (String para : markdown.trim().split("\n\\s*\n")) {
            String[] rows = para.trim().split("\n");
            if (rows.length > 2 && rows[1].matches("[|:\\- ]+")) {
                b.append(table(rows));
                continue;
            }
            // Only links, bold, italic, inline code, a leading quote and tables are converted.
            // Headings, lists, strikethrough, superscript and spoilers stay as literal text inside
            // a paragraph, whereas reddit renders them as their own HTML elements.
            String h = esc(para.trim())
                    .replaceAll("\\[([^\\]]+)\\]\\(([^)\\s]+)\\)", "<a href=\"$2\">$1</a>")
                    .replaceAll("\\*\\*(.+?)\\*\\*", "<strong>$1</strong>")
                    .replaceAll("\\*(.+?)\\*", "<em>$1</em>")
                    .replaceAll("`(.+?)`", "<code>$1</code>");
            b.append(h.startsWith("&gt; ") ? "<blockquote>\n<p>" + h.substring(5) + "</p>\n</blockquote>\n" : "<p>" + h + "</p>\n");
        }
        return esc(b.append("</div>").toString());
    }

    /** A markdown table (header row, separator row, body rows; cells between "|") as HTML. */
    static String table(String[] rows) {
        StringBuilder b = new StringBuilder("<table><thead>\n");
        for (int i = 0; i < rows.length; i++) {
            if (i == 1) continue;
            String tag = i == 0 ? "th" : "td";
            b.append("<tr>\n");
            for (String cell : rows[i].trim().replaceAll("^\\||\\|$", "").split("\\|")) {
                b.append("<").append(tag).append(">").append(esc(cell.trim())).append("</").append(tag).append(">\n");
            }
            b.append(i == 0 ? "</tr>\n</thead><tbody>\n" : "</tr>\n");
        }
        return b.append("</tbody></table>\n").toString();
    }
}
