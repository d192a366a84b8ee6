// Stand-in for imgur's album API: the albums and gallery posts of the seed ("albums"), as
// api.imgur.com/3/album/{id} and /3/gallery/album/{id} describe them, with their images' links on
// i.imgur.com (StubMediaRoutes serves those bytes). Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubRedditServer.Resp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.syrevo.android.reddit.stub.StubJson.bool;
import static com.syrevo.android.reddit.stub.StubJson.list;
import static com.syrevo.android.reddit.stub.StubJson.num;
import static com.syrevo.android.reddit.stub.StubJson.obj;
import static com.syrevo.android.reddit.stub.StubJson.str;
import static com.syrevo.android.reddit.stub.StubStore.key;

/**
 * An album's JSON is built per request from its seed entry: each image gets its i.imgur.com link
 * from its id and extension (an animated one is a .gif with an .mp4 beside it). A gallery post is
 * an album marked "gallery"; an id the seed lacks (or a plain album asked for as a gallery) is
 * imgur's 404.
 */
public final class StubImgurAlbumRoutes {

    private final StubStore store;

    private StubImgurAlbumRoutes(StubStore store) {
        this.store = store;
    }

    public static void register(StubRedditServer s) {
        StubImgurAlbumRoutes a = new StubImgurAlbumRoutes(s.store());
        s.route("GET", "3/album/{id}", r -> a.album(r, false));
        s.route("GET", "3/gallery/album/{id}", r -> a.album(r, true));
    }

    private Object album(Req r, boolean gallery) {
        if (!StubMediaRoutes.host(r).equals("api.imgur.com")) return null;
        Object album = store.albums.get(key(r.var("id")));
        if (album == null || (gallery && !bool(album, "gallery"))) {
            return new Resp(404, obj("data", obj("error", "Unable to find an album with the id, " + r.var("id"),
                    "request", "/3/" + (gallery ? "gallery/" : "") + "album/" + r.var("id"), "method", "GET"),
                    "success", false, "status", 404));
        }
        List<Object> images = new ArrayList<>();
        for (Object img : list(album, "images")) {
            String id = str(img, "id", "");
            boolean animated = bool(img, "animated");
            Map<String, Object> image = obj("id", id, "title", str(img, "title", null),
                    "description", str(img, "description", null),
                    "type", animated ? "image/gif" : "image/" + ("jpg".equals(ext(img)) ? "jpeg" : ext(img)),
                    "animated", animated, "width", (int) num(img, "w", 640), "height", (int) num(img, "h", 640),
                    "link", "https://i.imgur.com/" + id + "." + ext(img));
            if (animated) image.put("mp4", "https://i.imgur.com/" + id + ".mp4");
            images.add(image);
        }
        String id = str(album, "id", "");
        return obj("data", obj("id", id, "title", str(album, "title", null), "description", str(album, "description", null),
                "nsfw", bool(album, "nsfw"), "cover", images.isEmpty() ? null : str(list(album, "images").get(0), "id", null),
                "images_count", images.size(), "in_gallery", bool(album, "gallery"),
                "link", "https://imgur.com/" + (gallery ? "gallery/" : "a/") + id, "images", images),
                "success", true, "status", 200);
    }

    private static String ext(Object img) {
        return bool(img, "animated") ? "gif" : str(img, "ext", "jpg");
    }

    /** The seeded album image an i.imgur.com file name (without extension) names, or null. */
    static Object image(StubStore store, String name) {
        for (Object album : store.albums.values()) {
            for (Object img : list(album, "images")) {
                if (key(str(img, "id", "")).equals(key(name))) return img;
            }
        }
        return null;
    }
}
