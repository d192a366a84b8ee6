// Stand-in for reddit's servers: sign-in (a plain stand-in for reddit's OAuth2 pages and token
// endpoint, signing in the seeded users), the signed-in user (/api/v1/me) and the user's blocked
// users. Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubRedditServer.Resp;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * The authorize page is reduced to one request: the user the page signs in is named by the
 * "user" parameter (any seeded user; no password), and "authorize=no" declines. The answer is the
 * redirect to redirect_uri with state and a one-time code, as reddit sends after the page. The
 * token endpoint exchanges the code (checking the Basic client id and redirect_uri it was issued
 * for) or a refresh token for a bearer access token that signs the user in on every other route.
 */
public final class StubAccountRoutes {

    /** Seconds an access token is valid (reddit's one hour). */
    static final long EXPIRES_IN = 3600;

    private static final class Grant {
        final User user;
        final String clientId, redirectUri, scope;
        final boolean permanent;
        Grant(User user, String clientId, String redirectUri, String scope, boolean permanent) {
            this.user = user;
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.scope = scope;
            this.permanent = permanent;
        }
    }

    private final StubStore store;
    /** Codes not yet exchanged. */
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();

    private StubAccountRoutes(StubStore store) {
        this.store = store;
    }

    public static void register(StubRedditServer s) {
        StubAccountRoutes a = new StubAccountRoutes(s.store());
        s.route("GET,POST", "api/v1/authorize|authorize.compact", a::authorize);
        s.route("POST", "api/v1/access_token", a::accessToken);
        s.route("GET", "api/v1/me", r -> a.withMail(r, a.me(r)));
        s.route("GET", "prefs/blocked", a::blocked);
        s.route("POST", "api/friend", r -> a.relation(r, true));
        s.route("POST", "api/unfriend", r -> a.relation(r, false));
    }

    /** GET/POST /api/v1/authorize[.compact] with client_id, response_type, state, redirect_uri, duration, scope, user[, authorize=no]. */
    private Object authorize(Req r) {
        String clientId = r.param("client_id", null), redirectUri = r.param("redirect_uri", null);
        if (clientId == null || redirectUri == null) return StubRedditServer.error(400, "bad request");
        String state = r.param("state", "");
        if (!"code".equals(r.param("response_type", ""))) return redirect(redirectUri, "state", state, "error", "unsupported_response_type");
        if ("no".equals(r.param("authorize", ""))) return redirect(redirectUri, "state", state, "error", "access_denied");
        User user = store.users.get(key(r.param("user", "")));
        // The page stays on its sign-in form for an unknown user: no redirect.
        if (user == null) return StubRedditServer.error(404, "unknown user");
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new Grant(user, clientId, redirectUri, r.param("scope", ""), "permanent".equals(r.param("duration", ""))));
        return redirect(redirectUri, "state", state, "code", code);
    }

    private static Resp redirect(String uri, String... query) {
        StringBuilder b = new StringBuilder(uri);
        for (int i = 0; i < query.length; i += 2) {
            b.append(i == 0 ? (uri.contains("?") ? '&' : '?') : '&')
                    .append(query[i]).append('=').append(URLEncoder.encode(query[i + 1], StandardCharsets.UTF_8));
        }
        Resp resp = new Resp(302, obj());
        resp.headers.put("Location", b.toString());
        return resp;
    }

    /** POST /api/v1/access_token with Basic client credentials; grant_type authorization_code (code, redirect_uri) or refresh_token. */
    private Object accessToken(Req r) {
        String clientId = basicUser(r.headers.getFirst("Authorization"));
        if (clientId == null) return StubRedditServer.error(401, "Unauthorized");
        Grant grant;
        String refreshToken = null;
        switch (r.param("grant_type", "")) {
            case "authorization_code":
                grant = codes.remove(r.param("code", ""));
                if (grant == null || !grant.clientId.equals(clientId) || !grant.redirectUri.equals(r.param("redirect_uri", ""))) {
                    return new Resp(400, obj("error", "invalid_grant"));
                }
                if (grant.permanent) {
                    refreshToken = UUID.randomUUID().toString().replace("-", "");
                    refreshTokens.put(refreshToken, grant);
                }
                break;
            case "refresh_token":
                grant = refreshTokens.get(r.param("refresh_token", ""));
                if (grant == null || !grant.clientId.equals(clientId)) return new Resp(400, obj("error", "invalid_grant"));
                break;
            default:
                return new Resp(400, obj("error", "unsupported_grant_type"));
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        store.accessTokens.put(accessToken, grant.user);
        Map<String, Object> out = obj("access_token", accessToken, "token_type", "bearer", "expires_in", EXPIRES_IN, "scope", grant.scope.replace(',', ' '));
        if (refreshToken != null) out.put("refresh_token", refreshToken);
        return out;
    }

    private static String basicUser(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "basic ", 0, 6)) return null;
        try {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            return colon > 0 ? pair.substring(0, colon) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** GET /api/v1/me: the signed-in user, unwrapped, with whether they moderate anywhere and their creddits. */
    private Object me(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(401, "Unauthorized");
        return obj("name", u.name, "id", u.id, "created", u.created, "created_utc", u.created,
                "link_karma", u.linkKarma, "comment_karma", u.commentKarma, "is_gold", false, "over_18", false,
                "is_mod", store.subs.values().stream().anyMatch(s -> s.moderatedBy(u.name)),
                "gold_creddits", u.creddits);
    }

    /** GET /prefs/blocked: the signed-in user's blocked users, oldest first. */
    private Object blocked(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        List<Object> children = arr();
        for (Map.Entry<String, Long> e : u.blocked.entrySet()) {
            User b = store.users.get(e.getKey());
            children.add(obj("date", e.getValue(), "name", b.name, "id", "t2_" + b.id));
        }
        return obj("kind", "UserList", "data", obj("children", children));
    }

    /**
     * POST /api/friend and /api/unfriend with name and type "enemy" (no container): block or
     * unblock a user for the signed-in user. Other relation types are passed on to other routes.
     */
    private Object relation(Req r, boolean add) {
        if (!"enemy".equals(r.param("type", "")) || r.params.containsKey("container")) return null;
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return StubRedditServer.error(403, "Forbidden");
        User other = store.users.get(key(r.param("name", "")));
        if (other == null) {
            return obj("json", obj("errors", Collections.singletonList(Arrays.asList("USER_DOESNT_EXIST", "that user doesn't exist", "name"))));
        }
        if (add) {
            if (other == u) {
                return obj("json", obj("errors", Collections.singletonList(Arrays.asList("CANT_BLOCK_SELF", "you can't block yourself", "name"))));
            }
            u.blocked.putIfAbsent(key(other.name), store.now());
        } else {
            u.blocked.remove(key(other.name));
        }
        return obj("json", obj("errors", arr()));
    }

    /**
     * Adds the new-mail fields to /api/v1/me: inbox_count and has_mail from the user's unread
     * inbox (StubInboxRoutes), has_mod_mail from unread modmail of subreddits they moderate.
     */
    @SuppressWarnings("unchecked")
    private Object withMail(Req r, Object me) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null || !(me instanceof Map)) return me;
        int unread = StubInboxRoutes.unreadCount(store, u);
        Map<String, Object> m = (Map<String, Object>) me;
        m.put("inbox_count", unread);
        m.put("has_mail", unread > 0);
        m.put("has_mod_mail", store.modmail != null && store.modmail.hasUnread(u));
        return m;
    }
}
