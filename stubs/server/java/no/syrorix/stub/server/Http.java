package no.syrorix.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

/** Request/response helpers for the stub server. */
final class Http {
    static final String JSON = "application/json;charset=UTF-8";
    static final String HTML = "text/html;charset=UTF-8";

    private Http() {
    }

    /** Answered with the given status and the JSON body {"message": "..."}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        Res handle(Req r);
    }

    /** A response, computed under the state lock and written after it is released. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res empty() {
            return new Res(200, null, new byte[0]);
        }

        static Res html(int status, String html) {
            return new Res(status, HTML, html.getBytes(StandardCharsets.UTF_8));
        }

        static Res redirect(String location) {
            Res r = new Res(302, null, new byte[0]);
            r.location = location;
            return r;
        }
    }

    /** One request: method, path (no trailing slash), path match, query parameters, raw body. */
    static final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query;
        final byte[] body;
        Matcher match;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            String p = ex.getRequestURI().getPath();
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            query = parseForm(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        int pathInt(int group) {
            try {
                return Integer.parseInt(match.group(group));
            } catch (NumberFormatException e) {
                throw new ApiError(404, "Not found: " + path);
            }
        }

        /** "http://host:port" as the client addressed this server (its Host header). */
        String base(int port) {
            String host = header("Host");
            return "http://" + (host == null || host.isBlank() ? "localhost:" + port : host);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            if (text().isBlank()) throw new ApiError(400, "A JSON request body is required");
            try {
                JsonElement e = JsonParser.parseString(text());
                if (!e.isJsonObject()) throw new ApiError(400, "Expected a JSON object");
                return e.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new ApiError(400, "Malformed JSON: " + e.getMessage());
            }
        }

        <T> T json(Gson gson, Class<T> type) {
            return gson.fromJson(json(), type);
        }

        /** Query parameters merged with an application/x-www-form-urlencoded body (body wins). */
        Map<String, String> form() {
            Map<String, String> all = new LinkedHashMap<>(query);
            String ct = header("Content-Type");
            if (body.length > 0 && (ct == null || ct.startsWith("application/x-www-form-urlencoded"))) {
                all.putAll(parseForm(text()));
            }
            return all;
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (!pair.isEmpty()) m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, "Malformed parameter: " + pair);
            }
        }
        return m;
    }

    /** A string member, null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw new ApiError(400, key + " must be a string");
        return e.getAsString();
    }

    static Integer integer(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, key + " must be a number");
        }
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s != null && Boolean.parseBoolean(s.trim());
    }

    static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A small complete HTML page. */
    static String page(String title, String bodyHtml) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif;margin:1em\">"
                + "<h1>" + esc(title) + "</h1>" + bodyHtml + "</body></html>";
    }
}
