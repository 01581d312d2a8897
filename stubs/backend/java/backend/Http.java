// Stand-in for the carrier's REST backend, for tests and the README's start command.
// This file: requests, answers, error answers and the route table's entries.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {

    static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private Http() {
    }

    /** One request, read in full. The path has no leading slash, e.g. "api/home". */
    static final class Req {
        final String method;
        final String path;
        final String rawQuery;
        final Map<String, String> query;
        final String body;
        final Headers headers;
        final List<String> params = new ArrayList<>();
        /** The caller's session, set for routes that need a token. */
        State.Session session;

        Req(String method, String path, String rawQuery, String body, Headers headers) {
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery == null ? "" : rawQuery;
            this.query = parseQuery(rawQuery);
            this.body = body;
            this.headers = headers;
        }

        /** The value of the n-th {…} part of the route's path. */
        String param(int n) {
            return params.get(n);
        }

        /** The token: header x-auth, or (old generation) query parameter token. */
        String token() {
            String header = headers.getFirst("x-auth");
            return header != null && !header.isBlank() ? header.trim() : query.get("token");
        }

        /** The body as a JSON object; an empty body is an empty object. */
        JsonObject json() {
            if (body.isBlank()) {
                return new JsonObject();
            }
            try {
                JsonElement element = JsonParser.parseString(body);
                if (element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                // answered below
            }
            throw new ApiError(400, "bad_request", "Die Anfrage ist ungültig.");
        }

        /** The first of the given fields that the JSON body holds as a non-empty string. */
        String field(String... names) {
            JsonObject json = json();
            for (String name : names) {
                JsonElement value = json.get(name);
                if (value != null && value.isJsonPrimitive() && !value.getAsString().isBlank()) {
                    return value.getAsString().trim();
                }
            }
            return null;
        }
    }

    /** An answer. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, Object value) {
            String text = value instanceof JsonElement ? GSON.toJson((JsonElement) value) : GSON.toJson(value);
            return new Res(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Res ok(Object value) {
            return json(200, value);
        }

        /** Success without content; an empty object, so every client converter can read it. */
        static Res ok() {
            return json(200, new JsonObject());
        }

        Res header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** A failure, answered with the app's ErrorResponse shape {message, userMessage, errorCode}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code, String userMessage) {
            super(userMessage);
            this.status = status;
            this.code = code;
        }

        Res toRes() {
            return Res.json(status, body(code, getMessage()));
        }

        static JsonObject body(String code, String userMessage) {
            return obj("message", userMessage, "userMessage", userMessage, "errorCode", code);
        }
    }

    interface Handler {
        Res handle(Req req);
    }

    /** A route: verbs ("GET|POST"), a path with {…} parts, whether it needs a token, and its handler. */
    static final class Route {
        final Set<String> verbs;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String verbs, String path, boolean auth, Handler handler) {
            this.verbs = Set.of(verbs.split("\\|"));
            this.pattern = Pattern.compile(path.replaceAll("\\{[^/]+?}", "([^/]+)"));
            this.auth = auth;
            this.handler = handler;
        }

        /** Fills the request's params and answers true when the path matches. */
        boolean matches(Req req) {
            Matcher matcher = pattern.matcher(req.path);
            if (!matcher.matches()) {
                return false;
            }
            req.params.clear();
            for (int i = 1; i <= matcher.groupCount(); i++) {
                req.params.add(decode(matcher.group(i)));
            }
            return true;
        }
    }

    /** A JSON object from keys and values; null values are left out. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value != null) {
                object.add((String) keysAndValues[i],
                        value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
            }
        }
        return object;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            query.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return query;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
