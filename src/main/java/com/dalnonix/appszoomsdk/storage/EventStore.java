/*
 * Stores events in one SQLite table whose rows are an auto-incremented id and the event's name.
 * Callers save an event, read all of them back oldest first, and delete them by name. Each method
 * opens the database, does one operation and closes the helper, so no connection stays open
 * between calls.
 */
package com.dalnonix.appszoomsdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnonix.appszoomsdk.request.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the URLs of events that could not be sent, for a later resend. Every instance opens the
 * same database file, whatever name it is given.
 */
public class EventStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dalnonix_events.db";
    private static final String TABLE = "events";

    public EventStore(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses a deleted id, so ordering by id stays insertion order after
        // deletes.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public void saveEvent(AdItem event) {
        ContentValues values = new ContentValues();
        values.put("name", event.getName());
        getWritableDatabase().insert(TABLE, null, values);
        // Closing after every call means the next call reopens the database.
        close();
    }

    public List<AdItem> getEvents() {
        List<AdItem> events = new ArrayList<AdItem>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"id", "name"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                AdItem event = new AdItem(cursor.getString(1));
                event.setId(cursor.getInt(0));
                events.add(event);
            }
        } finally {
            cursor.close();
            // The cursor is read in full before the helper closes, and the finally block closes
            // both even if reading throws.
            close();
        }
        return events;
    }

    public void deleteEvent(String name) {
        // Every row with this name goes, so an event saved twice is removed in one call.
        getWritableDatabase().delete(TABLE, "name = ?", new String[] {name});
        close();
    }
}
