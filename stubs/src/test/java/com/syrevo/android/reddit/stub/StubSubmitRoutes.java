// Stand-in for reddit's servers: submitting a new thread (/api/submit, kinds link, self and
// crosspost) for the signed-in user, and a subreddit's rules (/r/{sr}/about/rules), which the
// submit form shows. Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubStore.Post;
import com.syrevo.android.reddit.stub.StubStore.Sub;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * New threads get fresh ids and join the store, so the subreddit's listings (new first) and the
 * comment pages serve them. Errors come back as reddit writes them: {"json":{"errors":[[code,
 * message, field]]}}.
 */
public final class StubSubmitRoutes {

    private final StubRedditServer server;
    private final StubStore store;

    private StubSubmitRoutes(StubRedditServer server) {
        this.server = server;
        this.store = server.store();
    }

    public static void register(StubRedditServer s) {
        StubSubmitRoutes a = new StubSubmitRoutes(s);
        s.route("POST", "api/submit", a::submit);
        s.route("GET", "r/{sr}/about/rules", a::rules);
    }

    /**
     * POST /api/submit with sr, kind, title and url (link), text (self) or crosspost_fullname;
     * flair_id (one of the subreddit's link flair templates) and flair_text set the thread's flair.
     */
    private Object submit(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return errors("USER_REQUIRED", "Please log in to do that.", null);
        String kind = r.param("kind", "");
        String title = r.param("title", "").trim();
        String url = r.param("url", "").trim();
        Sub sub = store.subs.get(key(r.param("sr", "")));
        if (sub == null) return errors("SUBREDDIT_NOEXIST", "that subreddit doesn't exist", "sr");
        if (title.isEmpty()) return errors("NO_TEXT", "we need something here", "title");
        if (title.length() > 300) return errors("TOO_LONG", "this is too long (max: 300)", "title");
        Post source = null;
        switch (kind) {
            case "link":
                if (url.isEmpty()) return errors("NO_URL", "a url is required", "url");
                if (!url.matches("(?i)https?://[^/\\s]+\\S*")) return errors("BAD_URL", "you should check that url", "url");
                break;
            case "self":
                break;
            case "crosspost":
                String fullname = key(r.param("crosspost_fullname", ""));
                source = fullname.startsWith("t3_") ? store.posts.get(fullname.substring(3)) : null;
                if (source == null) return errors("INVALID_CROSSPOST_THING", "that thing can't be crossposted", "crosspost_fullname");
                break;
            default:
                return errors("INVALID_OPTION", "that option is not valid", "kind");
        }
        String flair = null, flairId = r.param("flair_id", "");
        for (String[] f : sub.linkFlairs) if (f[0].equals(flairId)) flair = r.param("flair_text", "").trim().isEmpty() ? f[1] : r.param("flair_text", "").trim();
        if (!flairId.isEmpty() && flair == null) return errors("BAD_FLAIR_TEMPLATE_ID", "that flair template doesn't exist", "flair_id");
        Post p = new Post();
        p.id = store.newId("p");
        p.flair = flair;
        p.sub = sub.name;
        p.author = u.name;
        p.title = title;
        p.self = "self".equals(kind) || source != null && source.self;
        p.selftext = "self".equals(kind) ? r.param("text", "") : source != null ? source.selftext : "";
        p.url = "link".equals(kind) ? url : source != null && !source.self ? source.url : null;
        p.nsfw = "true".equalsIgnoreCase(r.param("nsfw", ""));
        p.ups = 1;
        p.created = store.now();
        store.posts.put(p.id, p);
        u.votes.put("t3_" + p.id, 1);
        if (!"true".equalsIgnoreCase(r.param("sendreplies", "true"))) u.noInboxReplies.add("t3_" + p.id);
        String link = "https://www.reddit.com" + StubRedditServer.permalink(p);
        return obj("json", obj("errors", arr(), "data", obj("url", link, "id", p.id, "name", "t3_" + p.id)));
    }

    /** GET /r/{sr}/about/rules: the subreddit's rules (the store keeps none, so an empty list). */
    private Object rules(Req r) {
        Sub sub = store.subs.get(key(r.var("sr")));
        if (sub == null) return StubRedditServer.error(404, "Not Found");
        java.util.List<Object> rules = new java.util.ArrayList<>();
        for (Object rule : sub.rules) {
            String description = StubJson.str(rule, "description", "");
            rules.add(obj("kind", StubJson.str(rule, "kind", "all"), "short_name", StubJson.str(rule, "short_name", ""),
                    "description", description, "description_html", StubRedditServer.html(description),
                    "violation_reason", StubJson.str(rule, "violation_reason", StubJson.str(rule, "short_name", "")),
                    "created_utc", sub.created, "priority", rules.size()));
        }
        return obj("rules", rules, "site_rules", new java.util.ArrayList<Object>(store.siteRules));
    }

    private static Map<String, Object> errors(String code, String message, String field) {
        return obj("json", obj("errors", Collections.singletonList(Arrays.asList(code, message, field))));
    }
}
