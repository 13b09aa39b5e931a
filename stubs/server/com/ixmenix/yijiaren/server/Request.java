// Stand-in for the app's server (in-memory): one request as the app sends it.
package com.ixmenix.yijiaren.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Query, form (loopj RequestParams: nested names like comment[body], repeated names for add()),
 * multipart and JSON bodies all land in one name -> values table. A JSON body is flattened to the
 * same names: {"user":{"login":"1"}} gives user[login]; a primitive array repeats its name, an
 * array of objects gives name[0][key]. The parsed JSON stays available as {@link #json()}.
 */
public final class Request {

    /** A multipart file part. */
    public record Part(String filename, String contentType, byte[] bytes) {
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private final HttpExchange exchange;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, Part> files = new HashMap<>();
    private JsonElement json;
    /** The signed-in user from the access headers, or null. */
    Store.Account user;

    Request(HttpExchange exchange, Map<String, String> pathParams) throws IOException {
        this.exchange = exchange;
        this.pathParams = pathParams;
        addForm(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = header("Content-Type") == null ? "" : header("Content-Type").toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            readMultipart(body, header("Content-Type").replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            addForm(new String(body, StandardCharsets.UTF_8));
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                json = JsonParser.parseString(text);
                flatten("", json);
            }
        }
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The signed-in user (always set on {@link YiServer#route} endpoints), or null. */
    public Store.Account user() {
        return user;
    }

    /** The segment matched by {name} in the route's pattern. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** The first value of a query/form/multipart/JSON parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    public List<String> params(String name) {
        return params.getOrDefault(name, Collections.emptyList());
    }

    /** The JSON body when it is an object, else null. */
    public JsonObject json() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
    }

    /** A multipart file part by field name, or null. */
    public Part file(String name) {
        return files.get(name);
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void addForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void flatten(String name, JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                flatten(name.isEmpty() ? entry.getKey() : name + "[" + entry.getKey() + "]", entry.getValue());
            }
        } else if (e.isJsonArray()) {
            int i = 0;
            for (JsonElement item : e.getAsJsonArray()) {
                flatten(item.isJsonPrimitive() ? name : name + "[" + i + "]", item);
                i++;
            }
        } else if (e.isJsonPrimitive()) {
            add(name, e.getAsString());
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, next - 2);
            Matcher name = NAME.matcher(head);
            Matcher filename = FILENAME.matcher(head);
            if (name.find()) {
                if (filename.find()) {
                    Matcher type = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
                    files.put(name.group(1), new Part(filename.group(1),
                            type.find() ? type.group(1) : "application/octet-stream", content));
                } else {
                    add(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
