/*
 * Fetches every local video modified after a given time, optionally within one bucket display
 * name, newest first and without paging, and maps each row to a LocalVideo with its content URI.
 * The WHERE clause and its argument list are assembled together from whichever filters apply, then
 * handed to the Bundle query on API 29 and later or to the classic query before it. Errors are
 * logged and the rows read so far are returned.
 */
package cn.calmebex.aFrame.fragment

import android.content.ContentResolver
import android.content.ContentUris
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import cn.calmebex.aFrame.dt.LocalVideo

/**
 * 查询指定时间之后的视频集合
 */
object QueryVideosSince {
    suspend fun runCoroutine(
        scope: CoroutineScope,
        selectedFolder: String,
        since: Long,
        fragment: MainFragment
    ): List<LocalVideo> {
        // 1、选择 URI
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q, VOLUME_EXTERNAL covers all attached external volumes; earlier releases fall
            // back to the primary EXTERNAL_CONTENT_URI.
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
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

        val videoList = mutableListOf<LocalVideo>()

        // 正式拼接参数
        // 3、设置查询时间
        var selection: String = ""
        // Arguments are added in the same order as their ? placeholders: folder first, then the
        // time.
        val selectionArgs = mutableListOf<String>()

        // 选择文件夹
        if (selectedFolder.isNotEmpty()) {
            // Binding the folder through ? keeps a quote in its name from breaking the SQL.
            selection = "${MediaStore.Video.Media.BUCKET_DISPLAY_NAME} =? "
            selectionArgs.add(selectedFolder)
        }
        // A since of 0 or less adds no time filter; with folder Camera and since 1000 the clause
        // becomes the bucket test joined by and to DATE_MODIFIED >? with args Camera and 1000, and
        // the strict > leaves out a video modified exactly at 1000.
        if (since > 0) {
            // The and joiner is only needed when the folder test already filled the selection.
            if (selection.isEmpty()) {
                selection = "${MediaStore.Video.Media.DATE_MODIFIED} >? "
            } else {
                selection += " and ${MediaStore.Video.Media.DATE_MODIFIED} >? "
            }
            // since has to be in seconds, the unit DATE_MODIFIED uses, for the comparison to match
            // the intended rows.
            selectionArgs.add(since.toString())
        }
        // 执行查询
        try {
            // 使用 ContentResolver 查询数据库
            val query = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Unlike the paged query, no limit or offset is set, so every matching row comes
                // back in one cursor.
                val bundle = Bundle().apply {


                    // 3.设置排序列，例如按日期降序
                    putStringArray(
                        ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        arrayOf(MediaStore.Video.Media.DATE_MODIFIED)
                    )
                    // 降序 (1)
                    putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                    putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                    putStringArray(
                        ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                        selectionArgs.toTypedArray()
                    )
                }

                // The null last argument is the CancellationSignal, so the query cannot be
                // cancelled midway.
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
                    selectionArgs.toTypedArray(), // 查询条件参数
                    sortOrder // 2、排序方式
                )
            }

            // use closes the cursor even if the loop throws; a null cursor leaves the list empty.
            query?.use { cursor ->
                // 5.4 根据需要获取数据
                while (cursor.moveToNext()) {
                    // A column missing from the cursor makes getColumnIndexOrThrow throw
                    // IllegalArgumentException; that row is dropped and the loop goes on.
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
                        val dateModified = cursor.getLong(dateModifiedColumn)
                        // Null name or bucket values are replaced by empty strings.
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
        // After a caught exception this holds only the rows read before it, possibly none, which
        // the caller cannot tell apart from a smaller result.
        return videoList
    }
}
