// Stand-in for the app's server (in-memory): what a handler answers.
package com.ixmenix.yijiaren.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * JSON answers go out as HTTP 200 with "code" (0 = success, as SimpleJSONResponseHandler reads
 * it; 4012 = signed out) and on failure "message". Non-ASCII text is sent as \\uXXXX escapes, so
 * the app reads it right whatever charset it decodes the bytes with.
 */
public final class Answer {

    /** Rows per page of a paged list. */
    public static final int PAGE_SIZE = 10;

    final int status;
    final String contentType;
    final byte[] body;

    private Answer(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Answer ok() {
        return ok(null);
    }

    /** {"code":0} followed by the fields of the object (a JsonObject, Map or bean). */
    public static Answer ok(Object fields) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        if (fields != null) {
            JsonElement tree = fields instanceof JsonElement ? (JsonElement) fields : YiServer.GSON.toJsonTree(fields);
            for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                if (!e.getKey().equals("code")) {
                    out.add(e.getKey(), e.getValue());
                }
            }
        }
        return json(out);
    }

    /** {"code":code,"message":message}; the app toasts the message. */
    public static Answer error(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        return json(out);
    }

    public static Answer bytes(String contentType, byte[] data) {
        return new Answer(200, contentType, data);
    }

    /** The same answer with another HTTP status. */
    public Answer status(int httpStatus) {
        return new Answer(httpStatus, contentType, body);
    }

    /**
     * One page of the list under key, beside "page": {current_page, num_pages, limit_value}
     * (bean.Page). The page number is the request's "page" parameter, 1 when absent.
     */
    public static JsonObject page(Request req, String key, List<?> items) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(req.param("page")));
        } catch (NumberFormatException e) {
            // no or bad page parameter: the first page
        }
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(items.size(), from + PAGE_SIZE);
        JsonObject out = new JsonObject();
        out.add(key, YiServer.GSON.toJsonTree(items.subList(from, to)));
        JsonObject info = new JsonObject();
        info.addProperty("current_page", page);
        info.addProperty("num_pages", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        info.addProperty("limit_value", PAGE_SIZE);
        out.add("page", info);
        return out;
    }

    private static Answer json(JsonObject object) {
        String text = YiServer.GSON.toJson(object);
        StringBuilder ascii = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c < 0x80) {
                ascii.append(c);
            } else {
                ascii.append(String.format("\\u%04x", (int) c));
            }
        }
        return new Answer(200, "application/json; charset=utf-8", ascii.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
