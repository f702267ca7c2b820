/*
 * Opens the local SQLite database, version 1, whose single event_table holds event batches waiting
 * to be uploaded.
 */
package com.sylelix.innocommon.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库
 */
public class EventDbHelper extends SQLiteOpenHelper {
    /**
     * state is 1 while a row waits to be sent and 2 once EventStore has handed it out.
     */
    private final String createSql = "create table event_table(id integer primary key autoincrement, event_text text, state integer)";

    public EventDbHelper(Context context) {
        super(context, "event_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
