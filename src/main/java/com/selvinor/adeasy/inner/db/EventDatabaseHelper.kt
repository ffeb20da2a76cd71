/*
 * Owns the SQLite database for ad events, creating the tb_event_ad table on first open and passing
 * create and upgrade events on to an optional DbCallback. The companion keeps one helper, and the
 * row methods all work through that stored helper rather than the instance they are called on, so
 * initDbHelper must run first.
 */
package com.selvinor.adeasy.inner.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabase.CursorFactory
import android.database.sqlite.SQLiteOpenHelper

class EventDatabaseHelper(
    context: Context, name: String,
    factory: CursorFactory?, version: Int
) : SQLiteOpenHelper(context, name, factory, version) {
    /**
     * Runs only from onCreate, when the database file does not exist yet, so later schema changes
     * have to come through onUpgrade.
     */
    private fun onCreateFileTb(sqLiteDatabase: SQLiteDatabase) {
        sqLiteDatabase.execSQL(
            "CREATE TABLE tb_event_ad " +
                    "( id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "event varchar(16),adPlatform varchar(16),adType varchar(8) " +
                    ",state INTEGER,date varchar(19));"
        )
    }

    /**
     * Returns the number of rows changed, and a null whereClause updates every row.
     */
    fun updateRows(
        table: String,
        values: ContentValues?,
        whereClause: String?,
        whereArgs: Array<String?>?
    ): Int {
        val db = mDataBaseHelper.writableDb
        return db.update(table, values, whereClause, whereArgs)
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    fun insertRow(tbName: String, nullColumnHack: String?, cValue: ContentValues?): Long {
        val db = mDataBaseHelper.writableDb
        return db.insert(tbName, nullColumnHack, cValue)
    }

    /**
     * The caller must close the returned Cursor.
     */
    fun queryRaw(sql: String, selectionArgs: Array<String?>?): Cursor? {
        val db = mDataBaseHelper.writableDb
        return db.rawQuery(sql, selectionArgs)
    }

    val writableDb: SQLiteDatabase
        get() = writableDatabase

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        onCreateFileTb(sqLiteDatabase)
        callback?.onCreate(sqLiteDatabase)
    }

    /**
     * No table changes happen here, so with no callback set a version bump leaves the schema as it
     * is.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        callback?.onUpgrade(sqLiteDatabase, oldVersion, newVersion)
    }

    companion object {
        /**
         * Reading this before initDbHelper throws UninitializedPropertyAccessException, and each
         * initDbHelper call replaces it.
         */
        private lateinit var mDataBaseHelper: EventDatabaseHelper
        var callback: DbCallback? = null

        @JvmStatic
        fun getDefault(): EventDatabaseHelper {
            return mDataBaseHelper
        }

        @JvmStatic
        fun initDbHelper(context: Context): EventDatabaseHelper {
            mDataBaseHelper = EventDatabaseHelper(
                context, DB_NAME, null,
                DB_VERSION
            )
            return mDataBaseHelper
        }

        private const val DB_NAME = "adEasy"
        private const val DB_VERSION = 1
    }
}
