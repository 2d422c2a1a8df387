package cn.calmebex.aFrame

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File
import java.io.FileNotFoundException

/**
 * A stand-in MediaStore for Robolectric tests: a ContentProvider for the authority "media" that
 * answers the Video and Images media collections (content://media/<volume>/video/media,
 * .../images/media and their items .../media/<id>) from in-memory SQLite tables. Other
 * collections answer null.
 *
 *     val store = FakeMediaStore.install()
 *     val uri = store.addVideo("a.mp4", bucket = "Camera", dateModified = 1_700_000_000L)
 *
 * Queries take projection, selection/selectionArgs and sortOrder, or a Bundle with the
 * ContentResolver keys QUERY_ARG_SQL_SELECTION(_ARGS), QUERY_ARG_SQL_SORT_ORDER,
 * QUERY_ARG_SORT_COLUMNS + QUERY_ARG_SORT_DIRECTION, QUERY_ARG_LIMIT and QUERY_ARG_OFFSET
 * (selections are SQL over the MediaStore column names). insert and delete work on the table
 * too, and update writes the row and its file's size; openFile opens the file of a stored item
 * (empty until written) and throws FileNotFoundException for any other id, so a deleted video
 * reads as gone.
 */
class FakeMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, " +
                "bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER, " +
                "date_modified INTEGER, duration INTEGER, mime_type TEXT, _size INTEGER, " +
                "width INTEGER, height INTEGER)"
        )
        db.execSQL(
            "CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, " +
                "description TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER, " +
                "relative_path TEXT, is_pending INTEGER, _size INTEGER)"
        )
        return true
    }

    /**
     * Stores a video and returns its content uri (on EXTERNAL_CONTENT_URI, as the app builds
     * them). dateModified is in seconds, duration in ms; a null bucket is a video with no album.
     */
    fun addVideo(
        name: String,
        bucket: String? = "Camera",
        dateModified: Long = 0L,
        duration: Long = 1000L,
    ): Uri = insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
        put(MediaStore.Video.Media.DISPLAY_NAME, name)
        put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, bucket)
        put(MediaStore.Video.Media.BUCKET_ID, bucket?.lowercase()?.hashCode()?.toLong())
        put(MediaStore.Video.Media.DATE_ADDED, dateModified)
        put(MediaStore.Video.Media.DATE_MODIFIED, dateModified)
        put(MediaStore.Video.Media.DURATION, duration)
        put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
    })!!

    /** The id of an item uri, null for the collection, or -1 when the uri is not Video/Images media. */
    private fun videoId(uri: Uri): Long? {
        val path = uri.pathSegments
        if (path.size < 3 || path[1] !in listOf("video", "images") || path[2] != "media") return -1L
        return path.getOrNull(3)?.toLong()
    }

    /** The table of a Video/Images uri, and the file that holds an item's bytes. */
    private fun table(uri: Uri) = uri.pathSegments[1]
    private fun file(uri: Uri) = File(context!!.cacheDir, "${table(uri)}_${videoId(uri)}")

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? = select(uri, projection, selection, selectionArgs, sortOrder, null)

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        queryArgs: Bundle?,
        cancellationSignal: CancellationSignal?,
    ): Cursor? {
        val args = queryArgs ?: Bundle.EMPTY
        val sort = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER)
            ?: args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS)?.let { columns ->
                val descending = args.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION) ==
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                columns.joinToString { if (descending) "$it DESC" else "$it ASC" }
            }
        val limit = when {
            args.containsKey(ContentResolver.QUERY_ARG_LIMIT) ->
                "${args.getInt(ContentResolver.QUERY_ARG_LIMIT)} OFFSET ${args.getInt(ContentResolver.QUERY_ARG_OFFSET)}"
            args.containsKey(ContentResolver.QUERY_ARG_OFFSET) ->
                "-1 OFFSET ${args.getInt(ContentResolver.QUERY_ARG_OFFSET)}"
            else -> null
        }
        return select(
            uri, projection,
            args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
            args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
            sort, limit,
        )
    }

    private fun select(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        limit: String?,
    ): Cursor? {
        val id = videoId(uri)
        if (id == -1L) return null
        var where = selection?.takeIf { it.isNotBlank() }
        var whereArgs = selectionArgs?.map { it }
        if (id != null) {
            where = if (where == null) "_id = ?" else "($where) AND _id = ?"
            whereArgs = (whereArgs ?: emptyList()) + id.toString()
        }
        return db.query(
            table(uri), projection?.map { it }?.toTypedArray(), where, whereArgs?.toTypedArray(),
            null, null, sortOrder?.takeIf { it.isNotBlank() }, limit,
        )
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (videoId(uri) != null) return null
        val id = db.insert(table(uri), null, values ?: ContentValues())
        return ContentUris.withAppendedId(uri, id)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val id = videoId(uri)
        if (id == -1L) return 0
        return if (id != null) db.delete(table(uri), "_id = ?", arrayOf(id.toString()))
        else db.delete(table(uri), selection, selectionArgs?.map { it }?.toTypedArray())
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val id = videoId(uri)
        if (id == null || id < 0) return 0
        val row = ContentValues(values).apply { put(MediaStore.MediaColumns.SIZE, file(uri).length()) }
        return db.update(table(uri), row, "_id = ?", arrayOf(id.toString()))
    }

    override fun getType(uri: Uri): String? = when (videoId(uri)) {
        -1L -> null
        null -> "vnd.android.cursor.dir/video"
        else -> "video/mp4"
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val id = videoId(uri)
        val stored = id != null && id >= 0 &&
            db.query(table(uri), arrayOf("_id"), "_id = ?", arrayOf(id.toString()), null, null, null)
                .use { it.moveToFirst() }
        if (!stored) throw FileNotFoundException("No media at $uri")
        val file = file(uri).apply { createNewFile() }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    companion object {
        /** Creates the provider and registers it for the authority "media" for this test. */
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
