/*
 * Names the migration provider's settings URI and the column order that SettingsMigrator reads by
 * position: key at 0, value at 1, type at 2.
 */
package com.syrevo.android.reddit.settings.migrate;

import android.net.Uri;
import android.provider.BaseColumns;

public class SettingsMigrationContract implements BaseColumns {

    public static final Uri contentUri = Uri
            .parse("content://com.example.android.reddit.settings.migrate.settingsmigrationprovider/appsettings");

    public static final String[] projection = new String[] {
            "key", "value", "type" };

}
