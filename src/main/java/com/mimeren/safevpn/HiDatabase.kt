/*
 * Room database at version 1 with the single PosterCount table, reached through posterCountDao.
 */
package com.mimeren.safevpn

import androidx.room.Database
import androidx.room.RoomDatabase
import app.ui.PosterDao

@Database(
    entities = [
        PosterCount::class,
    ],
    exportSchema = false,
    version = 1
)
abstract class HiDatabase : RoomDatabase() {
    abstract fun posterCountDao(): PosterDao
}
