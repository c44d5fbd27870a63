/*
 * Stand-in for the portal server the app talks to (login, access policy, app update; section 4.3 of
 * the server API). A small working replacement on the JDK's own HTTP server: it checks logins against
 * the users of its seed data file and answers each user's access and region policy.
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PortalServer {

    private final HttpServer server;
    private final JSONObject seed;
    private final Map<String, String> tokens = new HashMap<>();
    private JSONObject appUpdate;

    public PortalServer(int port, String seedText) throws IOException, JSONException {
        seed = new JSONObject(seedText);
        appUpdate = seed.getJSONObject("appUpdate");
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

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Map<String, String> params = params(exchange);
            answer = route(exchange.getRequestURI().getPath(), params).toString();
        } catch (JSONException e) {
            answer = "{\"responseType\":-1,\"text\":\"" + e.getMessage().replace("\"", "'") + "\"}";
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
