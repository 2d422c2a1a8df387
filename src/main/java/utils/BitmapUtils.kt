package utils

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

/** Helpers for the frames saved to the gallery. */
object BitmapUtils {

    /**
     * The image [name] already saved under the relative path [path], or null when there is none
     * (always below Android 10, which has no relative paths; there MainViewModel.saveBitmapToGallery
     * finds an existing file itself).
     */
    fun saveImage(path: String, name: String, ctx: Context): Uri? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        var uriSave: Uri? = null
        // Look up an image with the same display name and relative path, so a repeat save returns
        // that image instead of inserting a duplicate. path is compared literally with the stored
        // RELATIVE_PATH.
        ctx.contentResolver.query(
                collection,
                arrayOf(MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.RELATIVE_PATH
                ),
                MediaStore.Images.ImageColumns.DISPLAY_NAME + " = ?" +
                        " and " +
                        MediaStore.Images.ImageColumns.RELATIVE_PATH + " = ?",
                arrayOf<String>(name, path),
                null
        )
            ?.use {
                // Only the first matching row is used. A null cursor counts as no match.
                if (it.moveToFirst()) {
                    val idIndex = it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)
                    val id: Long = it.getLong(idIndex)
                    uriSave = ContentUris.withAppendedId(collection, id)
                }
            }
        return uriSave
    }

    /** The bitmap turned clockwise by [degrees]; the same bitmap when there is nothing to turn. */
    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        if (degrees % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
