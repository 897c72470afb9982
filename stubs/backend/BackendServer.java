// Stand-in for the company's web backend (not reachable from here): a small HTTP server that
// answers login, get_profile and check_app_version from the members data file beside it, and
// serves the files in that folder (company logos). Start it on its own with
//   mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.args="8080 stubs/backend/members.json"
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    /** The members data file: the current app version and one entry per member. */
    static class Data {
        String version;
        List<JsonObject> members;
    }

    private final HttpServer server;
    private final Data data;
    private final File folder;

    /** Serves the data file on the loopback address; port 0 takes a free one. */
    public BackendServer(int port, File dataFile) throws IOException {
        folder = dataFile.getAbsoluteFile().getParentFile();
        try (Reader in = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        JsonObject answer = new JsonObject();
        JsonObject member;
        switch (path) {
            case "login":
                member = find("email", form.get("email"));
                if (member == null || !member.get("password").getAsString().equals(form.get("password"))) {
                    answer.addProperty("message", "Invalid email or password");
                } else {
                    answer.addProperty("message", "Login successful");
                    answer.add("data", fields(member, "userid", "email", "pic", "country", "company_name", "category", "type", "type_id"));
                }
                break;
            case "get_profile":
                member = find("userid", form.get("userid"));
                if (member == null) {
                    answer.addProperty("message", "No such member");
                } else {
                    answer.addProperty("message", "Profile found");
                    answer.add("data", fields(member, "membership", "image", "company_name", "type", "country", "category"));
                }
                break;
            case "check_app_version":
                JsonObject version = new JsonObject();
                version.addProperty("version", data.version);
                answer.addProperty("message", "Current version");
                answer.add("data", version);
                break;
            default:
                File file = new File(folder, path);
                if (!path.isEmpty() && !path.contains("..") && file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject find(String key, String value) {
        for (JsonObject member : data.members) {
            if (member.has(key) && member.get(key).getAsString().equalsIgnoreCase(value)) return member;
        }
        return null;
    }

    /** The named fields of a member; an "image" names a file in the data folder, served by this server. */
    private JsonObject fields(JsonObject member, String... names) {
        JsonObject picked = new JsonObject();
        for (String name : names) {
            if (member.has(name)) picked.add(name, member.get(name));
        }
        if (picked.has("image")) picked.addProperty("image", url() + picked.get("image").getAsString());
        return picked;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Backend stand-in at " + server.url());
    }
}
