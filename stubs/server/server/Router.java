/*
 * The stand-in server's routing: on the path after /valmetia/ or /portal/service/, whatever the host. A path that
 * no endpoint holds is tried again without its leading segments, then handed to the fallbacks (files, pictures).
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Router {
    private static final String[] PREFIXES = {"/valmetia/", "/portal/service/"};
    private final Map<String, Endpoint> exact = new HashMap<>();
    private final List<Fallback> fallbacks = new ArrayList<>();

    /** Answers a path that no endpoint holds, or returns null. */
    interface Fallback {
        Reply handle(String path, Request request);
    }

    void get(String path, Endpoint endpoint) {
        exact.put("GET " + path, endpoint);
    }

    void post(String path, Endpoint endpoint) {
        exact.put("POST " + path, endpoint);
    }

    void any(String path, Endpoint endpoint) {
        get(path, endpoint);
        post(path, endpoint);
    }

    void fallback(Fallback fallback) {
        fallbacks.add(fallback);
    }

    /** The path without the base prefix and without slashes at either end. */
    static String strip(String path) {
        String stripped = path == null ? "/" : path;
        for (String prefix : PREFIXES) {
            if (stripped.startsWith(prefix)) {
                stripped = stripped.substring(prefix.length());
                break;
            }
        }
        while (stripped.startsWith("/")) {
            stripped = stripped.substring(1);
        }
        while (stripped.endsWith("/")) {
            stripped = stripped.substring(0, stripped.length() - 1);
        }
        return stripped;
    }

    Reply route(Request request) {
        String path = request.path;
        while (true) {
            Endpoint endpoint = exact.get(request.method + " " + path);
            if (endpoint != null) {
                return endpoint.handle(request);
            }
            int slash = path.indexOf('/');
            if (slash < 0) {
                break;
            }
            path = path.substring(slash + 1);
        }
        for (Fallback fallback : fallbacks) {
            Reply reply = fallback.handle(request.path, request);
            if (reply != null) {
                return reply;
            }
        }
        Reply missing = Reply.fail(404, "接口不存在: " + request.path);
        return Reply.bytes(404, missing.contentType, missing.body);
    }
}
