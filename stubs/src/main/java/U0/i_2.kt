// Stand-in for datatransport's SQLite event store (renamed i_2): events, their metadata, and the
// counts of dropped events per log source.
package U0

import K0.c_2
import N0.Event
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.telemetry.tasks.SwitchedTask

class i_2(context: Context, @JvmField val t: StoreConfig) :
    SQLiteOpenHelper(context, "transport_events.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, payload TEXT NOT NULL)")
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL)")
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun a(): SQLiteDatabase = writableDatabase

    /** Runs [function] on the database inside one transaction. */
    fun x(function: g_2): Any? {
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
    fun loadBatch(context: N0.i_2): Any? = x(SwitchedTask(1, this, context))

    /** Up to [limit] events of [context]'s backend and priority, oldest first, without metadata. */
    fun t(db: SQLiteDatabase, context: N0.i_2, limit: Int): MutableList<b_2> {
        val events = ArrayList<b_2>()
        db.query("events", arrayOf("_id", "payload"), "backend_name = ? AND priority = ?",
            arrayOf(context.a, context.c.ordinal.toString()), null, null, "_id", limit.toString()).use { cursor ->
            while (cursor.moveToNext()) events.add(b_2(cursor.getLong(0), context, Event(cursor.getString(1), emptyMap())))
        }
        return events
    }

    /** Adds [count] to the events dropped from [logSource] for [reason]. */
    fun E(count: Long, reason: Q0.c_2, logSource: String) {
        a().execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?, ?, 0)", arrayOf(logSource, reason.ordinal))
        a().execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
            arrayOf(count, logSource, reason.ordinal))
    }

    companion object {
        /** The events' row ids as an SQL list, such as "(1,2,3)". */
        @JvmStatic
        fun N(events: Iterable<*>): String = events.joinToString(",", "(", ")") { (it as b_2).a.toString() }
    }
}
