/*
 * Wraps event_table in a process-wide singleton whose synchronized methods serialize all database
 * work. Rows move through a small cycle: insertEvent adds a row in state 1, and fetchPendingEvents
 * reads up to two state-1 rows and marks them 2. After an upload attempt, the caller either
 * deletes the row or resets it to 1 so a later fetch returns it again. Each method opens the
 * database, does its work, closes it, and prints and swallows exceptions.
 */
package com.sylelix.innocommon.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylelix.innocommon.utils.captcha.LogUtil;

import java.util.ArrayList;

public class EventStore {
    private EventDbHelper dbHelper;

    private static final String TAG = EventStore.class.getSimpleName();
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built store to
     * other threads.
     */
    private static volatile EventStore instance;

    private EventStore(Context context) {
        dbHelper = new EventDbHelper(context.getApplicationContext());
    }

    public static EventStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // 插入本地事件
    public synchronized void insertEvent(String eventText) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            LogUtil.log(TAG, "insertData ==" + eventText);
            contentValues.put("event_text", eventText);
            // New rows start in state 1, the pending state that fetchPendingEvents queries.
            contentValues.put("state", 1);
            // insert returns the new row id, or -1 when SQLite rejects the row, so only a positive
            // result is logged as success.
            long tag = database.insert("event_table", null, contentValues);
            if (tag > 0) LogUtil.log(TAG, "数据插入成功");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    // 获取本地事件
    public synchronized ArrayList<EventRecord> fetchPendingEvents() {
        ArrayList<EventRecord> events = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            // The last argument is the LIMIT, so each call returns at most two pending rows; no
            // ordering is requested.
            cursor = database.query("event_table", null, "state = ?", new String[]{"1"}, null, null, null, String.valueOf(2));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(cursor.getColumnIndex("id"));
                    String eventText = cursor.getString(cursor.getColumnIndex("event_text"));
                    events.add(new EventRecord(eventId, eventText));
                }
                // Each row just read is set to state 2 before returning, so a second call does not
                // hand out the same rows again. For example, with three rows pending, one call
                // returns two of them and the next call returns the remaining one.
                for (EventRecord event : events) {
                    ContentValues values = new ContentValues();
                    final int state = 2;
                    values.put("state", state);
                    long flag = database.update("event_table", values, "id = ?", new String[]{event.getEventId() + ""});
                    if (flag > 0) {
                        LogUtil.log(TAG, "getEventData 上传状态更新成功 id =" + event.getEventId());
                    }
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
            // Runs even after a failure, so the logged size shows how many records were collected
            // before it.
            LogUtil.log(TAG, "getEventData ==" + events.size());
        }
        return events;
    }

    // 删除本地事件
    public synchronized void deleteEvent(long eventId) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            // delete returns the number of rows removed, which is 0 when no row has this id.
            long flag = database.delete("event_table", "id = ?", new String[]{eventId + ""});
            if (flag > 0) {
                LogUtil.log(TAG, "删除成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    // 更新本地事件状态
    public synchronized void resetEventState(long eventId) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Puts a row handed out by fetchPendingEvents back into the pending state, so the next
            // fetch returns it again.
            final int state = 1;
            values.put("state", state);
            long flag = database.update("event_table", values, "id = ?", new String[]{eventId + ""});
            if (flag > 0) {
                LogUtil.log(TAG, "updateEventDataStateFail 失败状态更新成功 id==" + eventId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }
}
