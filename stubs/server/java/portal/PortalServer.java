/*
 * Stand-in for the portal server the app talks to (login, access policy, app update, table counts,
 * eligibility counter, table download and upload; section 4.3 of the server API). A small working
 * replacement on the JDK's own HTTP server: it checks logins against the users of its seed data file,
 * answers each user's access and region policy, serves the rows it holds per table, region, time
 * stamp and page, and stores what the app uploads (assigning hh_id / ec_id to new households and
 * individuals). Its tables start from the seed file's "tables" and live in memory.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {

    private final HttpServer server;
    private final JSONObject seed;
    private final Map<String, String> tokens = new HashMap<>();
    private JSONObject appUpdate;
    /** Rows per table; each row keeps the time it last changed under "_ts" (never sent). */
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private long clock;
    private long eligibilityChecks;

    /** The quote marker the app wraps string values of uploaded rows in. */
    private static final String MARK = "J$@7_";
    private static final Pattern CONDITION = Pattern.compile(
            "(\\w+)\\s*=\\s*(?:J\\$@7_(.*?)J\\$@7_|'([^']*)'|(\\S+))");

    public PortalServer(int port, String seedText) throws IOException, JSONException {
        seed = new JSONObject(seedText);
        appUpdate = seed.getJSONObject("appUpdate");
        JSONObject seedTables = seed.getJSONObject("tables");
        for (Iterator<String> names = seedTables.keys(); names.hasNext(); ) {
            String name = names.next();
            List<JSONObject> rows = new ArrayList<>();
            JSONArray array = seedTables.getJSONArray(name);
            for (int i = 0; i < array.length(); i++) {
                rows.add(array.getJSONObject(i).put("_ts", 1));
            }
            tables.put(name, rows);
        }
        clock = 1;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static PortalServer start(int port, String seedPath) throws IOException, JSONException {
        PortalServer portal = new PortalServer(port,
                new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        portal.server.start();
        return portal;
    }

    /** The base URL the app's `geet.server` setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the update endpoint reports from now on. */
    public void setAvailableUpdate(int available) throws JSONException {
        appUpdate = new JSONObject().put("available_update", available);
    }

    /** A copy of the rows the server holds for a table (for checks). */
    public synchronized List<JSONObject> rows(String table) throws JSONException {
        List<JSONObject> copy = new ArrayList<>();
        for (JSONObject row : table(table)) {
            copy.add(visible(row));
        }
        return copy;
    }

    /** The scheme eligibility checks the app has reported so far. */
    public synchronized long eligibilityChecks() {
        return eligibilityChecks;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Map<String, String> params = params(exchange);
            synchronized (this) {
                answer = route(exchange.getRequestURI().getPath(), params).toString();
            }
        } catch (JSONException | RuntimeException e) {
            answer = "{\"responseType\":-1,\"text\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/User/getLoginMobile":
                return login(params);
            case "/User/getAccessPolicyMobile":
                return accessPolicy(params);
            case "/User/getLogoutMobile":
                tokens.remove(params.get("tokenid"));
                return new JSONObject().put("responseType", 1).put("text", "");
            case "/AppUpdate/getAppUpdateInfoEnumerator":
                return new JSONObject().put("responseType", 1).put("text", new JSONArray().put(appUpdate));
            case "/Scheme/postEligibilityCheckCounter":
                eligibilityChecks += Long.parseLong(params.getOrDefault("counts", "0").trim());
                return new JSONObject().put("responseType", 1).put("text", "Counter saved");
            case "/Sync/getFilteredCountsForTables":
                return counts(params);
            case "/Sync/getSyncTable":
                return syncTable(params);
            case "/Sync/postSyncTable":
                return postSyncTable(params);
            default:
                return new JSONObject().put("responseType", -1).put("text", "Unknown path " + path);
        }
    }

    private JSONObject user(String userid) throws JSONException {
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("userid").equals(userid)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject login(Map<String, String> params) throws JSONException {
        JSONObject user = user(params.get("userid"));
        if (user == null || !user.getString("password").equals(params.get("password"))) {
            return new JSONObject().put("responseType", -1).put("text", "Invalid user id or password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getString("userid"));
        return new JSONObject().put("responseType", 1).put("text", "Login successful").put("tokenid", token)
                .put("userid", user.getString("userid")).put("org", user.getString("org"));
    }

    private JSONObject accessPolicy(Map<String, String> params) throws JSONException {
        String userid = tokens.get(params.get("tokenid"));
        if (userid == null || !userid.equals(params.get("userid"))) {
            return new JSONObject().put("responseType", -1).put("text", "Session expired");
        }
        JSONObject user = user(userid);
        return new JSONObject().put("responseType", 1).put("accessPolicy", user.getJSONArray("accessPolicy"))
                .put("regionPolicy", user.getJSONObject("regionPolicy"));
    }

    private List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    private long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    private static JSONObject visible(JSONObject row) throws JSONException {
        JSONObject copy = new JSONObject(row.toString());
        copy.remove("_ts");
        return copy;
    }

    /** The row of a table whose column holds the value, or null. */
    private JSONObject find(String table, String column, String value) {
        for (JSONObject row : table(table)) {
            if (row.optString(column).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The code of the region of the given type a row belongs to, found through its household or individual. */
    private String regionOf(String table, JSONObject row, String type) {
        String column = type.equals("state") ? "state_code" : type + "_code";
        if (table.equals(type.replace("state", "states") + "_master")) {
            return row.optString("mc");
        }
        if (row.has(column)) {
            return row.optString(column);
        }
        String ecId = row.has("ec_id") ? row.optString("ec_id") : row.optString("ind_id", null);
        JSONObject owner = ecId != null ? find("ind_master", "ec_id", ecId)
                : row.has("hh_id") ? find("hh_master", "hh_id", row.optString("hh_id")) : null;
        return owner == null ? "" : owner.optString(column);
    }

    /** Rows of hh_master, ind_master and their other fields in a village (endpoint 4). */
    private JSONObject counts(Map<String, String> params) throws JSONException {
        String village = params.getOrDefault("region_code", "");
        JSONObject text = new JSONObject();
        for (String name : new String[] {"hh_master", "ind_master", "hh_other_fields_relation", "ind_other_fields_relation"}) {
            int count = 0;
            for (JSONObject row : table(name)) {
                if (regionOf(name, row, "village").equals(village)) {
                    count++;
                }
            }
            text.put(name, String.valueOf(count));
        }
        return new JSONObject().put("responseType", 1).put("text", text);
    }

    /** One page of the rows of a table changed after the time stamp, in the region asked for (endpoint 6). */
    private JSONObject syncTable(Map<String, String> params) throws JSONException {
        String name = params.getOrDefault("name", "");
        long since = Long.parseLong(params.getOrDefault("lastUpdatedTimeStamp",
                params.getOrDefault("lastSyncTimestamp", "0")).trim());
        String type = params.get("region_type");
        String code = params.get("region_code");
        int limit = Integer.parseInt(params.getOrDefault("dataLimit", "1000").trim());
        int offset = Integer.parseInt(params.getOrDefault("dataOffset", "0").trim());
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject row : table(name)) {
            if (row.getLong("_ts") > since && (type == null || regionOf(name, row, type).equals(code))) {
                matching.add(row);
            }
        }
        JSONArray page = new JSONArray();
        for (int i = offset; i < matching.size() && i < offset + limit; i++) {
            page.put(visible(matching.get(i)));
        }
        return new JSONObject().put("responseType", 1).put("text", page).put("lastSyncTimestamp", clock);
    }

    /** A value the app sent, without its quote markers. */
    private static Object unquote(Object value) {
        if (value instanceof String) {
            String text = (String) value;
            if (text.startsWith(MARK) && text.endsWith(MARK) && text.length() >= 2 * MARK.length()) {
                return text.substring(MARK.length(), text.length() - MARK.length());
            }
        }
        return value;
    }

    /** The next free number in a column (hh_id, ec_id, ...). */
    private String nextId(String table, String column) {
        long max = 0;
        for (JSONObject row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(row.optString(column)));
            } catch (NumberFormatException ignored) {
                // ids that are no numbers take no part
            }
        }
        return String.valueOf(max + 1);
    }

    /**
     * Stores the rows of one upload (endpoint 7): sync_type 2 inserts a row (new households and
     * individuals get their hh_id / ec_id), sync_type 1 updates the rows its where_string names.
     * Answers one element per row: status 1 with p_id and the expected columns, or status -1.
     */
    private JSONArray postSyncTable(Map<String, String> params) throws JSONException {
        JSONObject tableData = new JSONObject(params.get("tableData"));
        String name = tableData.getString("table_name");
        String[] returned = tableData.optString("expected_return_columns").split(",");
        JSONArray data = tableData.getJSONArray("data");
        List<JSONObject> rows = table(name);
        JSONArray answer = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            JSONObject sent = data.getJSONObject(i);
            JSONObject values = new JSONObject();
            for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("p_id") && !key.equals("sync_type") && !key.equals("where_string")) {
                    values.put(key, unquote(sent.get(key)));
                }
            }
            JSONObject stored = null;
            if (sent.optInt("sync_type") == 2) {
                stored = new JSONObject();
                if (!rows.isEmpty()) {
                    for (Iterator<String> keys = rows.get(0).keys(); keys.hasNext(); ) {
                        stored.put(keys.next(), "");
                    }
                }
                if (name.equals("hh_master") && values.optString("hh_id").isEmpty()) {
                    values.put("hh_id", nextId(name, "hh_id"));
                }
                if (name.equals("ind_master") && values.optString("ec_id").isEmpty()) {
                    values.put("ec_id", nextId(name, "ec_id"));
                }
                rows.add(stored);
            } else if (sent.optInt("sync_type") == 1) {
                Matcher m = CONDITION.matcher(sent.optString("where_string"));
                Map<String, String> where = new HashMap<>();
                while (m.find()) {
                    where.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4));
                }
                for (JSONObject row : rows) {
                    boolean all = !where.isEmpty();
                    for (Map.Entry<String, String> condition : where.entrySet()) {
                        all &= row.optString(condition.getKey()).equals(condition.getValue());
                    }
                    if (all) {
                        stored = row;
                        break;
                    }
                }
            }
            JSONObject reply = new JSONObject().put("p_id", sent.opt("p_id"));
            if (stored == null) {
                answer.put(reply.put("status", -1).put("message", 404));
                continue;
            }
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                stored.put(key, values.get(key));
            }
            stored.put("_ts", tick());
            reply.put("status", 1);
            for (String column : returned) {
                if (!column.trim().isEmpty()) {
                    reply.put(column.trim(), stored.opt(column.trim()));
                }
            }
            answer.put(reply);
        }
        return answer;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seedPath = args.length > 1 ? args[1] : "stubs/server/seed.json";
        PortalServer portal = start(port, seedPath);
        System.out.println("Portal stand-in on " + portal.url() + " (set -Dgeet.server=" + portal.url() + ")");
    }
}
