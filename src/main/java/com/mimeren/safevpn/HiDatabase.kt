package com.mimeren.safevpn

import androidx.room.Database
import androidx.room.h0_2
import app.ui.PosterDao

@Database(
    entities = [
        PosterCount::class,
    ],
    exportSchema = false,
    version = 1
)
/**
 * Version 1 with PosterCount as its only entity; no schema file is exported.
 */
abstract class HiDatabase : h0_2() {
    abstract fun getProfileDao(): PosterDao
}
