/*
 * Stand-in for DbException of xUtils 2 (com.lidroid.xutils.exception), which no registry serves:
 * a database operation of DbUtils failed.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    /**
     * Only the cause constructor exists.
     */
    public DbException(Throwable cause) {
        super(cause);
    }
}
