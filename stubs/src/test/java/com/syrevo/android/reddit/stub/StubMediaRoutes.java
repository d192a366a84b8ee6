// Stand-in for reddit's, imgur's and gfycat's servers: the media of the seeded threads (image
// bytes for i.redd.it, preview.redd.it and i.imgur.com, video bytes for imgur gifv and gfycat),
// gfycat's metadata (/cajax/get/{id}), subreddit wiki pages (/r/{sr}/wiki/{page}) and the
// signed-in user's visits (/api/store_visits). Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubRedditServer.Resp;
import com.syrevo.android.reddit.stub.StubStore.Post;
import com.syrevo.android.reddit.stub.StubStore.User;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * The app's HTTP client sends these hosts here with the original host in the X-Original-Host
 * header; a file is served only when a seeded thread links it (a gfycat also only while gfycat
 * holds it: seed "gfycats"). Images are drawn per request
 * (a sixteenth of the seeded size, two colours taken from the file name) and encoded in the
 * format the extension names; videos are the small clips in stubs/media (clip.mp4, clip.webm).
 */
public final class StubMediaRoutes {

    private final StubStore store;

    private StubMediaRoutes(StubStore store) {
        this.store = store;
    }

    public static void register(StubRedditServer s) {
        StubMediaRoutes a = new StubMediaRoutes(s.store());
        s.route("GET", "{file}", a::media);
        s.route("GET", "cajax/get/{id}", a::gfyItem);
        s.route("GET", "r/{sr}/wiki/*", a::wikiPage);
        s.route("POST", "api/store_visits", a::storeVisits);
    }

    /** The host the app's client asked for (X-Original-Host), lower case; "" when none. */
    static String host(Req r) {
        String host = r.headers.getFirst("X-Original-Host");
        return host == null ? "" : key(host);
    }

    /** GET /{file} on the media hosts: the bytes of a seeded image, imgur video or gfycat. */
    private Object media(Req r) throws IOException {
        String host = host(r), file = r.var("file");
        int dot = file.lastIndexOf('.');
        if (dot < 0) return null;
        String name = file.substring(0, dot), ext = key(file.substring(dot + 1));
        if (host.equals("i.redd.it") || host.equals("preview.redd.it")) {
            for (Post p : store.posts.values()) {
                if (p.imageUrl != null && p.imageUrl.endsWith("/" + file)) {
                    int w = r.intParam("width", p.imageWidth, 1, p.imageWidth);
                    return image(file, ext, w, Math.max(1, p.imageHeight * w / p.imageWidth));
                }
            }
        } else if (host.equals("i.imgur.com")) {
            for (Post p : store.posts.values()) {
                if (p.url != null && host(p.url).endsWith("imgur.com") && key(lastSegment(p.url)).startsWith(key(name) + ".")) {
                    return ext.equals("mp4") || ext.equals("webm") ? clip(ext) : image(file, ext, 640, 640);
                }
            }
            Object albumImage = StubImgurAlbumRoutes.image(store, name);
            if (albumImage != null) {
                return ext.equals("mp4") ? clip(ext) : image(file, ext, (int) StubJson.num(albumImage, "w", 640), (int) StubJson.num(albumImage, "h", 640));
            }
            return null; // an uploaded image: StubImgurRoutes serves it
        } else if (host.endsWith(".gfycat.com")) {
            Post p = gfycat(name.replaceFirst("-(android|mobile|size_restricted)$", ""));
            if (p != null) return ext.equals("mp4") || ext.equals("webm") ? clip(ext) : image(file, ext, 640, 360);
        } else {
            return null;
        }
        return StubRedditServer.error(404, "Not Found");
    }

