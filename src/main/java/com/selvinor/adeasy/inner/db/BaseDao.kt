/*
 * Each table call goes straight to the shared EventDatabaseHelper instance, so a subclass never
 * holds the database itself. The two cursor readers look a column up by name on the cursor's
 * current row.
 */
package com.selvinor.adeasy.inner.db

import android.content.ContentValues
import android.database.Cursor

/**
 * Table access over EventDatabaseHelper.getDefault(), which initDbHelper must have made.
 */
abstract class BaseDao {

    fun insertRow(table: String, nullColumnHack: String?, values: ContentValues?): Long {
        return EventDatabaseHelper.getDefault().insertRow(table, nullColumnHack, values)
    }

    fun updateRows(table: String, values: ContentValues?, whereClause: String?, whereArgs: Array<String?>?): Int {
        return EventDatabaseHelper.getDefault().updateRows(table, values, whereClause, whereArgs)
    }

    /**
     * No selection arguments are passed, so any values must already be written into sql.
     */
    fun rawQuery(sql: String): Cursor? {
        return EventDatabaseHelper.getDefault().queryRaw(sql, null)
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
     * instead of reading index -1.
     */
    fun getInt(cursor: Cursor, column: String): Int {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column))
    }

    fun getString(cursor: Cursor, column: String): String? {
        return cursor.getString(cursor.getColumnIndexOrThrow(column))
    }
}
