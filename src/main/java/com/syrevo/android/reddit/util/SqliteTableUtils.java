package com.syrevo.android.reddit.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds CREATE TABLE statements from (column name, column definition) pairs, and rebuilds a table
 * with a new column list during a database upgrade, keeping the data of the columns both share.
 */
public class SqliteTableUtils {

    /**
     * For example ("t", [("_id", "INTEGER PRIMARY KEY"), ("name", "TEXT")]) gives
     * "CREATE TABLE t (_id INTEGER PRIMARY KEY, name TEXT);".
     */
    public static String createTableSql(String table, List<Pair<String, String>> columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns.get(i).first).append(' ').append(columns.get(i).second);
        }
        return sql.append(");").toString();
    }

    /**
     * Replaces the table with one that has the given columns, then runs the index statements. Rows
     * of an existing table are copied over in the columns both tables have; columns that are gone
     * are dropped with their data. Without an existing table it is simply created.
     */
    public static void recreateTable(SQLiteDatabase db, String table, List<Pair<String, String>> columns,
                                     List<String> indexStatements) {
        final String oldTable = table + "_old";
        final Set<String> oldColumns = getColumnNames(db, table);
        if (!oldColumns.isEmpty()) {
            db.execSQL("DROP TABLE IF EXISTS " + oldTable);
            db.execSQL("ALTER TABLE " + table + " RENAME TO " + oldTable);
        }
        db.execSQL(createTableSql(table, columns));
        if (!oldColumns.isEmpty()) {
            List<String> shared = new ArrayList<>();
            for (Pair<String, String> column : columns) {
                if (oldColumns.contains(column.first)) {
                    shared.add(column.first);
                }
            }
            if (!shared.isEmpty()) {
                String names = TextUtils.join(", ", shared);
                db.execSQL("INSERT INTO " + table + " (" + names + ") SELECT " + names + " FROM " + oldTable);
            }
            // The old table's indexes go with it, so the statements below can reuse their names.
            db.execSQL("DROP TABLE " + oldTable);
        }
        if (indexStatements != null) {
            for (String statement : indexStatements) {
                db.execSQL(statement);
            }
        }
    }

    private static Set<String> getColumnNames(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                names.add(c.getString(nameIndex));
            }
        } finally {
            c.close();
        }
        return names;
    }
}
