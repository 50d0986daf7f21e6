// Stand-in for datatransport's SQLite event store (transport-runtime): events, their metadata, and
// the counts of dropped events per log source.
package com.google.android.datatransport.runtime.scheduling.persistence

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.telemetry.tasks.SwitchedTask
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped

class SQLiteEventStore(context: Context, @JvmField val t: EventStoreConfig) :
    SQLiteOpenHelper(context, "transport_events.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Events keep only backend, priority and payload here; the library's table also stores
        // timestamps, code and attempt counts.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, payload TEXT NOT NULL)")
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL)")
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))")
    }

    /**
     * Empty here, unlike the library's store, which migrates its schema version by version.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /**
     * Opens the database directly, without the library's retry while the database is locked.
     */
    fun a(): SQLiteDatabase = writableDatabase

    /** Runs [function] on the database inside one transaction. */
    fun x(function: Function): Any? {
        val db = a()
        db.beginTransaction()
        try {
            val result = function.apply(db)
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    /** The next batch of events to send for [context]. */
    fun loadBatch(context: TransportContext): Any? = x(SwitchedTask(1, this, context))

    /** Up to [limit] events of [context]'s backend and priority, oldest first, without metadata. */
    fun t(db: SQLiteDatabase, context: TransportContext, limit: Int): MutableList<PersistedEvent> {
        val events = ArrayList<PersistedEvent>()
        db.query("events", arrayOf("_id", "payload"), "backend_name = ? AND priority = ?",
            arrayOf(context.a, context.c.ordinal.toString()), null, null, "_id", limit.toString()).use { cursor ->
            while (cursor.moveToNext()) events.add(PersistedEvent(cursor.getLong(0), context, EventInternal(cursor.getString(1), emptyMap())))
        }
        return events
    }

    /** Adds [count] to the events dropped from [logSource] for [reason]. */
    fun E(count: Long, reason: LogEventDropped.Reason, logSource: String) {
        a().execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?, ?, 0)", arrayOf(logSource, reason.ordinal))
        a().execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
            arrayOf(count, logSource, reason.ordinal))
    }

    /** A job run on the database. */
    interface Function {
        fun apply(database: Any?): Any?
    }

    /** A metadata pair of an event: name [a], value [b]. */
    data class Metadata(@JvmField val a: String?, @JvmField val b: String?)

    companion object {
        /** The events' row ids as an SQL list, such as "(1,2,3)". */
        @JvmStatic
        fun N(events: Iterable<*>): String = events.joinToString(",", "(", ")") { (it as PersistedEvent).a.toString() }
    }
}
