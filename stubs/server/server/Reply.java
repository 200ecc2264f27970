/*
 * An answer of the stand-in server: the app's envelope {code, data, message} (20000 = success), paged lists
 * {datalist, total, current, pages}, or raw bytes (files, pictures, pages). Stop carries an answer out of a check.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Reply {
    static final int SUCCESS = 20000;
    static final int NO_CHAPTER = 20001;
    static final int EMPTY = 20003;
    static final int DATABASE_ERROR = 10002;
    static final int NO_PARAM = 10009;
    static final int SESSION_OUT_OF_DATE = 10011;
    static final int NOT_LOGGED_IN = 10014;
    static final int NO_NOTICE = 30013;
    static final int PASSWORD_ERROR = 30024;
    static final int EMAIL_TAKEN = 80005;
    static final int NAME_TAKEN = 80006;
    static final int PHONE_TAKEN = 80008;
    static final int NOT_PAID = 90112;

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply envelope(int code, Object data, String message) {
        String json = Json.write(Row.of("code", code, "data", data, "message", message));
        return new Reply(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static Reply ok(Object data) {
        return envelope(SUCCESS, data, "操作成功");
    }

    static Reply fail(int code, String message) {
        return envelope(code, null, message);
    }

    /** One page of the list; an empty list comes with the given code. */
    static Reply paged(List<?> list, Request request, int emptyCode, String emptyMessage) {
        return list.isEmpty() ? envelope(emptyCode, page(list, request), emptyMessage) : ok(page(list, request));
    }

    static Reply paged(List<?> list, Request request) {
        return paged(list, request, EMPTY, "暂无数据");
    }

    /** Reads current or page, and page_size, pagesize or pageSize (10). */
    static Row page(List<?> list, Request request) {
        int size = Math.max(1, request.i(10, "page_size", "pagesize", "pageSize"));
        int current = Math.max(1, request.i(1, "current", "page"));
        int total = list.size();
        int from = Math.min(total, (current - 1) * size);
        int to = Math.min(total, from + size);
        return Row.of("datalist", list.subList(from, to), "total", total, "current", current,
                "pages", (total + size - 1) / size, "page_size", size);
    }

    Reply withHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    static Reply text(int status, String contentType, String text) {
        return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Thrown by a check (needUser, ownCourse...) to answer at once. */
    static final class Stop extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        Stop(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }
}
