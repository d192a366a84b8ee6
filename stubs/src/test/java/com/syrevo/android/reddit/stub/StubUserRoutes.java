// Stand-in for reddit's servers: user profiles (about, their public and private listings,
// trophies) and the signed-out HTML profile page, computed from the seed users, posts and comments.
// Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubRedditServer.Resp;
import com.syrevo.android.reddit.stub.StubStore.Comment;
import com.syrevo.android.reddit.stub.StubStore.Post;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubRedditServer.esc;
import static com.syrevo.android.reddit.stub.StubRedditServer.listing;
import static com.syrevo.android.reddit.stub.StubRedditServer.thing;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * A user's listing holds their posts (submitted), comments (comments), both (overview), or the
 * threads and comments they gilded, saved, hid or voted on (the signed-in user's own private
 * listings), sorted by "sort" (new, the default; top and hot by score; controversial by downs) and
 * paged by after/limit.
 * "www" host requests for /user/{name} get the HTML profile page the signed-out app parses.
 */
public final class StubUserRoutes {

    private final StubRedditServer server;
    private final StubStore store;

    private StubUserRoutes(StubRedditServer server) {
        this.server = server;
        this.store = server.store();
    }

    public static void register(StubRedditServer s) {
        StubUserRoutes a = new StubUserRoutes(s);
        s.route("GET", "user/{name}/about", a::about);
        s.route("GET", "api/v1/user/{name}/trophies", a::trophies);
        s.route("GET", "user/{name}", a::profile);
        s.route("GET", "user/{name}/overview|submitted|comments|gilded", r -> a.listingOf(r, key(r.segments.get(2))));
        s.route("GET", "user/{name}/saved|hidden|liked|disliked", r -> a.listingOf(r, key(r.segments.get(2))));
        s.route("GET", "user/{name}/gilded/given", r -> a.listingOf(r, "given"));
    }

    private User user(Req r) {
        return store.users.get(key(r.var("name")));
    }

    /** GET /user/{name}/about.json */
    private Object about(Req r) {
        User u = user(r);
        if (u == null) return StubRedditServer.error(404, "Not Found");
        return thing("t2", obj("id", u.id, "name", u.name, "link_karma", u.linkKarma, "comment_karma", u.commentKarma,
                "created", u.created, "created_utc", u.created, "is_gold", false, "is_mod", false, "has_verified_email", true));
    }

    /** GET /api/v1/user/{name}/trophies */
    private Object trophies(Req r) {
        User u = user(r);
        if (u == null) return StubRedditServer.error(404, "Not Found");
        List<Object> list = new ArrayList<>();
        for (String[] t : u.trophies) {
            String icon = "https://www.redditstatic.com/awards/" + key(t[0]).replaceAll("[^a-z0-9]+", "_") + "-70.png";
            list.add(thing("t6", obj("name", t[0], "description", t[1].isEmpty() ? null : t[1], "icon_70", icon, "icon_40", icon,
                    "id", null, "award_id", null, "url", null)));
        }
        return obj("kind", "TrophyList", "data", obj("trophies", list));
    }

    /** GET /user/{name}: the HTML page on the www host, the overview listing elsewhere. */
    private Object profile(Req r) {
        if (!StubMediaRoutes.host(r).startsWith("www.")) return listingOf(r, "overview");
        User u = user(r);
        if (u == null) return StubRedditServer.error(404, "Not Found");
        StringBuilder h = new StringBuilder("<html><head><title>overview for ").append(esc(u.name)).append("</title></head><body>");
        h.append("<div class=\"side\"><h1>").append(esc(u.name)).append("</h1>");
        h.append("<span class=\"karma\">").append(String.format(Locale.US, "%,d", u.linkKarma)).append("</span> post karma ");
        h.append("<span class=\"karma comment-karma\">").append(String.format(Locale.US, "%,d", u.commentKarma)).append("</span> comment karma");
        h.append("<table class=\"trophy-table\">");
        for (String[] t : u.trophies) {
            h.append("<tr><td class=\"trophy-info\"><img class=\"trophy-icon\" src=\"//www.redditstatic.com/awards/")
                    .append(key(t[0]).replaceAll("[^a-z0-9]+", "_")).append("-40.png\"/>")
                    .append("<span class=\"trophy-name\">").append(esc(t[0])).append("</span>");
            if (!t[1].isEmpty()) h.append("<span class=\"trophy-description\">").append(esc(t[1])).append("</span>");
            h.append("</td></tr>");
        }
        h.append("</table><table class=\"other\"></table></div></body></html>");
        Resp resp = new Resp(200, h.toString().getBytes(StandardCharsets.UTF_8));
        resp.headers.put("Content-Type", "text/html; charset=UTF-8");
        return resp;
    }

