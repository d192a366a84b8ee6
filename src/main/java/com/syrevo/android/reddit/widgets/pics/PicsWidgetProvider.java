/*
 * Serves one SQLite table, pics_widget_urls (_id, appwidget_id, url), kept in picswidgeturls.db at
 * schema version 1, by filling in the hooks of BaseContentProvider: a database helper, a
 * projection map, a URI matcher, MIME types and a default sort. The matcher's codes tie the parts
 * together, because 1 marks the whole table and 2 a single row, and getDirMatchCode and
 * getItemMatchCode must return those same numbers.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.util.SqliteTableUtils;
import com.talklittle.basecontentprovider.BaseContentProvider;
import com.talklittle.basecontentprovider.BaseDatabaseHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Serves PicsWidgetUris' table: one row per widget and image url it downloaded.
 */
public class PicsWidgetProvider extends BaseContentProvider {

    /**
     * No column is given a default here; the values are left as passed in.
     */
    @Override
    protected void setDefaultValues(ContentValues values, Long now) {
    }

    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new DatabaseHelper(context);
    }

    @Override
    protected HashMap<String, String> createProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();
        // Each exposed column name maps to the table column of the same name.
        projectionMap.put("_id", "_id");
        projectionMap.put("appwidget_id", "appwidget_id");
        projectionMap.put("url", "url");
        return projectionMap;
    }

    @Override
    protected UriMatcher createUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "urls" is the whole table (code 1) and "urls/#" one row by its numeric _id (code 2);
        // changing a code here means changing the match-code getters below too.
        matcher.addURI(PicsWidgetUris.getAuthority(), "urls", 1);
        matcher.addURI(PicsWidgetUris.getAuthority(), "urls/#", 2);
        return matcher;
    }

    @Override
    protected Uri getContentUri() {
        return PicsWidgetUris.getContentUri();
    }

    @Override
    protected boolean isValidUri(Uri uri) {
        return true;
    }

    @Override
    protected String getDefaultSortOrder() {
        // AUTOINCREMENT ids only grow, so this sort returns rows in the order they were inserted.
        return "_id ASC";
    }

    @Override
    protected String getDirMimeType() {
        return "vnd.android.cursor.dir/vnd.syrevo.reddit.picswidgeturl";
    }

    @Override
    protected int getDirMatchCode() {
        return 1;
    }

    @Override
    protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.syrevo.reddit.picswidgeturl";
    }

    @Override
    protected int getItemMatchCode() {
        return 2;
    }

    @Override
    protected String getTableName() {
        return DatabaseHelper.TABLE;
    }

    private static class DatabaseHelper extends BaseDatabaseHelper {
        static final String TABLE = "pics_widget_urls";

        DatabaseHelper(Context context) {
            // Raising this version makes SQLite call onUpgrade, which does nothing here.
            super(context, "picswidgeturls.db", 1);
        }

        @Override
        protected String getCreateTableSql() {
            // Gives "CREATE TABLE pics_widget_urls (_id INTEGER PRIMARY KEY AUTOINCREMENT,
            // appwidget_id INTEGER, url TEXT);".
            return SqliteTableUtils.createTableSql(TABLE, Arrays.asList(
                    Pair.create("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                    Pair.create("appwidget_id", "INTEGER"),
                    Pair.create("url", "TEXT")));
        }

        @Override
        protected String[] getCreateIndexSqls() {
            // Gives "CREATE INDEX pics_widget_urls_url_idx ON pics_widget_urls(url);", an index
            // that serves lookups by url.
            return new String[] {
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "pics_widget_urls_url_idx", TABLE, "url")
            };
        }

        @Override
        protected String getTableName() {
            // The same table name the provider returns from its own getTableName.
            return TABLE;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
