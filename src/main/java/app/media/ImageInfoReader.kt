package app.media

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the details of an image, given as a content or file Uri, for the image info sheet. */
class ImageInfoReader(private val context: Context) {

    /** The details of one image; sizes in bytes, times in epoch milliseconds. */
    class ImageInfo(
        private val name: String?,
        private val w: Int,
        private val h: Int,
        private val bytes: Long?,
        private val time: Long?,
        private val type: String?,
        private val path: String?
    ) {
        fun fileName() = name
        fun width() = w
        fun height() = h
        fun size() = bytes
        fun createTime() = time
        fun mimeType() = type
        fun filePath() = path
    }

    /** Null when the image cannot be opened. */
    suspend fun read(uri: Uri): ImageInfo? = withContext(Dispatchers.IO) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        try {
            val stream = context.contentResolver.openInputStream(uri) ?: return@withContext null
            stream.use { BitmapFactory.decodeStream(it, null, bounds) }
        } catch (e: Exception) {
            return@withContext null
        }
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            val file = File(uri.path!!)
            return@withContext ImageInfo(file.name, bounds.outWidth, bounds.outHeight, file.length(),
                file.lastModified(), bounds.outMimeType, file.absolutePath)
        }
        // MediaStore rows have every column; other providers (FileProvider) only name and size.
        context.contentResolver.query(uri, null, null, null, null)?.use { c ->
            if (!c.moveToFirst()) return@use null
            val name = c.string(MediaStore.MediaColumns.DISPLAY_NAME)
            val relativePath = c.string(MediaStore.MediaColumns.RELATIVE_PATH)
            ImageInfo(
                name,
                bounds.outWidth,
                bounds.outHeight,
                c.long(MediaStore.MediaColumns.SIZE),
                // DATE_ADDED counts seconds.
                c.long(MediaStore.MediaColumns.DATE_ADDED)?.times(1000),
                c.string(MediaStore.MediaColumns.MIME_TYPE) ?: context.contentResolver.getType(uri) ?: bounds.outMimeType,
                c.string(MediaStore.MediaColumns.DATA)
                    ?: relativePath?.let { it + name } ?: uri.path
            )
        }
    }

    private fun Cursor.string(column: String): String? =
        getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }?.let { getString(it) }

    private fun Cursor.long(column: String): Long? =
        getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }?.let { getLong(it) }
}
