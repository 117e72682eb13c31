// Request parameters of the school web service stand-in (SchoolServer): query and form body merged, missing ones are "".
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Params {
    private final Map<String, String> values = new LinkedHashMap<>();
    private final String httpMethod, host, path, body;
    private final boolean https;

    Params(String httpMethod, String host, String path, String query, String body, String contentType, boolean https) {
        this.httpMethod = httpMethod;
        this.host = host;
        this.path = path;
        this.body = body;
        this.https = https;
        parse(query);
        String type = contentType == null ? "" : contentType.toLowerCase();
        String trimmed = body.trim();
        if (!type.contains("json") && !trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            parse(body);
        }
    }

    static Params of(HttpExchange ex, boolean https) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return new Params(ex.getRequestMethod(), host, ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                body, ex.getRequestHeaders().getFirst("Content-Type"), https);
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            values.putIfAbsent(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The parameter's value, "" when it was not sent. */
    public String get(String name) {
        String v = values.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) { return values.containsKey(name); }
    public Map<String, String> all() { return Collections.unmodifiableMap(values); }
    /** GET, POST, ... */
    public String httpMethod() { return httpMethod; }
    /** Host header without port, lower case. */
    public String host() { return host; }
    public String path() { return path; }
    /** The raw request body (e.g. a JSON body). */
    public String body() { return body; }
    public boolean https() { return https; }

    @Override
    public String toString() { return httpMethod + " " + host + path + " " + values; }
}
