// Stand-in for the shadowsocks private database and its profile DAO (SQLite in app storage).
package com.github.shadowsocks.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class PrivateDatabase(context: Context) : SQLiteOpenHelper(context, NAME, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Only these columns are kept, while the shadowsocks Profile table also stores the port,
        // password, method and more.
        db.execSQL(
            "CREATE TABLE Profile (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, country TEXT, " +
                "host TEXT NOT NULL, address TEXT NOT NULL, userOrder INTEGER NOT NULL, udpFallback INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    private val dao = ProfileDao()

    /** The profile DAO. */
    fun c(): ProfileDao = dao

    inner class ProfileDao {
        /** Deletes all profiles; returns the count. */
        fun b(): Int = writableDatabase.delete(TABLE, "1", null)

        /** Deletes one profile; returns rows deleted. */
        fun c(id: Long): Int = writableDatabase.delete(TABLE, "id = ?", arrayOf(id.toString()))

        /** Inserts; returns the new id. */
        fun d(p: e_2): Long = writableDatabase.insertOrThrow(TABLE, null, values(p))

        /** Next user order, null when there are no profiles. */
        fun e(): Long? = readableDatabase.rawQuery("SELECT MAX(userOrder) + 1 FROM $TABLE", null).use {
            if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null
        }

        fun f(): List<e_2> = query(null, null)

        /** Updates by id; returns rows changed. */
        fun g(p: e_2): Int = writableDatabase.update(TABLE, values(p), "id = ?", arrayOf(p.id.toString()))

        fun h(id: Long): e_2? = query("id = ?", arrayOf(id.toString())).firstOrNull()

        private fun query(selection: String?, args: Array<String>?): List<e_2> =
            readableDatabase.query(TABLE, null, selection, args, null, null, "userOrder").use { c ->
                val list = ArrayList<e_2>()
                while (c.moveToNext()) list.add(read(c))
                list
            }

        private fun read(c: Cursor) = e_2(
            country = c.getString(c.getColumnIndexOrThrow("country")),
            host = c.getString(c.getColumnIndexOrThrow("host")),
            address = c.getString(c.getColumnIndexOrThrow("address")),
        ).apply {
            id = c.getLong(c.getColumnIndexOrThrow("id"))
            name = c.getString(c.getColumnIndexOrThrow("name"))
            userOrder = c.getLong(c.getColumnIndexOrThrow("userOrder"))
            val fb = c.getColumnIndexOrThrow("udpFallback")
            udpFallback = if (c.isNull(fb)) null else c.getLong(fb)
        }

        private fun values(p: e_2) = ContentValues().apply {
            put("name", p.name)
            put("country", p.country)
            put("host", p.host)
            put("address", p.address)
            put("userOrder", p.userOrder)
            put("udpFallback", p.udpFallback)
        }
    }

    companion object {
        const val NAME = "profile.db"
        private const val TABLE = "Profile"

        val o: PrivateDatabase by lazy { PrivateDatabase(core.ProfileStore.app) }
    }
}