    /**
     * GET /user/{name}/{where}.json with sort, after and limit: overview, submitted, comments and
     * gilded (the user's gilded things) for anyone; saved, hidden, liked, disliked and gilded/given
     * (things the user gilded) only for the user signed in (403 for others).
     */
    private Object listingOf(Req r, String where) {
        User u = user(r);
        if (u == null) return StubRedditServer.error(404, "Not Found");
        boolean own = u == store.signedIn(r.headers.getFirst("Authorization"));
        Predicate<String> by = a -> a != null && a.equalsIgnoreCase(u.name);
        switch (where) {
            case "submitted": return things(server, r, p -> by.test(p.author), c -> false);
            case "comments": return things(server, r, p -> false, c -> by.test(c.author));
            case "gilded": return things(server, r, p -> by.test(p.author) && p.gilded > 0, c -> by.test(c.author) && c.gilded > 0);
            case "overview": return things(server, r, p -> by.test(p.author), c -> by.test(c.author));
            default: if (!own) return StubRedditServer.error(403, "Forbidden");
        }
        Predicate<String> mine;
        switch (where) {
            case "saved": mine = u.saved::contains; break;
            case "hidden": mine = u.hidden::contains; break;
            case "given": mine = u.gildedGiven::contains; break;
            default: mine = n -> u.votes.getOrDefault(n, 0) == (where.equals("liked") ? 1 : -1);
        }
        return things(server, r, p -> mine.test("t3_" + p.id), c -> mine.test("t1_" + c.id));
    }

    /** The threads and comments that pass the tests, as a listing sorted by "sort" and paged by after/limit. */
    static Object things(StubRedditServer server, Req r, Predicate<Post> posts, Predicate<Comment> comments) {
        List<Object[]> items = new ArrayList<>(); // [fullname, created, score, downs, json]
        for (Post p : server.store().posts.values()) {
            if (posts.test(p)) items.add(new Object[]{"t3_" + p.id, p.created, p.score(), p.downs, thing("t3", server.post(p))});
        }
        Deque<Comment> todo = new ArrayDeque<>();
        for (Post p : server.store().posts.values()) todo.addAll(p.replies);
        while (!todo.isEmpty()) {
            Comment c = todo.pop();
            todo.addAll(c.replies);
            if (comments.test(c)) {
                Map<String, Object> data = server.comment(c, 0);
                data.put("link_title", c.post.title);
                data.put("link_author", c.post.author);
                items.add(new Object[]{"t1_" + c.id, c.created, c.score(), c.downs, thing("t1", data)});
            }
        }
        String sort = r.param("sort", "new");
        Comparator<Object[]> byNew = Comparator.comparingLong((Object[] o) -> (Long) o[1]).reversed();
        Comparator<Object[]> order;
        switch (sort) {
            case "top": case "hot": order = Comparator.comparingLong((Object[] o) -> (Long) o[2]).reversed(); break;
            case "controversial": order = Comparator.comparingLong((Object[] o) -> (Long) o[3]).reversed(); break;
            default: order = byNew;
        }
        items.sort(order.thenComparing(byNew));
        int limit = r.intParam("limit", 25, 1, 100);
        String after = r.param("after", null);
        int start = 0;
        if (after != null) {
            start = items.size();
            for (int i = 0; i < items.size(); i++) if (items.get(i)[0].equals(after)) start = i + 1;
        }
        int end = Math.min(items.size(), start + limit);
        List<Object> children = new ArrayList<>();
        for (Object[] o : items.subList(start, end)) children.add(o[4]);
        return listing(children, end > start && end < items.size() ? (String) items.get(end - 1)[0] : null, null);
    }
}
