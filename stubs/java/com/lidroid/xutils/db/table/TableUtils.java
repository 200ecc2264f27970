/*
 * Stand-in for TableUtils of xUtils 2 (com.lidroid.xutils.db.table), which no registry serves:
 * the name of the table DbUtils keeps a bean class in.
 */
package com.lidroid.xutils.db.table;

public class TableUtils {

    /** The class's full name with '.' and '$' turned into '_'. */
    public static String getTableName(Class<?> entityType) {
        // No @Table name is consulted here.
        return entityType.getName().replace('.', '_').replace('$', '_');
    }
}
