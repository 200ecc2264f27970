/*
 * Stand-in for Selector of xUtils 2 (com.lidroid.xutils.db.sqlite), which no registry serves: a
 * query on one bean class's table, with one condition whose value is bound as an SQL parameter.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.Date;

public class Selector {

    private static final String[] OPERATORS = {"=", "!=", "<>", "<", ">", "<=", ">=", "like", "LIKE"};

    private final Class<?> entityType;
    private String where;
    private String[] whereArgs;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * Each call replaces the single condition; the real Selector also chains and(), or(),
     * orderBy() and limit().
     */
    public Selector where(String columnName, String op, Object value) {
        if (!Arrays.asList(OPERATORS).contains(op.trim())) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        String column = "\"" + columnName.replace("\"", "") + "\"";
        if (value == null) {
            where = column + (op.trim().equals("=") ? " IS NULL" : " IS NOT NULL");
            whereArgs = new String[0];
        } else {
            where = column + " " + op.trim() + " ?";
            whereArgs = new String[]{sqlValue(value)};
        }
        return this;
    }

    private static String sqlValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return value.toString();
    }

    /** For DbUtils. */
    public Class<?> getEntityType() {
        return entityType;
    }

    /** For DbUtils: the condition with '?' for its value, or null. */
    public String getWhere() {
        return where;
    }

    /** For DbUtils. */
    public String[] getWhereArgs() {
        return whereArgs;
    }
}
