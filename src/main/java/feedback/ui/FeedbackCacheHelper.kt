/*
 * Keeps a first-in, first-out queue of QueueData rows in a SQLite table and switches for good to
 * an in-memory deque once any database call throws. saveRequest appends, peekFirst and peekLast
 * read the oldest and newest entries, removeFirst drops one entry and isEmpty counts. The
 * useMemoryQueue flag is the shared state that every method checks first; clearCache sets it,
 * closes the helper and deletes the database file. After the switch, rows already in the table are
 * not copied into the deque, and each failing call repeats its own step on the deque so the entry
 * it was handling is kept.
 */
package feedback.ui

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import feedback.shared.sdk.api.network.entities.QueueData
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicBoolean

class FeedbackCacheHelper(
private val context: Context) : SQLiteOpenHelper(context, "feedbackCache", null, 1) {

/**
 * Once true, every method works on memoryQueue; only clearCache sets it and nothing here sets it
 * back.
 */
private val useMemoryQueue = AtomicBoolean(false)
/**
 * A concurrent deque lets several threads add and poll without locking, and peekLast needs deque
 * access at the tail.
 */
private val memoryQueue = ConcurrentLinkedDeque<QueueData>()

/**
 * The schema stays at version 1, so there is nothing to migrate.
 */
override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
override fun onCreate(db: SQLiteDatabase) {
    try {
        db.execSQL(CREATE_TABLE_REQUEST_CACHE)
    } catch (e: Exception) {
        // If the table cannot be created, the helper falls back to the memory queue.
        clearCache()
    }
}

// Switches to the in-memory queue and drops the database
fun clearCache() {
    // The flag is set before closing, so calls arriving during close and delete already go to the
    // deque.
    useMemoryQueue.set(true)
    try {
        close()
    } catch (e: Exception) {
        // Ignore
    }
    try {
        context.deleteDatabase("feedbackCache")
    } catch (e: Exception) {
        // Ignore
    }
}

fun removeFirst() {
    try {
        if (useMemoryQueue.get()) {
            memoryQueue.poll()
        } else {
            // The subquery picks a single id, so at most one row is deleted, and on an empty table
            // nothing is deleted.
            writableDatabase.delete(
                TABLE_REQUEST_CACHE,
                "$COLUMN_REQUEST_ID IN (SELECT $COLUMN_REQUEST_ID FROM $TABLE_REQUEST_CACHE LIMIT 1)",
                null
            )
        }
    } catch (e: Exception) {
        clearCache()
        // After the switch the same removal is done on the deque.
        memoryQueue.poll()
    }
}

fun saveRequest(queueData: QueueData) {
    try {
        if (useMemoryQueue.get()) {
            // add appends at the tail, so poll and peek take the oldest entry and peekLast the
            // newest.
            memoryQueue.add(queueData)
        } else {
            val cv = ContentValues()
            // The enum ordinal is stored, so reordering the request type enum changes what
            // existing rows mean.
            cv.put(COLUMN_REQUEST_TYPE, queueData.requestType.ordinal)
            cv.put(COLUMN_REQUEST_PAYLOAD, queueData.data)
            writableDatabase.insert(TABLE_REQUEST_CACHE, null, cv)
        }
    } catch (e: Exception) {
        clearCache()
        // The item that failed to save is put into the deque.
        memoryQueue.add(queueData)
    }
}

val isEmpty: Boolean
    get() {
        try {
            if (useMemoryQueue.get()) {
                return memoryQueue.isEmpty()
            } else {
                // COUNT(*) always returns exactly one row, and the cast lets getInt read it as an
                // integer.
                readableDatabase.query(
                    TABLE_REQUEST_CACHE,
                    arrayOf("CAST (COUNT(*) AS INTEGER)"),
                    null,
                    null,
                    null,
                    null,
                    null
                ).use { countCursor ->
                    countCursor.moveToNext()
                    return countCursor.getInt(0) == 0
                }
            }
        } catch (e: Exception) {
            clearCache()
            return memoryQueue.isEmpty()
        }
    }

fun peekFirst(): QueueData? {
    try {
        if (useMemoryQueue.get()) {
            return memoryQueue.peek()
        } else {
            // Ascending order by auto-increment id with limit "1" returns the oldest stored row.
            readableDatabase.query(
                TABLE_REQUEST_CACHE,
                null,
                null,
                null,
                null,
                null,
                COLUMN_REQUEST_ID,
                "1"
            ).use { c ->
                c.moveToNext()
                return QueueData.Companion.fromCursor(c)
            }
        }
    } catch (e: Exception) {
        clearCache()
        return memoryQueue.peek()
    }
}

fun peekLast(): QueueData? {
    try {
        if (useMemoryQueue.get()) {
            return memoryQueue.peekLast()
        } else {
            // Descending id order returns the newest row.
            readableDatabase.query(
                TABLE_REQUEST_CACHE,
                null,
                null,
                null,
                null,
                null,
                "$COLUMN_REQUEST_ID DESC",
                "1"
            ).use { c ->
                c.moveToNext()
                return QueueData.Companion.fromCursor(c)
            }
        }
    } catch (e: Exception) {
        clearCache()
        return memoryQueue.peekLast()
    }
}

companion object {
    //Table Name
    private const val TABLE_REQUEST_CACHE = "REQUEST_CACHE"

    //Table Columns
    private const val COLUMN_REQUEST_ID = "REQUEST_ID"
    private const val COLUMN_REQUEST_TYPE = "REQUEST_TYPE"
    private const val COLUMN_REQUEST_PAYLOAD = "REQUEST_PAYLOAD"

    // Create Table statement queries
    private const val CREATE_TABLE_REQUEST_CACHE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_REQUEST_CACHE + " (" + COLUMN_REQUEST_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_REQUEST_TYPE + " INTEGER NOT NULL, " + COLUMN_REQUEST_PAYLOAD + " TEXT);"
}

}
