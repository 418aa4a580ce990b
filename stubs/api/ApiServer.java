/*
 * Stand-in for the app's web API (the fixed host in APIConstants), which can't be had here: a
 * small HTTP server on this machine that answers the calls the app makes, in the shapes its code
 * parses. Users, tokens, likes, scan history, comments and locations are kept in memory; brands,
 * products, promotions, outlets and the slideshow are read at start from catalogue.json beside
 * this file. Images are plain placeholder PNGs that the server makes itself.
 *
 * Run alone: mvn -q -B compile exec:java -Dexec.mainClass=api.ApiServer [-Dexec.args=PORT]
 * (port 8080 by default), then start the app with -Dbrandcode.api=http://127.0.0.1:PORT.
 */
package api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * All users, tokens, likes and history live only in these fields and are lost when the process
 * ends. Every request runs through the synchronized handle, so the plain maps and counters below
 * are touched by one request at a time.
 */
public class ApiServer {
    /**
     * Page size of every paged list: 9 items give last_page 3, and the third page holds one item.
     */
    private static final int PER_PAGE = 4;
    /**
     * Keys of has_translation in product replies, always all four, in this order.
     */
    private static final String[] LANGUAGES = {"english", "chinese", "malay", "tamil"};
    /**
     * Format of every created_at, like time and lookup time this server makes.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject catalogue;
    private final HttpServer server;
    private final String baseUrl;
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private int nextUserId = 1;
    /**
     * Lookup entry ids come from one counter shared by all users, so one user's ids can skip
     * numbers.
     */
    private int nextEntryId = 1;

    private static class User {
        int id;
        String email, password, firstName, lastName, contactNumber, dob, gender, location;
        /**
         * Set when the User object is made, which is when the account is first seen.
         */
        String createdAt = now();
        /** product id or promotion id -> when it was liked, in the order liked */
        final Map<Integer, String> productLikes = new LinkedHashMap<>();
        /**
         * As with productLikes, liking an id again updates its time but keeps its first place in
         * the order.
         */
        final Map<Integer, String> promoLikes = new LinkedHashMap<>();
        /** each lookup of a product: {entry id, product id, time} */
        final List<Object[]> history = new ArrayList<>();
        /**
         * Each entry is {header id, comment text, time}, as comment() adds it.
         */
        final List<String[]> comments = new ArrayList<>();
    }

    /** One request: its query and form fields, and whom its token names. */
    private static class Call {
        HttpExchange exchange;
        String method;
        String[] path;
        Map<String, String> params = new HashMap<>();
        User user;

