/*
 * The stand-in server's state, in memory: named tables of rows loaded from seed.json, the tokens handed out
 * at login, and uploaded files. Callers hold its lock (StandInServer serves one request at a time).
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

final class Store {
    private final Map<String, List<Row>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** Each array of the seed's top object is a table; an object is a table of one row. */
    @SuppressWarnings("unchecked")
    static Store load(Path seed) throws IOException {
        Store store = new Store();
        Row top = (Row) Json.parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        top.forEach((name, value) -> {
            if (value instanceof List) {
                store.tables.put(name, (List<Row>) value);
            } else if (value instanceof Row) {
                store.tables.put(name, new ArrayList<>(List.of((Row) value)));
            }
        });
        return store;
    }

    List<Row> table(String name) {
        return tables.computeIfAbsent(name, missing -> new ArrayList<>());
    }

    Row find(String table, String column, Object value) {
        for (Row row : table(table)) {
            if (row.is(column, value)) {
                return row;
            }
        }
        return null;
    }

    List<Row> where(String table, Predicate<Row> test) {
        List<Row> rows = new ArrayList<>();
        for (Row row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    int count(String table, Predicate<Row> test) {
        return where(table, test).size();
    }

    /** Adds the row with the next free number in the id column. */
    Row insert(String table, String idColumn, Row row) {
        int last = 0;
        for (Row existing : table(table)) {
            last = Math.max(last, existing.i(idColumn));
        }
        row.put(idColumn, last + 1);
        table(table).add(row);
        return row;
    }

    Row user(int id) {
        return find("users", "id", id);
    }

    Row userByName(String username) {
        for (Row user : table("users")) {
            if (user.s("username").equalsIgnoreCase(username)) {
                return user;
            }
        }
        return null;
    }

    String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    Row userOfToken(String token) {
        Integer userId = token == null ? null : tokens.get(token);
        return userId == null ? null : user(userId);
    }

    void dropToken(String token) {
        tokens.remove(token);
    }

    /** Drops the user's other sessions; the token kept stays valid. */
    void dropTokensOf(int userId, String kept) {
        tokens.entrySet().removeIf(entry -> entry.getValue() == userId && !entry.getKey().equals(kept));
    }

    String putUpload(byte[] bytes) {
        String id = Integer.toString(1000 + uploads.size() + 1);
        uploads.put(id, bytes);
        return id;
    }

    byte[] upload(String id) {
        return id == null ? null : uploads.get(id);
    }

    /** The one row of the version table: what mobile_version/get_latest answers. */
    Row version() {
        List<Row> rows = table("version");
        if (rows.isEmpty()) {
            rows.add(new Row());
        }
        return rows.get(0);
    }

    String baseUrl() {
        List<Row> rows = table("site");
        return rows.isEmpty() ? "http://www.courses.example/valmetia/" : rows.get(0).s("base_url");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
