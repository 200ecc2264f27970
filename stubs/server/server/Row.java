/*
 * A row of the stand-in server's store, and any JSON object it reads or writes: an ordered map with lenient
 * typed getters (seed numbers come as Long or Double, form values as strings).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class Row extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    /** A row of name, value, name, value... */
    static Row of(Object... namesAndValues) {
        Row row = new Row();
        for (int k = 0; k < namesAndValues.length; k += 2) {
            row.put((String) namesAndValues[k], namesAndValues[k + 1]);
        }
        return row;
    }

    Row with(String name, Object value) {
        put(name, value);
        return this;
    }

    int i(String name) {
        return toInt(get(name), 0);
    }

    double d(String name) {
        Object value = get(name);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String s(String name) {
        Object value = get(name);
        return value == null ? "" : text(value);
    }

    boolean b(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    /** The list of rows under the name; an empty one is put there when missing. */
    @SuppressWarnings("unchecked")
    List<Row> rows(String name) {
        return (List<Row>) (List<?>) list(name);
    }

    /** The list under the name; an empty one is put there when missing. */
    @SuppressWarnings("unchecked")
    List<Object> list(String name) {
        Object value = get(name);
        if (!(value instanceof List)) {
            value = new ArrayList<>();
            put(name, value);
        }
        return (List<Object>) value;
    }

    /** Whether the value under the name reads the same as the given one (1, 1.0 and "1" alike). */
    boolean is(String name, Object value) {
        return get(name) != null && value != null && text(get(name)).equals(text(value));
    }

    /** A new row with those of the names that this row holds. */
    Row pick(String... names) {
        Row row = new Row();
        for (String name : names) {
            if (containsKey(name)) {
                row.put(name, get(name));
            }
        }
        return row;
    }

    static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The value as text; a whole double without its ".0". */
    static String text(Object value) {
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            if (number == Math.rint(number)) {
                return Long.toString((long) number);
            }
        }
        return String.valueOf(value);
    }
}
