// Stand-in for the theme shop, the app maker's server (hosts store.example and shop.example, which
// reddit.stub.url also sends here), served beside the reddit stand-in: the seeded themes of
// stubs/themes/shop.json, each Google account's credits and owned themes, credit pack purchases,
// and each theme's download, a zip made per request from its folder under stubs/themes. Used by
// tests and the start command.
package com.syrevo.android.reddit.stub;

import com.syrevo.android.reddit.stub.StubRedditServer.Req;
import com.syrevo.android.reddit.stub.StubRedditServer.Resp;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static com.syrevo.android.reddit.stub.StubJson.arr;
import static com.syrevo.android.reddit.stub.StubJson.obj;

/**
 * The buyer is a Google account: requests carry user_id (the account name) and access_token (the
 * Google sign-in stand-in's token for it, naming the account and the shop's audience). Themes are
 * bought with credits; credits are bought as in-app purchases, begun here (a one-time developer
 * payload) and saved here (the purchase must carry a payload this account began for its SKU, and
 * each purchase token counts once). The billing stand-in makes no key, so no signature is checked.
 */
public final class StubThemeShopRoutes {

    static final String STORE_HOST = "store.example";
    static final String SHOP_HOST = "shop.example";
    static final String AUDIENCE = "server:client_id:CLIENT_ID_PLACEHOLDER.apps.googleusercontent.com";

    /** One Google account's state at the shop. */
    public static final class Account {
        public long credits;
        public final Set<String> owned = new LinkedHashSet<>();
        /** SKUs by the developer payload begun for them, not yet saved. */
        public final Map<String, String> begun = new HashMap<>();
        final Set<String> purchaseTokens = new HashSet<>();
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Map<?, ?>> themes = new LinkedHashMap<>();
    private final Map<String, Long> creditPacks = new LinkedHashMap<>();
    private final Path dir;

    private StubThemeShopRoutes(Path dir) throws IOException {
        this.dir = dir;
        Object seed = StubJson.parse(dir.resolve("shop.json"));
        for (Object t : StubJson.list(seed, "themes")) themes.put(StubJson.str(t, "id", ""), (Map<?, ?>) t);
        ((Map<?, ?>) StubJson.get(seed, "creditPacks")).forEach((sku, n) -> creditPacks.put((String) sku, (Long) n));
        ((Map<?, ?>) StubJson.get(seed, "accounts")).forEach((name, a) -> {
            Account account = account((String) name);
            account.credits = (long) StubJson.num(a, "credits", 0);
            for (Object id : StubJson.list(a, "owned")) account.owned.add((String) id);
        });
    }

    public static StubThemeShopRoutes register(StubRedditServer s) throws IOException {
        StubThemeShopRoutes shop = new StubThemeShopRoutes(Paths.get("stubs", "themes"));
        s.route("POST", "app/shop", r -> host(r, STORE_HOST) ? shop.listing(r) : null);
        s.route("POST", "app/buytheme/{id}", r -> host(r, SHOP_HOST) ? shop.buy(r) : null);
        s.route("POST", "app/purchase/begin", r -> host(r, SHOP_HOST) ? shop.begin(r) : null);
        s.route("POST", "app/purchase/save", r -> host(r, SHOP_HOST) ? shop.save(r) : null);
        s.route("POST", "app/downloadtheme/{id}", r -> host(r, SHOP_HOST) ? shop.download(r) : null);
        s.route("GET", "app/themeinfo/{id}", r -> host(r, SHOP_HOST) ? shop.info(r) : null);
        s.route("GET", "app/preview/{file}", r -> host(r, SHOP_HOST) ? shop.preview(r) : null);
        return shop;
    }

    public Account account(String googleAccount) {
        return accounts.computeIfAbsent(googleAccount, k -> new Account());
    }

    private static boolean host(Req r, String host) {
        return host.equals(StubMediaRoutes.host(r));
    }

