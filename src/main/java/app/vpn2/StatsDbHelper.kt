/*
 * Creates three unrelated tables, each keyed by an autoincrement id and tagged with user_email, so
 * one database holds the rows of every signed-in user. The name, factory and version come from the
 * caller and go straight to SQLiteOpenHelper.
 */
package app.vpn2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the local statistics database (stats.db): activity events, VPN sessions and speed tests,
 * with the columns the inserts in this package write.
 */
class StatsDbHelper(
    context: Context,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Runs when the database file is first created and again from onUpgrade; IF NOT EXISTS keeps a
     * repeat call from failing.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS activity_events_local (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "user_email TEXT NOT NULL, " +
                "event_type TEXT NOT NULL, " +
                "timestamp_ms INTEGER NOT NULL, " +
                "details_json TEXT)"
        )
        // Apart from the email, only server_id and connected_at are required; the disconnect time,
        // duration, traffic, IP and timing columns may be left null.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS vpn_sessions_local (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "user_email TEXT NOT NULL, " +
                "server_id TEXT NOT NULL, " +
                "server_name TEXT, " +
                "connected_at INTEGER NOT NULL, " +
                "disconnected_at INTEGER, " +
                "duration_seconds INTEGER, " +
                "bytes_uploaded INTEGER, " +
                "bytes_downloaded INTEGER, " +
                "enabled_modes TEXT, " +
                "public_ip TEXT, " +
                "assigned_ip TEXT, " +
                "setup_time_ms INTEGER, " +
                "ping_ms INTEGER)"
        )
        // vpn_connected is an INTEGER because SQLite has no boolean type; the rates are stored as
        // REAL values.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS speed_tests_local (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "user_email TEXT NOT NULL, " +
                "timestamp_ms INTEGER NOT NULL, " +
                "download_mbps REAL, " +
                "upload_mbps REAL, " +
                "ping_ms INTEGER, " +
                "jitter_ms INTEGER, " +
                "vpn_connected INTEGER, " +
                "server_url TEXT, " +
                "server_id TEXT)"
        )
    }

    /** The tables hold a local cache of statistics only, so an upgrade starts them afresh. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version increase that reaches onUpgrade drops every user's rows; there is no
        // step-by-step migration between versions.
        db.execSQL("DROP TABLE IF EXISTS activity_events_local")
        db.execSQL("DROP TABLE IF EXISTS vpn_sessions_local")
        db.execSQL("DROP TABLE IF EXISTS speed_tests_local")
        // Recreating the tables through onCreate keeps the schema in one place, so a new column
        // only has to be added there.
        onCreate(db)
    }
}
