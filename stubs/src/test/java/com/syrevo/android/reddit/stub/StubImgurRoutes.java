// Stand-in for imgur's servers: an anonymous image upload (/3/image) and deleting it again by its
// delete hash, kept in StubStore, and the uploaded image served at the link the upload returns.
// Used by tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubRedditServer.Resp;


import static com.syrevo.android.reddit.stub.StubJson.obj;

/** Only PNG, JPEG and GIF bodies are taken, told apart by their first bytes. */
public final class StubImgurRoutes {

    private final StubStore store;

    private StubImgurRoutes(StubStore store) {
        this.store = store;
    }

    public static void register(StubRedditServer s) {
        StubImgurRoutes a = new StubImgurRoutes(s.store());
        s.route("POST", "3/image|upload", a::upload);
        s.route("DELETE", "3/image/{hash}", a::delete);
        s.route("GET", "{file}", a::image);
    }

    /** POST /3/image with the image as the body: its link and delete hash; 400 for other bytes. */
    private Object upload(Req r) {
        String ext = type(r.body);
        if (ext == null) {
            return new Resp(400, obj("data", obj("error", "Invalid image type", "request", "/3/image", "method", "POST"),
                    "success", false, "status", 400));
        }
        String id = store.newId("i");
        String hash = store.newId("d") + Integer.toHexString(r.body.length);
        store.images.put(id, r.body);
        store.imageDeleteHashes.put(hash, id);
        return obj("data", obj("id", id, "type", "image/" + (ext.equals("jpg") ? "jpeg" : ext), "size", r.body.length,
                "deletehash", hash, "link", "https://i.imgur.com/" + id + "." + ext), "success", true, "status", 200);
    }

    /** DELETE /3/image/{deletehash}: removes the image the hash was given for. */
    private Object delete(Req r) {
        String id = store.imageDeleteHashes.remove(r.var("hash"));
        if (id == null) return new Resp(404, obj("data", obj("error", "Unable to find an image with the deletehash"), "success", false, "status", 404));
        store.images.remove(id);
        return obj("data", true, "success", true, "status", 200);
    }

    /** GET /{id}.{ext} (the i.imgur.com link): the uploaded bytes; other paths pass on. */
    private Object image(Req r) {
        String file = r.var("file");
        int dot = file.lastIndexOf('.');
        byte[] bytes = dot > 0 ? store.images.get(file.substring(0, dot)) : null;
        if (bytes == null || !file.substring(dot + 1).equals(type(bytes))) return null;
        Resp resp = new Resp(200, bytes);
        resp.headers.put("Content-Type", "image/" + (file.endsWith(".jpg") ? "jpeg" : file.substring(dot + 1)));
        return resp;
    }

    /** "png", "jpg" or "gif" from the first bytes; null for anything else. */
    static String type(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) return "jpg";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') return "gif";
        return null;
    }
}