    /** The account whose token the request carries, or null: the token must name user_id and the shop's audience. */
    private Account buyer(Req r) {
        String user = r.param("user_id", ""), token = r.param("access_token", "");
        String[] parts = token.split("\\.");
        if (user.isEmpty() || parts.length != 3 || !parts[0].equals("standin")) return null;
        try {
            Base64.Decoder d = Base64.getUrlDecoder();
            String name = new String(d.decode(parts[1]), StandardCharsets.UTF_8);
            String audience = new String(d.decode(parts[2]), StandardCharsets.UTF_8);
            return name.equals(user) && audience.equals(AUDIENCE) ? account(user) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Resp unauthorized() {
        return StubRedditServer.error(401, "Unauthorized");
    }

    /**
     * POST /app/shop (app_version, api_level; user_id and access_token when signed in): the themes
     * this app version and API level can use, and for the buyer also the owned and unowned ones and
     * the credits left.
     */
    private Object listing(Req r) throws IOException {
        int app = r.intParam("app_version", -1, -1, Integer.MAX_VALUE), api = r.intParam("api_level", -1, -1, Integer.MAX_VALUE);
        if (app < 0 || api < 0) return StubRedditServer.error(400, "Bad Request");
        Account buyer = null;
        if (r.params.containsKey("user_id") || r.params.containsKey("access_token")) {
            if ((buyer = buyer(r)) == null) return unauthorized();
        }
        List<Object> all = arr(), owned = arr(), unowned = arr();
        for (Map<?, ?> t : themes.values()) {
            if (!fits(t, "AppVersion", app) || !fits(t, "ApiLevel", api)) continue;
            Map<String, Object> info = info(t);
            all.add(info);
            if (buyer != null) (buyer.owned.contains(info.get("id")) ? owned : unowned).add(info);
        }
        Map<String, Object> out = obj("all", all);
        if (buyer != null) out.putAll(obj("owned", owned, "unowned", unowned, "credits", buyer.credits));
        return out;
    }

    private static boolean fits(Map<?, ?> theme, String what, int value) {
        return StubJson.num(theme, "min" + what, 0) <= value && value <= StubJson.num(theme, "max" + what, Integer.MAX_VALUE);
    }

    /** A theme as the shop describes it, with its packed and unpacked sizes. */
    private Map<String, Object> info(Map<?, ?> t) throws IOException {
        String id = StubJson.str(t, "id", "");
        Map<String, Object> info = obj("id", id, "name", t.get("name"), "author", obj("name", t.get("author")),
                "version", t.get("version"), "minAppVersion", t.get("minAppVersion"), "minApiLevel", t.get("minApiLevel"));
        for (String max : new String[] { "maxAppVersion", "maxApiLevel" }) if (t.containsKey(max)) info.put(max, t.get(max));
        long unpacked = 0;
        for (Path f : files(id)) unpacked += Files.size(f);
        info.putAll(obj("priceCredits", t.get("priceCredits"), "packedSize", zip(id).length, "unpackedSize", unpacked,
                "previewImages", Collections.singletonList(obj("url", "https://" + SHOP_HOST + "/app/preview/" + id + ".png", "version", t.get("version")))));
        return info;
    }

    /** POST /app/buytheme/{id}: buys the theme with the buyer's credits; the answer is success or error text. */
    private Object buy(Req r) {
        Account buyer = buyer(r);
        Map<?, ?> theme = themes.get(r.var("id"));
        if (buyer == null) return obj("error", "Sign-in failed");
        if (theme == null) return obj("error", "No such theme");
        String id = r.var("id");
        if (buyer.owned.contains(id)) return obj("success", "You already own " + theme.get("name"));
        long price = (long) StubJson.num(theme, "priceCredits", 0);
        if (buyer.credits < price) return obj("error", "Not enough credits");
        buyer.credits -= price;
        buyer.owned.add(id);
        return obj("success", "Bought " + theme.get("name"));
    }

    /** POST /app/purchase/begin (sku): a one-time developer payload for the buyer's purchase of a credit pack. */
    private Object begin(Req r) {
        Account buyer = buyer(r);
        if (buyer == null) return unauthorized();
        String sku = r.param("sku", "");
        if (!creditPacks.containsKey(sku)) return StubRedditServer.error(400, "Bad Request");
        String payload = UUID.randomUUID().toString();
        buyer.begun.put(payload, sku);
        return obj("developerPayload", payload);
    }

    /** POST /app/purchase/save (purchase: the store's purchase data, signature): adds the pack's credits once. */
    private Object save(Req r) throws IOException {
        Account buyer = buyer(r);
        if (buyer == null) return unauthorized();
        Object purchase = StubJson.parse(r.param("purchase", "{}"));
        String sku = StubJson.str(purchase, "productId", ""), token = StubJson.str(purchase, "purchaseToken", "");
        String payload = StubJson.str(purchase, "developerPayload", "");
        boolean valid = sku.equals(buyer.begun.get(payload)) && StubJson.num(purchase, "purchaseState", -1) == 0
                && !token.isEmpty() && buyer.purchaseTokens.add(token);
        if (valid) {
            buyer.begun.remove(payload);
            buyer.credits += creditPacks.get(sku);
        }
        return obj("success", valid);
    }

    /** POST /app/downloadtheme/{id}: the theme's zip, for a free theme or one the buyer owns. */
    private Object download(Req r) throws IOException {
        Account buyer = buyer(r);
        Map<?, ?> theme = themes.get(r.var("id"));
        if (buyer == null) return unauthorized();
        if (theme == null || files(r.var("id")).isEmpty()) return StubRedditServer.error(404, "Not Found");
        if (StubJson.num(theme, "priceCredits", 0) > 0 && !buyer.owned.contains(r.var("id"))) return StubRedditServer.error(403, "Forbidden");
        Resp resp = new Resp(200, zip(r.var("id")));
        resp.headers.put("Content-Type", "application/zip");
        return resp;
    }

    /** GET /app/themeinfo/{id}: the theme as the listing describes it. */
    private Object info(Req r) throws IOException {
        Map<?, ?> theme = themes.get(r.var("id"));
        return theme == null ? StubRedditServer.error(404, "Not Found") : obj("theme", info(theme));
    }

    /** GET /app/preview/{id}.png: a small picture in the theme's colour. */
    private Object preview(Req r) throws IOException {
        String file = r.var("file");
        Map<?, ?> theme = themes.get(file.replaceFirst("\\.png$", ""));
        if (theme == null || !file.endsWith(".png")) return StubRedditServer.error(404, "Not Found");
        BufferedImage img = new BufferedImage(32, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(StubJson.str(theme, "color", "#808080")).getRGB();
        for (int x = 0; x < 32; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        Resp resp = new Resp(200, out.toByteArray());
        resp.headers.put("Content-Type", "image/png");
        return resp;
    }

    /** The files of the theme's folder (none for a theme without one), in name order. */
    private List<Path> files(String id) throws IOException {
        Path folder = dir.resolve(id);
        if (id.isEmpty() || !Files.isDirectory(folder)) return Collections.emptyList();
        try (Stream<Path> s = Files.list(folder)) {
            List<Path> files = new ArrayList<>();
            s.filter(Files::isRegularFile).sorted().forEach(files::add);
            return files;
        }
    }

    /** The theme's folder as a zip: a folder entry named by the theme id, then each of its files in it. */
    private byte[] zip(String id) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(id + "/"));
            zip.closeEntry();
            for (Path f : files(id)) {
                zip.putNextEntry(new ZipEntry(id + "/" + f.getFileName()));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
