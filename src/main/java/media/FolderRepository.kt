package media

import android.content.Context
import android.provider.MediaStore
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The device's video albums, read from MediaStore.
 */
object FolderRepository {

    /**
     * One item per distinct BUCKET_DISPLAY_NAME of the Video media, sorted by name, with the
     * number of videos under that name. Videos without a bucket name are left out. Without read
     * permission, or when the query fails, the list is empty.
     */
    suspend fun getFolders(context: Context): List<FolderItem> = withContext(Dispatchers.IO) {
        val projection = arrayOf(
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME
        )
        val folders = LinkedHashMap<String, FolderItem>()
        try {
            context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                "${MediaStore.Video.Media.BUCKET_DISPLAY_NAME} ASC"
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID)
                val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
                while (cursor.moveToNext()) {
                    val name = cursor.getString(nameColumn) ?: continue
                    val known = folders[name]
                    // Buckets of the same name (in different directories) count as one album,
                    // as the grid filters by name; the first bucket id is kept.
                    folders[name] = known?.copy(count = known.count + 1)
                        ?: FolderItem(cursor.getLong(idColumn), name, 1)
                }
            }
        } catch (e: SecurityException) {
            Log.e("FolderRepository", "Permission denied", e)
        } catch (e: Exception) {
            Log.e("FolderRepository", "Loading the albums failed", e)
        }
        folders.values.toList()
    }
}
