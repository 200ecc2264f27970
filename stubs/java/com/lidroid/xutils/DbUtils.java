/*
 * Stand-in for DbUtils of xUtils 2 (com.lidroid.xutils), which no registry serves. A small ORM over
 * SQLite: each bean class gets a table (TableUtils.getTableName) with one column per instance
 * field of a plain type (numbers, boolean, char, String, Date, byte[]; other fields are not
 * stored). A field named "id" or "_id" is the primary key; an int/long id left at 0 is given by
 * SQLite and written back into the bean when it is saved. Values go to SQLite as parameters.
 * Beans need a no-argument constructor to be read back.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(Context context, String dbName, int dbVersion, final DbUpgradeListener listener) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // With no listener, an upgrade here leaves every table as it is, while the library
                // drops all its tables in that case. A version lower than the stored one makes
                // SQLiteOpenHelper throw on opening, while the library hands downgrades to the
                // listener as well.
                if (listener != null) {
                    listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                }
            }
        };
    }

    /** One DbUtils per database name. */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils db = INSTANCES.get(dbName);
        if (db == null) {
            db = new DbUtils(context, dbName, dbVersion, listener);
            INSTANCES.put(dbName, db);
        }
        return db;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    // ---- the bean's columns ----

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Annotations are not read here, so xUtils' @Id, @Column and @Transient change
                // nothing and each column takes its field's name, while the library honours them.
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return t == byte[].class ? "BLOB" : null;
    }

    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            if (f.getName().equals("id") || f.getName().equals("_id")) {
                return f;
            }
        }
        return null;
    }

    private static boolean autoId(Field id) {
        Class<?> t = id.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static boolean idUnset(Field id, Object entity) throws IllegalAccessException {
        Object value = id.get(entity);
        return value == null || (autoId(id) && ((Number) value).longValue() == 0);
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            Object v = f.get(entity);
            String name = f.getName();
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Date) {
                values.put(name, ((Date) v).getTime());
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            } else if (v instanceof Float || v instanceof Double) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(name, ((Number) v).longValue());
            } else {
                values.put(name, v.toString());
            }
        }
        return values;
    }

    private static void setField(Field f, Object entity, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (cursor.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(entity, null);
            }
        } else if (t == int.class || t == Integer.class) {
            f.set(entity, cursor.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(entity, cursor.getLong(i));
        } else if (t == short.class || t == Short.class) {
            f.set(entity, cursor.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            f.set(entity, (byte) cursor.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(entity, cursor.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(entity, cursor.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(entity, cursor.getDouble(i));
        } else if (t == Date.class) {
            f.set(entity, new Date(cursor.getLong(i)));
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(i);
            f.set(entity, s.isEmpty() ? '\0' : s.charAt(0));
        } else if (t == byte[].class) {
            f.set(entity, cursor.getBlob(i));
        } else {
            f.set(entity, cursor.getString(i));
        }
    }

    private static <T> List<T> read(Class<T> type, Cursor cursor) throws Exception {
        List<T> list = new ArrayList<T>();
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = columns(type);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0) {
                        setField(f, entity, cursor, i);
                    }
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    // ---- the calls ----

    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (tables.contains(entityType)) {
            return;
        }
        Field id = idField(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(TableUtils.getTableName(entityType))).append(" (");
        String sep = "";
        for (Field f : columns(entityType)) {
            sql.append(sep).append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if (id != null && f.getName().equals(id.getName())) {
                sql.append(autoId(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            sep = ", ";
        }
        try {
            db().execSQL(sql.append(')').toString());
            tables.add(entityType);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        try {
            db().execSQL("DROP TABLE IF EXISTS " + quote(TableUtils.getTableName(entityType)));
            synchronized (this) {
                tables.remove(entityType);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the bean as a new row; a generated id is written back into it. */
    public synchronized void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            Field id = idField(entity.getClass());
            ContentValues values = values(entity);
            boolean generated = id != null && autoId(id) && idUnset(id, entity);
            if (generated) {
                values.remove(id.getName());
            }
            long rowId = db().insertOrThrow(quote(TableUtils.getTableName(entity.getClass())), null, values);
            if (generated) {
                // In the library, save leaves the id field as it was and only saveBindingId writes
                // the generated id back, while here both write it.
                id.set(entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveBindingId(Object entity) throws DbException {
        save(entity);
    }

    /** Updates the row with the bean's id when there is one, else saves the bean. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            Field id = idField(entity.getClass());
            if (id != null && !idUnset(id, entity)) {
                int updated = db().update(quote(TableUtils.getTableName(entity.getClass())), values(entity),
                        quote(id.getName()) + " = ?", new String[]{String.valueOf(id.get(entity))});
                if (updated > 0) {
                    return;
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        save(entity);
    }

    private Cursor query(Selector selector, String columns, String limit) throws DbException {
        createTableIfNotExist(selector.getEntityType());
        String sql = "SELECT " + columns + " FROM " + quote(TableUtils.getTableName(selector.getEntityType()))
                + (selector.getWhere() != null ? " WHERE " + selector.getWhere() : "") + limit;
        try {
            return db().rawQuery(sql, selector.getWhereArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        try {
            return read((Class<T>) selector.getEntityType(), query(selector, "*", ""));
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** The first matching row, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        try {
            List<T> list = read((Class<T>) selector.getEntityType(), query(selector, "*", " LIMIT 1"));
            return list.isEmpty() ? null : list.get(0);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public long count(Selector selector) throws DbException {
        Cursor cursor = query(selector, "COUNT(*)", "");
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        Field id = idField(entityType);
        if (id == null || idValue == null) {
            return;
        }
        createTableIfNotExist(entityType);
        try {
            db().delete(quote(TableUtils.getTableName(entityType)), quote(id.getName()) + " = ?",
                    new String[]{String.valueOf(idValue)});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        createTableIfNotExist(entityType);
        try {
            db().delete(quote(TableUtils.getTableName(entityType)), null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Runs the given SQL; the caller reads and closes the cursor. */
    public Cursor execQuery(String sql) throws DbException {
        try {
            return db().rawQuery(sql, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }
}
