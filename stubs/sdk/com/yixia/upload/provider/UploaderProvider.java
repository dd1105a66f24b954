// Stand-in for the Yixia upload SDK video table: its database helper and the CREATE statement (the app creates the table).
package com.yixia.upload.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploaderProvider {

    public static final String SQL_CREATE_TABLE = "CREATE TABLE videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_data TEXT, title TEXT, thumb TEXT, status INTEGER, media_url TEXT);";

    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "vupload.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
