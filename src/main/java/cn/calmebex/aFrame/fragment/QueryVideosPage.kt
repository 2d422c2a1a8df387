/*
 * Reads one page of local videos from the MediaStore, newest modification first, optionally
 * restricted to one bucket display name, and turns each row into a LocalVideo with its content
 * URI. On API 29 and later the limit, offset, sort and filter travel in one query Bundle; older
 * releases use the classic selection and sort-order arguments. Errors are caught and logged, and
 * the rows read so far are returned.
 */
package cn.calmebex.aFrame.fragment

import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.content.ContentResolver
import android.content.ContentUris
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import cn.calmebex.aFrame.dt.LocalVideo

/**
 * 分页查询本地视频
 */
object QueryVideosPage {
    suspend fun runCoroutine(
        scope: CoroutineScope,
        selectedFolder: String,
        fragment: MainFragment,
        limit: Int, // Page size
        offset: Int
    ): List<LocalVideo> {
        // 1、选择 URI
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 (Q), the VOLUME_EXTERNAL collection spans every attached external
            // volume, not just the primary one.
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            // Before Q the fixed EXTERNAL_CONTENT_URI is used, which refers to the primary
            // external storage.
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }

        // 2、定义需要查询的列
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME
        )

        // Rows are appended in cursor order, so the list keeps the newest-first sort.
        val videoList = mutableListOf<LocalVideo>()

        // 正式拼接参数
        //  选择文件夹
        var selection: String? = null
        // Both stay null when the folder string is empty, so the query has no WHERE clause and
        // every video is matched.
        var selectionArgs: Array<String>? = null
        if (selectedFolder.isNotEmpty()) {
            // The folder name goes through a ? placeholder instead of being spliced into the SQL,
            // so a quote in a name cannot break the clause.
            selection = "${MediaStore.Video.Media.BUCKET_DISPLAY_NAME}=?"
            selectionArgs = arrayOf(selectedFolder)
        }

        // 执行查询
        try {
            // 使用 ContentResolver 查询数据库
            val query = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // With a page size of 50, offset 100 skips the first two pages and returns rows
                // 101 to 150.
                val bundle = Bundle().apply {
                    // 1. 限制返回的数量（Limit）
                    putInt(ContentResolver.QUERY_ARG_LIMIT, limit)


                    // 2. 指定偏移量（Offset），用于分页跳过已加载的结果
                    putInt(ContentResolver.QUERY_ARG_OFFSET, offset)


                    // 3. 设置排序列，例如按日期降序
                    putStringArray(
                        ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        arrayOf(MediaStore.Video.Media.DATE_MODIFIED)
                    )
                    // 降序 (1)
                    putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                    // 4、文件夹
                    putString(
                        ContentResolver.QUERY_ARG_SQL_SELECTION,
                        selection
                    )
                    putStringArray(
                        ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                        selectionArgs
                    )

                }

                // The last argument is the CancellationSignal; passing null means the query cannot
                // be cancelled once started.
                fragment.requireContext().contentResolver.query(
                    collection,
                    projection,
                    bundle,
                    null
                )
            } else {
                // 排序方式：按最后修改时间倒序排列
                val sortOrder = "${MediaStore.Video.Media.DATE_MODIFIED} DESC "
                fragment.requireContext().contentResolver.query(
                    collection, // 查询目标 URI
                    projection, // 需要返回的列
                    selection, // 查询条件
                    selectionArgs, // 查询条件参数
                    sortOrder // 2、排序方式
                )
            }

            // use closes the cursor even when an exception escapes the loop; a null cursor skips
            // reading and leaves the list empty.
            query?.use { cursor ->
                // 5.4 遍历查询结果（Cursor）


                while (cursor.moveToNext()) {

                    // getColumnIndexOrThrow throws IllegalArgumentException for a column missing
                    // from the cursor; the catch drops just that row and the loop continues.
                    try {
                        // 获取各列的索引
                        val idColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                        val dateModifiedColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
                        val nameColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                        val durationColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                        val bucketNameColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
                        // 使用 Index 获取数据
                        val id = cursor.getLong(idColumn)
                        // DATE_MODIFIED holds seconds since the epoch and DURATION holds
                        // milliseconds.
                        val dateModified = cursor.getLong(dateModifiedColumn)
                        // Null name or bucket values become empty strings before they reach
                        // LocalVideo.
                        val name = cursor.getString(nameColumn) ?: ""
                        val duration = cursor.getLong(durationColumn)
                        val bucketName = cursor.getString(bucketNameColumn) ?: ""

                        // 构造播放所需的 URI
                        val contentUri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id
                        )

                        // 存入列表
                        videoList.add(
                            LocalVideo(
                                contentUri,
                                dateModified,
                                name,
                                id,
                                duration,
                                bucketName
                            )
                        )

                    } catch (e: IllegalArgumentException) {
                        // 数据提取异常
                    }

                }
            }
        } catch (e: SecurityException) {
            // 权限不足异常
            Log.e("VideoRepo", "Permission denied", e)
        } catch (e: Exception) {
            // 其他异常
            Log.e("VideoRepo", "General error loading videos", e)
        }
        // After a caught SecurityException or other error this is the partial or empty list, so
        // the caller sees no difference from a folder with fewer videos.
        return videoList
    }

}
