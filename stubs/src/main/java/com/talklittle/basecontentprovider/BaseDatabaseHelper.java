// Stand-in for the base content provider library's BaseDatabaseHelper (not served by any registry):
// a small working replacement that creates one table and its indexes in a real SQLite database.
package com.talklittle.basecontentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    public BaseDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /** The CREATE TABLE statement of the helper's one table. */
    protected abstract String getCreateTableSql();

    /** CREATE INDEX statements run after the table is created. */
    protected abstract String[] getCreateIndexSqls();

    protected abstract String getTableName();

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getCreateTableSql());
        String[] indexSqls = getCreateIndexSqls();
        if (indexSqls != null) {
            for (String sql : indexSqls) {
                db.execSQL(sql);
            }
        }
    }

    /** Without a schema migration of its own, a helper starts over with an empty table. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
        onCreate(db);
    }
}