        /**
         * A null segment matches any value in its place. The segment count must match exactly, so
         * /login/fb never matches is("POST", "login"). The method name is compared
         * case-sensitively.
         */
        boolean is(String method, String... segments) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return false;
            }
            for (int i = 0; i < segments.length; i++) {
                if (segments[i] != null && !segments[i].equals(path[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private ApiServer(int port) throws IOException {
        // Must be set before any AWT class is used, so the placeholder images can be drawn on a
        // machine with no display.
        System.setProperty("java.awt.headless", "true");
        // catalogue.json is read from the class path beside this class; if it is absent, the
        // constructor fails with an exception.
        catalogue = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // Bound to the loopback address only, so only this machine can reach it. Backlog 0 leaves
        // the queue length to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Read back from the bound socket, so port 0 yields the port actually chosen.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // One context for every path; route() does all the dispatch.
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port (0 takes a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public static void main(String[] args) throws IOException {
        // A first argument that is not a number stops start-up with NumberFormatException.
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + api.getBaseUrl());
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.exchange = exchange;
        call.method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        // Leading and trailing slashes are dropped: /product/7/ gives [product, 7], and / gives
        // one empty segment, which no route matches.
        String[] segments = rawPath.replaceAll("^/+|/+$", "").split("/");
        for (int i = 0; i < segments.length; i++) {
            // URLDecoder follows form rules and would turn + into a space. Escaping it first keeps
            // a literal plus in a path, so a+b stays a+b while a%20b becomes "a b".
            segments[i] = URLDecoder.decode(segments[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        call.path = segments;
        parseFields(exchange.getRequestURI().getRawQuery(), call.params);
        // The body is read for every method. Its fields go in after those of the query, so a body
        // field wins over a query field of the same name.
        parseFields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), call.params);
        try {
            route(call);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "Internal error");
        }
    }

    /**
     * A name repeated in one string keeps its last value, and a pair with no = gets an empty
     * value. Malformed % escapes make URLDecoder throw IllegalArgumentException.
     */
    private static void parseFields(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(name, value);
        }
    }

    /**
     * Order matters. The first five routes need no token, and the token check assigns c.user for
     * every branch after it. So any other path without a valid token, even an unknown one, gets
     * 401 rather than 404.
     */
    private void route(Call c) throws IOException {
        if (c.is("POST", "login")) {
            login(c);
        } else if (c.is("POST", "login", "fb")) {
            loginFacebook(c);
        } else if (c.is("POST", "password", "remind")) {
            remindPassword(c);
        } else if (c.is("POST", "register")) {
            register(c);
        } else if (c.is("GET", "images", null)) {
            image(c);
        } else if ((c.user = usersByToken.get(c.params.get("token"))) == null) {
            message(c, 401, "Invalid or missing token. Please log in again.");
        } else if (c.is("GET", "profile")) {
            json(c, 200, userJson(c.user));
        } else if (c.is("PUT", "profile")) {
            updateProfile(c);
        } else if (c.is("GET", "slideshownotification")) {
            landing(c);
        } else if (c.is("POST", "user", "locations")) {
            saveLocation(c);
        } else if (c.is("GET", "develop", "brand")) {
            json(c, 200, page(c, brandsWithTag(null)));
        } else if (c.is("GET", "develop", "brands", "tag", null)) {
            json(c, 200, page(c, brandsWithTag(c.path[3])));
        } else if (c.is("GET", "develop", "promotions")) {
            json(c, 200, page(c, promotions(c.user, false)));
        } else if (c.is("GET", "develop", "promotions", "favorite", "list")) {
            json(c, 200, page(c, promotions(c.user, true)));
        } else if (c.is("GET", "develop", "outletnames")) {
            json(c, 200, page(c, outlets()));
        } else if (c.is("GET", "develop", "promo-outlet")) {
            json(c, 200, page(c, promotionsThenTheirBrands(c.user)));
        } else if (c.is("GET", "products", "tags")) {
            json(c, 200, tags());
        } else if (c.is("GET", "promotions", null)) {
            promotionDetail(c);
        } else if (c.is("GET", "promotion", "favorite", null)) {
            likePromotion(c);
        } else if (c.is("GET", "productsbybrandid")) {
            productsOfBrand(c);
        } else if (c.is("GET", "product", null)) {
            lookUpProduct(c);
        } else if (c.is("GET", "productbylang", null, null)) {
            productInLanguage(c);
        } else if (c.is("POST", "favourite", null)) {
            likeProduct(c);
        } else if (c.is("GET", "favourite")) {
            favourites(c);
        } else if (c.is("GET", "history")) {
            history(c);
        } else if (c.is("POST", "product-header-comment")) {
            comment(c);
        } else if (c.is("GET", "promo-by-outletname", null)) {
            outletInfo(c);
        } else if (c.is("GET", "posts")) {
            posts(c);
        } else if (c.is("GET", "product-search")) {
            search(c);
        } else {
            message(c, 404, "Not found");
        }
    }

    // ---------------------------------------------------------------- replies

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        // Only text bodies get a charset; the PNG goes through the byte overload with the bare
        // type.
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void json(Call c, int status, Object body) throws IOException {
        send(c.exchange, status, "application/json", gson.toJson(body));
    }

    private static void text(Call c, String body) throws IOException {
        send(c.exchange, 200, "text/plain", body);
    }

    private void message(Call c, int status, String message) throws IOException {
        json(c, status, Collections.singletonMap("message", message));
    }

    /** The error shape the sign-in calls read: {"error":{"code","http_code","message"}}. */
    private void signInError(Call c, int status, String code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("http_code", status);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        json(c, status, body);
    }

    /**
     * A missing field reads as empty and every value is trimmed. The password checks read the raw
     * value instead, so spaces in a password count.
     */
    private String field(Call c, String name) {
        String value = c.params.get(name);
        return value == null ? "" : value.trim();
    }

    /**
     * A page below 1, or not a number, becomes 1. For 10 items and page 3, data holds items 8 and
     * 9 (0-based) and from/to read 9 and 10. A page past the last gives empty data with from and
     * to 0. An empty list still reports last_page 1.
     */
    private JsonObject page(Call c, JsonArray items) {
        int perPage = PER_PAGE;
        int page = Math.max(1, parseInt(c.params.get("page"), 1));
        int lastPage = Math.max(1, (items.size() + perPage - 1) / perPage);
        int from = (page - 1) * perPage;
        int to = Math.min(items.size(), from + perPage);
        JsonArray data = new JsonArray();
        for (int i = from; i < to; i++) {
            data.add(items.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", items.size());
        body.addProperty("per_page", perPage);
        body.addProperty("current_page", page);
        body.addProperty("last_page", lastPage);
        body.addProperty("from", data.size() == 0 ? 0 : from + 1);
        body.addProperty("to", data.size() == 0 ? 0 : to);
        body.add("data", data);
        return body;
    }

    /**
     * A null value also lands here, since Integer.parseInt throws NumberFormatException for it.
     */
    private static int parseInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---------------------------------------------------------------- users

    private void login(Call c) throws IOException {
        // Emails are kept lower-cased in the ROOT locale, so sign-in ignores case. The password
        // must match exactly, untrimmed.
        String email = field(c, "username").toLowerCase(Locale.ROOT);
        String password = c.params.get("password");
        if (email.isEmpty() || password == null || password.isEmpty()) {
            signInError(c, 400, "missing_fields", "Please enter your email address and password.");
            return;
        }
        User user = usersByEmail.get(email);
        // Accounts made through Facebook have a null password and so can never sign in here.
        if (user == null || user.password == null || !user.password.equals(password)) {
            signInError(c, 401, "invalid_credentials", "The email or password is incorrect.");
            return;
        }
        // Each sign-in makes a new token. Nothing removes tokens, so earlier ones stay valid.
        text(c, newToken(user));
    }

    /**
     * The first Facebook sign-in with an email makes an account with no password. Later ones reuse
     * that account and leave its names as they are.
     */
    private void loginFacebook(Call c) throws IOException {
        String email = field(c, "email").toLowerCase(Locale.ROOT);
        if (email.isEmpty()) {
            signInError(c, 400, "missing_email", "Facebook did not give an email address.");
            return;
        }
        User user = usersByEmail.get(email);
        if (user == null) {
            user = newUser(email, null, field(c, "first_name"));
            user.lastName = field(c, "last_name");
        }
        text(c, newToken(user));
    }

    /**
     * Only checks that the email is known; the reply text is all it does.
     */
    private void remindPassword(Call c) throws IOException {
        String email = field(c, "email").toLowerCase(Locale.ROOT);
        if (!usersByEmail.containsKey(email)) {
            signInError(c, 404, "unknown_email", "We can't find a user with that e-mail address.");
            return;
        }
        text(c, "A password reminder has been sent to " + email + ".");
    }

    private void register(Call c) throws IOException {
        // Errors are kept per field, each as a list of messages, in the order of the required
        // list. A non-empty map goes back with 422.
        Map<String, List<String>> errors = new LinkedHashMap<>();
        String[][] required = {{"first_name", "name"}, {"email", "email"}, {"password", "password"},
                {"password_confirmation", "password confirmation"}, {"contact_number", "contact number"},
                {"dob", "date of birth"}, {"gender", "gender"}};
        for (String[] f : required) {
            if (field(c, f[0]).isEmpty()) {
                errors.put(f[0], List.of("The " + f[1] + " field is required."));
            }
        }
        String email = field(c, "email").toLowerCase(Locale.ROOT);
        // A badly formed email is reported as such and is not also checked for being taken.
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.put("email", List.of("The email must be a valid email address."));
        } else if (usersByEmail.containsKey(email)) {
            errors.put("email", List.of("The email has already been taken."));
        }
        // Runs only when a password was given. The raw values are compared, and a mismatch is
        // reported under password, not password_confirmation.
        if (!errors.containsKey("password") && !c.params.get("password").equals(c.params.get("password_confirmation"))) {
            errors.put("password", List.of("The password confirmation does not match."));
        }
        if (!errors.isEmpty()) {
            json(c, 422, errors);
            return;
        }
        // The password is kept as sent, untrimmed, to match how login compares it.
        User user = newUser(email, c.params.get("password"), field(c, "first_name"));
        user.contactNumber = field(c, "contact_number");
        user.dob = field(c, "dob");
        user.gender = field(c, "gender");
        text(c, "Thank you for registering. You can now log in.");
    }

    /**
     * Indexes the user by email only; newToken adds the token separately.
     */
    private User newUser(String email, String password, String firstName) {
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        user.password = password;
        user.firstName = firstName;
        usersByEmail.put(email, user);
        return user;
    }

    private String newToken(User user) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        // 24 random bytes give 32 URL-safe Base64 characters with no padding.
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        usersByToken.put(token, user);
        return token;
    }

    private static Map<String, String> userJson(User user) {
        Map<String, String> json = new LinkedHashMap<>();
        json.put("first_name", user.firstName);
        json.put("gender", user.gender);
        json.put("dob", user.dob);
        json.put("email", user.email);
        json.put("contact_number", user.contactNumber);
        json.put("created_at", user.createdAt);
        return json;
    }

    private void updateProfile(Call c) throws IOException {
        User user = c.user;
        String password = c.params.get("password");
        // Both checks run before anything changes, so a 422 leaves the profile as it was.
        if (password != null && !password.isEmpty() && !password.equals(c.params.get("password_confirmation"))) {
            json(c, 422, Collections.singletonMap("password", List.of("The password confirmation does not match.")));
            return;
        }
        String email = field(c, "email").toLowerCase(Locale.ROOT);
        if (!email.isEmpty() && !email.equals(user.email)) {
            if (usersByEmail.containsKey(email)) {
                json(c, 422, Collections.singletonMap("email", List.of("The email has already been taken.")));
                return;
            }
            // The user is re-keyed under the new email. Tokens point at the same User object, so
            // they stay valid.
            usersByEmail.remove(user.email);
            user.email = email;
            usersByEmail.put(email, user);
        }
        // An empty or missing password keeps the old one.
        if (password != null && !password.isEmpty()) {
            user.password = password;
        }
        // These are always overwritten, so a field left out of the request becomes empty. The
        // first name is never changed here.
        user.contactNumber = field(c, "contact_number");
        user.dob = field(c, "dob");
        user.gender = field(c, "gender");
        text(c, "Your profile has been updated.");
    }

    private void saveLocation(Call c) throws IOException {
        String location = field(c, "location");
        if (location.isEmpty()) {
            message(c, 422, "The location field is required.");
            return;
        }
        c.user.location = location;
        text(c, "Your location is set to " + location + ".");
    }

    // ---------------------------------------------------------------- catalogue

    private JsonArray all(String kind) {
        // Gson gives null for a kind missing from catalogue.json, which then fails in the callers'
        // loops.
        return catalogue.getAsJsonArray(kind);
    }

    /**
     * Linear scan; null when no item has the id.
     */
    private JsonObject byId(String kind, int id) {
        for (JsonElement item : all(kind)) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private String imageUrl(String name) {
        return baseUrl + "/images/" + name;
    }

    /**
     * Null for a missing member or a JSON null. Otherwise the value comes back as a string, so
     * numbers come back as their text.
     */
    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject translation(JsonObject product, String language) {
        return product.getAsJsonObject("translations").getAsJsonObject(language);
    }

    private JsonObject brandJson(JsonObject brand) {
        // Works on a copy: writing the image URL into the shared catalogue object would prefix it
        // again on the next call.
        JsonObject json = brand.deepCopy();
        json.addProperty("image", imageUrl(text(brand, "image")));
        json.addProperty("type", "brand");
        // every language of every product: the brand's cell counts the English ones
        JsonArray products = new JsonArray();
        for (JsonElement item : all("products")) {
            JsonObject product = item.getAsJsonObject();
            if (product.get("brand_id").getAsInt() == brand.get("id").getAsInt()) {
                for (String language : product.getAsJsonObject("translations").keySet()) {
                    JsonObject row = new JsonObject();
                    row.add("id", product.get("id"));
                    row.add("code", product.get("code"));
                    row.add("name", translation(product, language).get("name"));
                    row.addProperty("lang", language);
                    products.add(row);
                }
            }
        }
        json.add("products", products);
        return json;
    }

    /**
     * A null tag takes every brand. Otherwise a brand is taken when any of its products has the
     * tag, ignoring case. A brand with no products appears only for a null tag.
     */
    private JsonArray brandsWithTag(String tag) {
        JsonArray brands = new JsonArray();
        for (JsonElement item : all("brands")) {
            JsonObject brand = item.getAsJsonObject();
            boolean matches = tag == null;
            for (JsonElement p : all("products")) {
                JsonObject product = p.getAsJsonObject();
                if (product.get("brand_id").equals(brand.get("id"))) {
                    for (JsonElement t : product.getAsJsonArray("tags")) {
                        matches |= t.getAsString().equalsIgnoreCase(tag);
                    }
                }
            }
            if (matches) {
                brands.add(brandJson(brand));
            }
        }
        return brands;
    }

    private JsonArray tags() {
        // Sorted and without duplicates. The set is case-sensitive, so tags that differ only in
        // case both appear.
        TreeSet<String> tags = new TreeSet<>();
        for (JsonElement p : all("products")) {
            for (JsonElement t : p.getAsJsonObject().getAsJsonArray("tags")) {
                tags.add(t.getAsString());
            }
        }
        JsonArray json = new JsonArray();
        tags.forEach(json::add);
        return json;
    }

    private JsonObject outletJson(JsonObject outlet) {
        JsonObject json = outlet.deepCopy();
        json.addProperty("image", imageUrl(text(outlet, "image")));
        json.addProperty("type", "outlet");
        return json;
    }

    private JsonArray outlets() {
        JsonArray outlets = new JsonArray();
        for (JsonElement outlet : all("outlets")) {
            outlets.add(outletJson(outlet.getAsJsonObject()));
        }
        return outlets;
    }

    private JsonObject promotionJson(JsonObject promotion, User user) {
        JsonObject json = promotion.deepCopy();
        // outlet_ids is dropped from the copy only. The loop below still reads it from the
        // original and puts full outlet objects under outlet.
        json.remove("outlet_ids");
        int id = promotion.get("id").getAsInt();
        JsonObject product = byId("products", promotion.get("product_id").getAsInt());
        json.addProperty("image", imageUrl(text(promotion, "image")));
        json.add("product_name", translation(product, "english").get("name"));
        json.add("code", product.get("code"));
        json.add("brand_name", byId("brands", promotion.get("brand_id").getAsInt()).get("name"));
        // A string "1" or "0" here, while product replies use the numbers 1 and 0.
        json.addProperty("is_liked", user.promoLikes.containsKey(id) ? "1" : "0");
        json.addProperty("type", "promotion");
        // The start date with midnight added, in the same shape as the other times.
        json.addProperty("created_at", text(promotion, "start_date") + " 00:00:00");
        JsonArray outlets = new JsonArray();
        for (JsonElement outletId : promotion.getAsJsonArray("outlet_ids")) {
            outlets.add(outletJson(byId("outlets", outletId.getAsInt())));
        }
        json.add("outlet", outlets);
        return json;
    }

    private JsonArray promotions(User user, boolean likedOnly) {
        JsonArray promotions = new JsonArray();
        for (JsonElement item : all("promotions")) {
            JsonObject promotion = item.getAsJsonObject();
            if (!likedOnly || user.promoLikes.containsKey(promotion.get("id").getAsInt())) {
                promotions.add(promotionJson(promotion, user));
            }
        }
        return promotions;
    }

    /** Every promotion, then every brand that has a promotion. */
    private JsonArray promotionsThenTheirBrands(User user) {
        JsonArray items = promotions(user, false);
        // Brand ids are de-duplicated and sorted, so each brand appears once, in id order. Paging
        // counts promotions and brands together; type tells them apart.
        TreeSet<Integer> brandIds = new TreeSet<>();
        for (JsonElement promotion : all("promotions")) {
            brandIds.add(promotion.getAsJsonObject().get("brand_id").getAsInt());
        }
        for (int brandId : brandIds) {
            items.add(brandJson(byId("brands", brandId)));
        }
        return items;
    }

    private void landing(Call c) throws IOException {
        JsonObject body = new JsonObject();
        // The landing lists are not paged.
        body.add("brands", brandsWithTag(null));
        body.add("promotions", promotions(c.user, false));
        JsonArray slides = new JsonArray();
        for (JsonElement slide : all("slideshow")) {
            JsonObject json = slide.getAsJsonObject().deepCopy();
            json.addProperty("image", imageUrl(text(json, "image")));
            slides.add(json);
        }
        body.add("slideshow", slides);
        json(c, 200, body);
    }

    private void promotionDetail(Call c) throws IOException {
        // A non-numeric id becomes -1, which finds nothing unless the catalogue uses that id.
        JsonObject promotion = byId("promotions", parseInt(c.path[1], -1));
        if (promotion == null) {
            message(c, 404, "Promotion not found");
            return;
        }
        json(c, 200, promotionJson(promotion, c.user));
    }

    private void likePromotion(Call c) throws IOException {
        int id = parseInt(c.path[2], -1);
        if (byId("promotions", id) == null) {
            message(c, 404, "Promotion not found");
            return;
        }
        // like=1 adds; any other value, or none, removes, so this GET changes state. Adding an id
        // already liked only updates its time.
        if ("1".equals(c.params.get("like"))) {
            c.user.promoLikes.put(id, now());
            text(c, "Promotion added to favourite.");
        } else {
            c.user.promoLikes.remove(id);
            text(c, "Promotion removed from favourite.");
        }
    }

    private void outletInfo(Call c) throws IOException {
        for (JsonElement item : all("outlets")) {
            JsonObject outlet = item.getAsJsonObject();
            // Names match ignoring case and the first match wins. The reply is an array holding
            // that one outlet.
            if (text(outlet, "outlet_name").equalsIgnoreCase(c.path[1])) {
                JsonObject json = outletJson(outlet);
                JsonArray promotions = new JsonArray();
                TreeSet<Integer> brandIds = new TreeSet<>();
                for (JsonElement p : all("promotions")) {
                    JsonObject promotion = p.getAsJsonObject();
                    if (promotion.getAsJsonArray("outlet_ids").contains(outlet.get("id"))) {
                        promotions.add(promotionJson(promotion, c.user));
                        brandIds.add(promotion.get("brand_id").getAsInt());
                    }
                }
                JsonArray brands = new JsonArray();
                for (int brandId : brandIds) {
                    brands.add(brandJson(byId("brands", brandId)));
                }
                json.add("promotion", promotions);
                json.add("brand", brands);
                JsonArray body = new JsonArray();
                body.add(json);
                json(c, 200, body);
                return;
            }
        }
        message(c, 404, "Outlet not found");
    }

    // ---------------------------------------------------------------- products

    /** A product's list fields in one language: what search, favourites and history show. */
    private JsonObject productSummary(JsonObject product, String language) {
        // The language must be one of the product's translations; callers pass english or check
        // first, since a missing one gives null here.
        JsonObject words = translation(product, language);
        JsonObject json = new JsonObject();
        json.add("id", product.get("id"));
        json.add("code", product.get("code"));
        json.add("name", words.get("name"));
        json.add("description", words.get("description"));
        json.addProperty("lang", language);
        JsonArray medias = new JsonArray();
        for (JsonElement media : product.getAsJsonArray("medias")) {
            JsonObject url = new JsonObject();
            url.addProperty("url", imageUrl(media.getAsString()));
            medias.add(url);
        }
        json.add("medias", medias);
        return json;
    }

    private JsonObject productJson(JsonObject product, String language, User user) {
        int id = product.get("id").getAsInt();
        JsonObject json = productSummary(product, language);
        json.add("brand_id", product.get("brand_id"));
        json.add("keyword", product.get("keyword"));
        // Links are copied only when the product has them.
        for (String link : new String[] {"fb_link", "extra_link", "contest_url"}) {
            if (product.has(link)) {
                json.add(link, product.get(link));
            }
        }
        JsonObject brand = byId("brands", product.get("brand_id").getAsInt()).deepCopy();
        brand.addProperty("image", imageUrl(text(brand, "image")));
        json.add("brand", brand);
        // A JSON null category leaves out both category fields.
        if (!product.get("category").isJsonNull()) {
            json.add("category_id", product.getAsJsonObject("category").get("id"));
            json.add("category", product.get("category"));
        }
        JsonObject history = new JsonObject();
        history.addProperty("is_liked", user.productLikes.containsKey(id) ? 1 : 0);
        json.add("history", history);
        JsonObject translations = new JsonObject();
        for (String lang : LANGUAGES) {
            // True or false for each of the four languages, whatever else the product has.
            translations.addProperty(lang, product.getAsJsonObject("translations").has(lang));
        }
        json.add("has_translation", translations);

        JsonArray headers = new JsonArray();
        // Headers come from the requested language, unlike activities, which are the same in every
        // language.
        for (JsonElement item : translation(product, language).getAsJsonArray("headers")) {
            JsonObject header = item.getAsJsonObject().deepCopy();
            header.addProperty("product_id", id);
            // Only headers that name an image get a URL.
            if (header.has("image")) {
                header.addProperty("image", imageUrl(text(header, "image")));
            }
            headers.add(header);
        }
        json.add("product_headers", headers);

        JsonArray activities = new JsonArray();
        for (JsonElement item : product.getAsJsonArray("activities")) {
            // Copied before the image URLs are written, for the same reason as in brandJson.
            JsonObject activity = item.getAsJsonObject().deepCopy();
            activity.addProperty("image", imageUrl(text(activity, "image")));
            for (JsonElement header : activity.getAsJsonArray("headers")) {
                header.getAsJsonObject().addProperty("image", imageUrl(text(header.getAsJsonObject(), "image")));
            }
            JsonObject pivot = new JsonObject();
            pivot.addProperty("product_id", id);
            pivot.add("activity_id", activity.get("id"));
            activity.add("pivot", pivot);
            activities.add(activity);
        }
        json.add("activities", activities);
        return json;
    }

    private void productsOfBrand(Call c) throws IOException {
        int brandId = parseInt(c.params.get("brand_id"), -1);
        if (byId("brands", brandId) == null) {
            message(c, 404, "Brand not found");
            return;
        }
        JsonArray products = new JsonArray();
        for (JsonElement item : all("products")) {
            if (item.getAsJsonObject().get("brand_id").getAsInt() == brandId) {
                products.add(productJson(item.getAsJsonObject(), "english", c.user));
            }
        }
        json(c, 200, products);
    }

    /** GET /product/<id>?type=true, /product/<barcode>?type=barcode or /product/<brand code>. */
    private void lookUpProduct(Call c) throws IOException {
        String key = c.path[1];
        // type=true looks up by id, type=barcode by barcode, and anything else by brand code. The
        // key matches ignoring case, and ids compare as their text.
        String by = "true".equals(c.params.get("type")) ? "id" : "barcode".equals(c.params.get("type")) ? "barcode" : "code";
        for (JsonElement item : all("products")) {
            JsonObject product = item.getAsJsonObject();
            if (text(product, by).equalsIgnoreCase(key)) {
                // Every successful lookup is logged, repeats included.
                c.user.history.add(new Object[] {nextEntryId++, product.get("id").getAsInt(), now()});
                json(c, 200, productJson(product, "english", c.user));
                return;
            }
        }
        message(c, 404, "No result");
    }

    /**
     * The path is /productbylang/<language>/<code>. An unknown language for a known code gives a
     * 404 naming the language.
     */
    private void productInLanguage(Call c) throws IOException {
        for (JsonElement item : all("products")) {
            JsonObject product = item.getAsJsonObject();
            if (text(product, "code").equalsIgnoreCase(c.path[2])) {
                if (!product.getAsJsonObject("translations").has(c.path[1])) {
                    message(c, 404, "This product has no info in " + c.path[1] + ".");
                } else {
                    json(c, 200, productJson(product, c.path[1], c.user));
                }
                return;
            }
        }
        message(c, 404, "No result");
    }

    private void likeProduct(Call c) throws IOException {
        int id = parseInt(c.path[1], -1);
        if (byId("products", id) == null) {
            message(c, 404, "Product not found");
            return;
        }
        // like=1 adds; any other value, or none, removes.
        if ("1".equals(c.params.get("like"))) {
            c.user.productLikes.put(id, now());
            text(c, "Product added to favourite.");
        } else {
            c.user.productLikes.remove(id);
            text(c, "Product removed from favourite.");
        }
    }

    private JsonObject entryJson(int entryId, User user, int productId, String time) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", entryId);
        entry.addProperty("user_id", user.id);
        entry.addProperty("product_id", productId);
        entry.addProperty("is_liked", user.productLikes.containsKey(productId) ? 1 : 0);
        entry.addProperty("created_at", time);
        // Entries are never updated, so updated_at equals created_at.
        entry.addProperty("updated_at", time);
        entry.add("product", productSummary(byId("products", productId), "english"));
        return entry;
    }

    private void favourites(Call c) throws IOException {
        JsonArray entries = new JsonArray();
        for (Map.Entry<Integer, String> like : c.user.productLikes.entrySet()) {
            // Likes have no id of their own, so the product id stands as the entry id. The order
            // is that of first liking.
            entries.add(entryJson(like.getKey(), c.user, like.getKey(), like.getValue()));
        }
        json(c, 200, entries);
    }

    private void history(Call c) throws IOException {
        JsonArray entries = new JsonArray();
        // Newest lookup first.
        for (int i = c.user.history.size() - 1; i >= 0; i--) {
            Object[] lookUp = c.user.history.get(i);
            entries.add(entryJson((Integer) lookUp[0], c.user, (Integer) lookUp[1], (String) lookUp[2]));
        }
        json(c, 200, entries);
    }

    private void comment(Call c) throws IOException {
        String headerId = field(c, "product_header_id");
        String comment = field(c, "comment");
        // An empty comment is refused before the header is looked up.
        if (comment.isEmpty()) {
            message(c, 422, "The comment field is required.");
            return;
        }
        for (JsonElement p : all("products")) {
            for (Map.Entry<String, JsonElement> words : p.getAsJsonObject().getAsJsonObject("translations").entrySet()) {
                for (JsonElement header : words.getValue().getAsJsonObject().getAsJsonArray("headers")) {
                    JsonObject h = header.getAsJsonObject();
                    // Header ids are compared as text across every language of every product, and
                    // the header must have allow_comment equal to 1.
                    if (h.get("id").getAsString().equals(headerId) && h.has("allow_comment")
                            && h.get("allow_comment").getAsInt() == 1) {
                        c.user.comments.add(new String[] {headerId, comment, now()});
                        text(c, "Thank you, your comment has been submitted.");
                        return;
                    }
                }
            }
        }
        message(c, 404, "This section takes no comments.");
    }

    private void posts(Call c) throws IOException {
        JsonArray posts = new JsonArray();
        for (JsonElement item : all("posts")) {
            JsonObject post = item.getAsJsonObject();
            // Both header_id and lang must match exactly, case included. A missing parameter
            // matches nothing and gives an empty list.
            if (post.get("header_id").getAsString().equals(c.params.get("header_id"))
                    && text(post, "lang").equals(c.params.get("lang"))) {
                JsonObject json = new JsonObject();
                json.add("title", post.get("title"));
                json.add("description", post.get("description"));
                json.addProperty("image", imageUrl(text(post, "image")));
                posts.add(json);
            }
        }
        json(c, 200, posts);
    }

    private void search(Call c) throws IOException {
        String words = field(c, "search").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement item : all("products")) {
            JsonObject product = item.getAsJsonObject();
            String name = text(translation(product, "english"), "name").toLowerCase(Locale.ROOT);
            // An empty search finds nothing. The name match ignores case, but each keyword is
            // compared as stored against the lower-cased words, so capitals in a keyword are not
            // matched. The code must match whole, ignoring case.
            if (!words.isEmpty() && (name.contains(words) || text(product, "keyword").contains(words)
                    || text(product, "code").equalsIgnoreCase(words))) {
                found.add(productSummary(product, "english"));
            }
        }
        json(c, 200, found);
    }

    // ---------------------------------------------------------------- images

    /** A plain placeholder: a solid PNG whose colour follows the image's name. */
    private void image(Call c) throws IOException {
        BufferedImage picture = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        // The same name always gives the same colour: the low 16 bits of its hash are scaled into
        // 0..1, so low bits of 0x8000 give hue 0.5. Any name gives an image; no file is looked up.
        float hue = (c.path[1].hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(c.exchange, 200, "image/png", png.toByteArray());
    }
}