    /** GET gfycat.com/cajax/get/{id}: the gfyItem of a seeded gfycat link, with its file URLs. */
    private Object gfyItem(Req r) {
        if (!host(r).equals("gfycat.com")) return null;
        Post p = gfycat(r.var("id"));
        if (p == null) return new Resp(404, obj("error", "Sorry, we couldn't find that gfycat."));
        String name = lastSegment(p.url);
        return obj("gfyItem", obj("gfyId", key(name), "gfyName", name, "gfyNumber", p.id, "userName", p.author,
                "width", 32, "height", 32, "frameRate", 10, "numFrames", 10, "views", String.valueOf(p.ups),
                "createDate", String.valueOf(p.created),
                "mp4Url", "https://giant.gfycat.com/" + name + ".mp4", "mp4Size", clipSize("mp4"),
                "webmUrl", "https://giant.gfycat.com/" + name + ".webm", "webmSize", clipSize("webm"),
                "gifUrl", "https://thumbs.gfycat.com/" + name + "-size_restricted.gif"));
    }

    /** GET /r/{sr}/wiki/{page}: a seeded wiki page as reddit's "wikipage" thing. */
    private Object wikiPage(Req r) {
        String page = key(r.var("sr") + "/" + (r.rest.isEmpty() ? "index" : String.join("/", r.rest)));
        String md = store.wikiPages.get(page);
        if (md == null) return new Resp(404, obj("reason", "PAGE_NOT_CREATED", "message", "Not Found", "error", 404));
        return obj("kind", "wikipage", "data", obj("content_md", StubRedditServer.esc(md),
                "content_html", StubRedditServer.html(md), "may_revise", false,
                "revision_date", store.startedAt, "revision_by", null));
    }

    /** POST /api/store_visits with links (comma-separated fullnames): the signed-in user's visits. */
    private Object storeVisits(Req r) {
        User u = store.signedIn(r.headers.getFirst("Authorization"));
        if (u == null) return new Resp(403, obj("message", "Forbidden", "error", 403));
        for (String fullname : StubStore.split(r.param("links", ""))) {
            if (store.posts.containsKey(key(fullname).replaceFirst("^t3_", ""))) u.visited.add(key(fullname));
        }
        return obj();
    }

    /** The thread that links a clip gfycat holds, by the clip's name. */
    private Post gfycat(String name) {
        if (!store.gfycats.contains(key(name))) return null;
        for (Post p : store.posts.values()) {
            if (p.url != null && host(p.url).endsWith("gfycat.com") && key(lastSegment(p.url)).equals(key(name))) return p;
        }
        return null;
    }

    private static String host(String url) {
        return key(StubRedditServer.domain(url));
    }

    private static String lastSegment(String url) {
        String path = URI.create(url).getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** An image of a sixteenth of the given size: two colours from the file name, split on the diagonal. */
    private static Resp image(String file, String ext, int width, int height) throws IOException {
        String format = ext.equals("jpg") || ext.equals("jpeg") ? "jpeg" : ext;
        if (!format.equals("jpeg") && !format.equals("png") && !format.equals("gif")) return StubRedditServer.error(404, "Not Found");
        int w = Math.max(1, width / 16), h = Math.max(1, height / 16);
        BufferedImage img = new BufferedImage(w, h, format.equals("gif") ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = file.hashCode();
        g.setColor(new Color(hash & 0xFFFFFF));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color((hash >>> 8) ^ 0x808080));
        g.fillPolygon(new int[]{0, w, w}, new int[]{0, 0, h}, 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return bytes(out.toByteArray(), "image/" + format);
    }

    private static Resp clip(String ext) throws IOException {
        return bytes(Files.readAllBytes(Paths.get("stubs", "media", "clip." + ext)), "video/" + ext);
    }

    private static long clipSize(String ext) {
        return Paths.get("stubs", "media", "clip." + ext).toFile().length();
    }

    private static Resp bytes(byte[] body, String type) {
        Resp resp = new Resp(200, body);
        resp.headers.put("Content-Type", type);
        resp.headers.put("Cache-Control", "public, max-age=86400");
        return resp;
    }
}
