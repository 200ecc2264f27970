/*
 * One request to the stand-in server: method, stripped path, the parameters of the query and of a form or
 * multipart body, uploaded files, the start of a Range header, and the caller's user through token=.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Request {
    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Store store;
    long rangeStart = -1;

    Request(String method, String path, Store store) {
        this.method = method;
        this.path = path;
        this.store = store;
    }

    static Request read(String method, String path, URI uri, String contentType, String range, InputStream body,
            Store store) throws IOException {
        Request request = new Request(method, path, store);
        if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
            request.rangeStart = Row.toInt(range.substring(6, range.indexOf('-')), -1);
        }
        request.addForm(uri.getRawQuery());
        byte[] bytes = body.readAllBytes();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            request.addMultipart(bytes, boundary);
        } else if (bytes.length > 0) {
            request.addForm(new String(bytes, StandardCharsets.UTF_8));
        }
        return request;
    }

    /** The first of the named parameters that is not empty, or "". */
    String p(String... names) {
        for (String name : names) {
            String value = params.get(name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    boolean has(String name) {
        return params.containsKey(name);
    }

    /** The first of the named parameters that is not empty, as an int, or the default. */
    int i(int defaultValue, String... names) {
        String value = p(names);
        return Row.toInt(value.isEmpty() ? null : value, defaultValue);
    }

    /** A list of ids: "1,2,3" or "[1,2,3]". */
    List<Integer> ids(String... names) {
        List<Integer> ids = new ArrayList<>();
        for (String id : p(names).replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Row.toInt(id.trim(), -1));
            }
        }
        return ids;
    }

    boolean flag(String name) {
        String value = p(name);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** The user of the token sent, or null. */
    Row user() {
        return store.userOfToken(p("token"));
    }

    /** The user of the token sent; stops with 10014 when none was sent, 10011 when it is unknown. */
    Row needUser() {
        if (p("token").isEmpty()) {
            throw new Reply.Stop(Reply.fail(Reply.NOT_LOGGED_IN, "用户未登录"));
        }
        Row user = user();
        if (user == null) {
            throw new Reply.Stop(Reply.fail(Reply.SESSION_OUT_OF_DATE, "登录已过期，请重新登录"));
        }
        return user;
    }

    private void addForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(decode(name), decode(value));
        }
    }

    private void addMultipart(byte[] body, String boundary) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(head, "filename") != null) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** The value of name="..." in a part's headers, or null. */
    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
