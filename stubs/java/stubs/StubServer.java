// Stand-in for the three hosts that the app talks to and that can't be had here: its own back end
// (MainActivity.API: auth/check_user), the flight API (MainActivity.API_FLIGHT: timetable) and the airline
// logo host (MainActivity.AIRLINE_IMAGE). One small HTTP server on 127.0.0.1, started in-process, that
// answers from the files of a data folder: users.json, flights.json and logo.png.
// In flights.json a time may be given as minutes from now ("+45", "-30").
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one HTTP server on a free loopback port, started by the constructor, whose three handlers
 * answer from files in the data folder. checkUser parses a form body and timetable a query string
 * through params, and both reply through send with status 200. Any path under the logo prefix
 * returns the same logo.png. timetable keeps each flight whose side named by the type parameter
 * has a matching iataCode, and tags it with that type.
 */
public class StubServer {
    final File data;
    final HttpServer server;

    public StubServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/auth/check_user", this::checkUser);
        server.createContext("/flight/timetable", this::timetable);
        server.createContext("/logo/", ex -> send(ex, "image/png", Files.readAllBytes(new File(data, "logo.png").toPath())));
        server.start();
    }

    /** The base of the three URLs: base() + "api/", base() + "flight/", base() + "logo/". */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    void checkUser(HttpExchange ex) throws IOException {
        Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String email = form.getOrDefault("email", ""), password = form.getOrDefault("password", "");
        JSONObject answer = new JSONObject();
        try {
            if (email.isEmpty() || password.isEmpty()) {
                answer.put("message", "Email and password must not be empty");
            } else {
                answer.put("message", "Email or password is wrong");
                JSONArray users = new JSONArray(read("users.json"));
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user.getString("email").equalsIgnoreCase(email) && user.getString("password").equals(password)) {
                        answer.put("message", "Login success");
                        answer.put("profile", user.getJSONObject("profile"));
                    }
                }
            }
            send(ex, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    void timetable(HttpExchange ex) throws IOException {
        Map<String, String> query = params(ex.getRequestURI().getRawQuery());
        String type = query.getOrDefault("type", ""), iataCode = query.getOrDefault("iataCode", "");
        JSONArray answer = new JSONArray();
        try {
            JSONArray flights = new JSONArray(read("flights.json"));
            for (int i = 0; i < flights.length(); i++) {
                JSONObject flight = flights.getJSONObject(i);
                JSONObject side = flight.optJSONObject(type);
                if (side == null || !side.getString("iataCode").equalsIgnoreCase(iataCode))
                    continue;
                times(flight.getJSONObject("arrival"));
                times(flight.getJSONObject("departure"));
                flight.put("type", type);
                answer.put(flight);
            }
            send(ex, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Turns each "+N" / "-N" value into the time N minutes from now, as the flight API gives it. */
    static void times(JSONObject side) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:00.000");
        for (Iterator<String> keys = side.keys(); keys.hasNext(); ) {
            String key = keys.next(), value = side.optString(key);
            if (value.matches("[+-]\\d+"))
                side.put(key, format.format(new Date(System.currentTimeMillis() + Long.parseLong(value.replace("+", "")) * 60000)));
        }
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    static Map<String, String> params(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null)
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return map;
    }

    static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
