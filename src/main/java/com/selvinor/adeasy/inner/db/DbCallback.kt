package com.selvinor.adeasy.inner.db

import android.database.sqlite.SQLiteDatabase

/**
 * Lets other tables be created and upgraded beside EventDatabaseHelper's own.
 */
interface DbCallback {
    fun onCreate(db: SQLiteDatabase)
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
}
