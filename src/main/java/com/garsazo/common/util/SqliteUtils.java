package com.garsazo.common.util;

import com.garsazo.platform.sqlite.QueryResult;
import com.garsazo.platform.sqlite.SqliteDatabase;
import com.garsazo.platform.sqlite.SqliteStatement;

/**
 * Small helpers over SqliteDatabase. Each query result or compiled statement is closed before
 * returning.
 */
public class SqliteUtils {

    /**
     * Query for the number of changes from the last operation.
     */
    public static int countChanges(SqliteDatabase db) {
        // SQLite's changes() counts the rows changed by the latest INSERT, UPDATE or DELETE on
        // this connection, so call this right after that statement. If no row comes back, 0 is
        // returned.
        String stmt = "SELECT changes()";
        int count = 0;
        QueryResult rs = db.query(stmt, null);
        if (rs != null) {
            if (rs.moveToFirst()) {
                count = rs.getInt(0);
            }
            rs.close();
        }
        return count;
    }

    /**
     * Runs the given query, expecting only a single integer field in the response, and returns it.
     * 
     * @param db the database to query against
     * @param query the query SQL statement to execute
     * @param args an array of strings which will replace any parameters in the query
     * @param defVal the default value to return if the query produces no results
     * 
     * @return the integer value of the query result, or defVal if nothing was found
     */
    public static int queryInt(SqliteDatabase db, String query, String[] args, int defVal) {
        // Only the first column of the first row is read; other rows are ignored. defVal is also
        // returned when rawQuery gives null.
        int val = defVal;
        QueryResult qr = db.query(query, args);
        if (qr != null) {
            if (qr.moveToFirst()) {
                val = qr.getInt(0);
            }
            qr.close();
        }
        return val;
    }

    /**
     * Runs the given query, expecting only a single long field in the response, and returns it.
     * 
     * @param db the database to query against
     * @param query the query SQL statement to execute
     * @param args an array of strings which will replace any parameters in the query
     * @param defVal the default value to return if the query produces no results
     * 
     * @return the long value of the query result, or defVal if nothing was found
     */
    public static long queryLong(SqliteDatabase db, String query, String[] args, long defVal) {
        long val = defVal;
        QueryResult qr = db.query(query, args);
        if (qr != null) {
            if (qr.moveToFirst()) {
                val = qr.getLong(0);
            }
            qr.close();
        }
        return val;
    }

    /**
     * Runs the given SQL statement, disregarding any return value.
     * 
     * @param db the database in which to do this operation
     * @param statement the statement to execute
     */
    public static void execute(SqliteDatabase db, String statement) {
        // Each call compiles a new statement, and no parameters are bound.
        SqliteStatement st = db.compile(statement);
        st.execute();
        st.close();
    }

    /**
     * Begins a transaction, executing a "BEGIN TRANSACTION" statement.
     * 
     * @param db the database instance to use for the transaction
     */
    public static void beginTransaction(SqliteDatabase db) {
        // Pair this with endTransaction on the same database. SQLite does not nest BEGIN, so a
        // second begin before the end fails.
        execute(db, "BEGIN TRANSACTION");
    }

    /**
     * Ends the last transaction, executing an "END TRANSACTION" statement.
     * 
     * @param db the database instance used for the transaction
     */
    public static void endTransaction(SqliteDatabase db) {
        // In SQLite, END TRANSACTION commits the open transaction.
        execute(db, "END TRANSACTION");
    }

}
