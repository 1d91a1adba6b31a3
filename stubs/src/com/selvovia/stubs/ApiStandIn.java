// Stand-in for the app's web API, which can't be had here: a small working server on 127.0.0.1 that
// answers the app's calls under /v1/ from the data in stubs/seed.json (kept in memory; reset() reloads it).
// It is no part of the app; tests and `main` start it, and the system property gogold.api points the app at it.
package com.selvovia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiStandIn {
    private static final String SEED = System.getProperty("gogold.seed", "stubs/seed.json");
    private static final int CAP_MINUTES = 360, CAP_STEPS = 50000;
    /** Compared kinds: list name in the request -> {wrapper of each record, owner field, photo field}. */
    private static final Map<String, String[]> KINDS = new LinkedHashMap<>();
    static {
        KINDS.put("tips", new String[] {"tip", "promotion_id", "photo_path"});
        KINDS.put("locations", new String[] {"location", "promotion_id", "photo_path"});
        KINDS.put("recipes", new String[] {"recipe", "promotion_id", "photo_url"});
        KINDS.put("entries", new String[] {"entry", "user_id", null});
        System.setProperty("java.awt.headless", "true");
    }

    private final HttpServer server;
    private final ExecutorService pool;
    /** Device auth token -> the signed-in user's id. */
    private final Map<String, Long> devices = new HashMap<>();
    private long lastDeviceId;
    private JSONObject data;

    private ApiStandIn(int port) throws IOException, JSONException {
        data = load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/v1/", this::handle);
        server.start();
    }

    /** Loads the seed and starts listening on 127.0.0.1 at the port (0 = a free one). */
    public static ApiStandIn start(int port) {
        try {
            return new ApiStandIn(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot start on port " + port + " with " + SEED, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Reloads the seed, forgetting every change and every signed-in device. */
    public synchronized void reset() {
        try {
            data = load();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load " + SEED, e);
        }
        devices.clear();
    }

    /**
     * The live data, shaped as the seed with dates in epoch ms (and "nudges" added): every request
     * reads it, so a test may add, change or remove records here (bumping their updated_at).
     */
    public synchronized JSONObject data() {
        return data;
    }

    public static void main(String[] args) throws InterruptedException {
        ApiStandIn api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(api.baseUrl());
        Thread.currentThread().join();
    }

    // ---- seed ----

    private JSONObject load() throws IOException, JSONException {
        JSONObject d = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        for (String list : new String[] {"teams", "team_members", "tips", "locations", "recipes", "entries"}) {
            JSONArray records = d.getJSONArray(list);
            for (int i = 0; i < records.length(); i++) {
                JSONObject r = records.getJSONObject(i);
                int days = r.optInt("days_ago", 30);
                r.remove("days_ago");
                long day = midnight(days);
                r.put("created_at", midnight(Math.max(days, 0))).put("updated_at", midnight(Math.max(days, 0)));
                if (list.equals("tips")) {
                    r.put("date", day);
                } else if (list.equals("entries")) {
                    r.put("logged_on", day).put("group", new SimpleDateFormat("MMMM yyyy", Locale.US).format(new Date(day)));
                    r.put("is_logged", !r.isNull("exercise_minutes") || !r.isNull("exercise_steps"));
                    log(find(d, "users", r.getLong("user_id")), r, r, d);
                }
            }
        }
        return d.put("nudges", new JSONArray());
    }

    /** Local midnight, days before today (java.util.Calendar in the default time zone). */
    private static long midnight(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.getTimeInMillis();
    }

    private static long now() {
        return new Date().getTime();
    }

    // ---- HTTP ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(int status, JSONObject body) throws JSONException {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        return new Reply(status, "application/json; charset=utf-8",
                ("{\"error\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath().substring("/v1/".length()),
                    ex.getRequestURI().getQuery(), ex.getRequestHeaders().getFirst("Authorization"), body);
        } catch (JSONException | NumberFormatException e) {
            reply = error(400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized Reply route(String method, String path, String query, String auth, String body)
            throws JSONException {
        boolean get = method.equals("GET"), post = method.equals("POST");
        String[] p = path.split("/");
        if (post && path.equals("devices/authenticate")) {
            return authenticate(new JSONObject(body));
        }
        if (get && path.equals("devices/update_required")) {
            return updateRequired(query);
        }
        if (get && path.matches("photos/[\\w-]+\\.png")) {
            return photo(p[1].substring(0, p[1].length() - 4));
        }
        Long userId = auth != null && auth.startsWith("Token ") ? devices.get(auth.substring(6).trim()) : null;
        JSONObject me = userId == null ? null : find(data, "users", userId);
        if (me == null) {
            return error(401, "missing or unknown device token");
        }
        if (post && p.length == 2 && p[1].equals("compare") && KINDS.containsKey(p[0])) {
            return compare(me, p[0], new JSONObject(body));
        }
        if (get && p.length == 2 && p[0].equals("users")) {
            return p[1].equals(me.get("id").toString()) ? json(200, new JSONObject().put("user", renderUser(me)))
                    : error(403, "not your user");
        }
        if (post && p.length == 2 && p[0].equals("entries")) {
            return saveEntry(me, Long.parseLong(p[1]), new JSONObject(body));
        }
        if (get && p[0].equals("teams") && p.length <= 2) {
            return teams(me, p.length == 2 ? Long.valueOf(p[1]) : null);
        }
        if (post && p.length == 3 && p[0].equals("team_memberships") && p[2].equals("nudge")) {
            return nudge(me, Long.parseLong(p[1]));
        }
        return error(404, "no such call: " + method + " " + path);
    }

    // ---- calls ----

    private Reply authenticate(JSONObject body) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("email").equalsIgnoreCase(body.optString("email"))
                    && !u.isNull("password") && u.getString("password").equals(body.optString("password"))) {
                String token = UUID.randomUUID().toString();
                devices.put(token, u.getLong("id"));
                return json(200, new JSONObject().put("device", new JSONObject().put("id", ++lastDeviceId)
                        .put("user_id", u.getLong("id")).put("auth_token", token)));
            }
        }
        return error(401, "wrong email or password");
    }

    private Reply updateRequired(String query) throws JSONException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("version=")) {
                int version = Integer.parseInt(pair.substring("version=".length()));
                return json(200, new JSONObject().put("update_required", version < data.getInt("min_version")));
            }
        }
        return error(400, "version missing");
    }

    /** create: the user's records missing from the list; update: listed with another updated_at; delete: listed, gone. */
    private Reply compare(JSONObject me, String kind, JSONObject body) throws JSONException {
        String[] k = KINDS.get(kind);
        JSONArray listed = body.optJSONArray(kind);
        Map<Long, Long> theirs = new LinkedHashMap<>();
        for (int i = 0; listed != null && i < listed.length(); i++) {
            theirs.put(listed.getJSONObject(i).getLong("id"), listed.getJSONObject(i).optLong("updated_at"));
        }
        JSONArray create = new JSONArray(), update = new JSONArray(), delete = new JSONArray();
        long owner = k[1].equals("user_id") ? me.getLong("id") : me.getLong("promotion_id");
        JSONArray records = data.getJSONArray(kind);
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            if (r.getLong(k[1]) != owner) {
                continue;
            }
            Long at = theirs.remove(r.getLong("id"));
            if (at == null) {
                create.put(new JSONObject().put(k[0], render(kind, r)));
            } else if (at != r.getLong("updated_at")) {
                update.put(new JSONObject().put(k[0], render(kind, r)));
            }
        }
        for (Long id : theirs.keySet()) {
            delete.put(id);
        }
        return json(200, new JSONObject().put("create", create).put("update", update).put("delete", delete));
    }

    private Reply saveEntry(JSONObject me, long id, JSONObject body) throws JSONException {
        JSONObject e = find(data, "entries", id);
        if (e == null || e.getLong("user_id") != me.getLong("id")) {
            return error(404, "no such entry");
        }
        log(me, e, body.getJSONObject("entry"), data);
        e.put("is_logged", true).put("updated_at", Math.max(now(), e.getLong("updated_at") + 1));
        return json(200, new JSONObject().put("entry", render("entries", e)));
    }

    /** Stores the given minutes and/or steps with their capped values, then the level the user earned. */
    private static void log(JSONObject user, JSONObject e, JSONObject in, JSONObject d) throws JSONException {
        for (String kind : new String[] {"minutes", "steps"}) {
            String key = "exercise_" + kind;
            if (!in.isNull(key)) {
                int value = in.getInt(key);
                e.put(key, value).put("capped_" + key, Math.min(value, kind.equals("minutes") ? CAP_MINUTES : CAP_STEPS));
            } else if (!e.has(key)) {
                e.put(key, JSONObject.NULL).put("capped_" + key, JSONObject.NULL);
            }
        }
        String kind = "steps".equals(user.optString("what_to_track")) ? "steps" : "minutes";
        JSONObject promotion = find(d, "promotions", user.getLong("promotion_id"));
        Object level = JSONObject.NULL;
        if (!e.isNull("capped_exercise_" + kind)) {
            int value = e.getInt("capped_exercise_" + kind);
            for (String l : new String[] {"low", "medium", "high"}) {
                if (value >= promotion.getInt("minimum_" + kind + "_" + l)) {
                    level = l;
                }
            }
        }
        e.put("level_earned", level);
    }

    private Reply teams(JSONObject me, Long id) throws JSONException {
        JSONArray teams = data.getJSONArray("teams"), update = new JSONArray();
        for (int i = 0; i < teams.length(); i++) {
            JSONObject t = teams.getJSONObject(i);
            if (t.getLong("promotion_id") == me.getLong("promotion_id") && (id == null || id == t.getLong("id"))) {
                update.put(new JSONObject().put("team", renderTeam(me, t)));
            }
        }
        if (id != null && update.length() == 0) {
            return error(404, "no such team");
        }
        return json(200, new JSONObject().put("create", new JSONArray()).put("update", update)
                .put("delete", new JSONArray()));
    }

    private Reply nudge(JSONObject me, long membershipId) throws JSONException {
        JSONObject m = find(data, "team_members", membershipId), mine = membershipOf(me.getLong("id"));
        if (!mayNudge(me, m, mine)) {
            return error(403, "nudge not allowed");
        }
        data.getJSONArray("nudges").put(new JSONObject().put("user_id", me.getLong("id"))
                .put("team_member_id", membershipId).put("created_at", now()));
        return json(200, new JSONObject().put("success", true));
    }

    /** Only a member of one's own team, not oneself, and only once. */
    private boolean mayNudge(JSONObject me, JSONObject m, JSONObject mine) throws JSONException {
        return m != null && mine != null && m.getLong("team_id") == mine.getLong("team_id")
                && m.getLong("user_id") != me.getLong("id") && nudgedAt(me, m.getLong("id")) == 0;
    }

    private long nudgedAt(JSONObject me, long membershipId) throws JSONException {
        JSONArray nudges = data.getJSONArray("nudges");
        for (int i = 0; i < nudges.length(); i++) {
            JSONObject n = nudges.getJSONObject(i);
            if (n.getLong("user_id") == me.getLong("id") && n.getLong("team_member_id") == membershipId) {
                return n.getLong("created_at");
            }
        }
        return 0;
    }

    // ---- rendering ----

    private String photoUrl(String name) {
        return baseUrl() + "photos/" + name + ".png";
    }

    /** A record as the API sends it: without its owner field, with its photo's URL. */
    private JSONObject render(String kind, JSONObject r) throws JSONException {
        String[] k = KINDS.get(kind);
        JSONObject copy = new JSONObject(r.toString());
        copy.remove(k[1]);
        return k[2] == null ? copy : copy.put(k[2], photoUrl(k[0] + "-" + r.getLong("id")));
    }

    private JSONObject renderUser(JSONObject u) throws JSONException {
        JSONObject user = new JSONObject(u.toString()), membership = membershipOf(u.getLong("id"));
        user.remove("password");
        JSONObject promotion = new JSONObject(find(data, "promotions", u.getLong("promotion_id")).toString());
        user.remove("promotion_id");
        promotion.put("photo_path", photoUrl("promotion-" + promotion.getLong("id")));
        return user.put("team_id", membership == null ? JSONObject.NULL : membership.get("team_id"))
                .put("photo_path", photoUrl("user-" + u.getLong("id"))).put("promotion", promotion);
    }

    /**
     * Totals counted from the members' entries; score = (low + 2 medium + 3 high) / members; rank = 1 + the
     * promotion's teams with a higher score.
     */
    private JSONObject renderTeam(JSONObject me, JSONObject team) throws JSONException {
        JSONObject t = new JSONObject(team.toString());
        t.remove("promotion_id");
        JSONObject mine = membershipOf(me.getLong("id"));
        JSONArray memberships = data.getJSONArray("team_members"), members = new JSONArray();
        int[] totals = new int[3];
        long updated = team.getLong("updated_at");
        for (int i = 0; i < memberships.length(); i++) {
            JSONObject m = memberships.getJSONObject(i);
            if (m.getLong("team_id") != team.getLong("id")) {
                continue;
            }
            JSONObject u = find(data, "users", m.getLong("user_id"));
            long[] levels = levels(u.getLong("id"));
            long at = Math.max(Math.max(m.getLong("updated_at"), levels[3]), nudgedAt(me, m.getLong("id")));
            updated = Math.max(updated, at);
            for (int l = 0; l < 3; l++) {
                totals[l] += levels[l];
            }
            members.put(new JSONObject().put("team_member", new JSONObject().put("id", m.getLong("id"))
                    .put("user_id", u.getLong("id")).put("team_id", team.getLong("id"))
                    .put("first_name", u.getString("first_name")).put("last_name", u.getString("last_name"))
                    .put("email", u.getString("email")).put("photo_path", photoUrl("user-" + u.getLong("id")))
                    .put("total_low_level", levels[0]).put("total_medium_level", levels[1])
                    .put("total_high_level", levels[2])
                    .put("created_at", m.getLong("created_at")).put("updated_at", at)
                    .put("allow_nudge", mayNudge(me, m, mine))));
        }
        double score = score(team.getLong("id"));
        int rank = 1;
        JSONArray teams = data.getJSONArray("teams");
        for (int i = 0; i < teams.length(); i++) {
            JSONObject other = teams.getJSONObject(i);
            if (other.getLong("promotion_id") == team.getLong("promotion_id") && score(other.getLong("id")) > score) {
                rank++;
            }
        }
        return t.put("team_members", members).put("total_low_levels", totals[0]).put("total_medium_levels", totals[1])
                .put("total_high_levels", totals[2]).put("score", score).put("rank", rank).put("rank_group", "Rank " + rank)
                .put("name_group", t.getString("name").substring(0, 1).toUpperCase(Locale.US)).put("updated_at", updated);
    }

    private double score(long teamId) throws JSONException {
        JSONArray memberships = data.getJSONArray("team_members");
        int members = 0;
        double points = 0;
        for (int i = 0; i < memberships.length(); i++) {
            JSONObject m = memberships.getJSONObject(i);
            if (m.getLong("team_id") == teamId) {
                long[] levels = levels(m.getLong("user_id"));
                points += levels[0] + 2 * levels[1] + 3 * levels[2];
                members++;
            }
        }
        return members == 0 ? 0 : points / members;
    }

    /** {low, medium, high} counted from the user's entries, then the latest updated_at among them. */
    private long[] levels(long userId) throws JSONException {
        long[] result = new long[4];
        JSONArray entries = data.getJSONArray("entries");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            if (e.getLong("user_id") == userId) {
                int l = Arrays.asList("low", "medium", "high").indexOf(e.optString("level_earned"));
                if (l >= 0) {
                    result[l]++;
                }
                result[3] = Math.max(result[3], e.getLong("updated_at"));
            }
        }
        return result;
    }

    private JSONObject membershipOf(long userId) throws JSONException {
        JSONArray memberships = data.getJSONArray("team_members");
        for (int i = 0; i < memberships.length(); i++) {
            if (memberships.getJSONObject(i).getLong("user_id") == userId) {
                return memberships.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject find(JSONObject d, String list, long id) throws JSONException {
        JSONArray records = d.getJSONArray(list);
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).getLong("id") == id) {
                return records.getJSONObject(i);
            }
        }
        return null;
    }

    /** A small solid-colour PNG, its colour picked from the name. */
    private static Reply photo(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(((name.hashCode() * 0x9E3779B9) >>> 16) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }
}
