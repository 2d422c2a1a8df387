/*
 * Holds one video entry. Every field has a default, so the generated JSON adapter can build it
 * when keys are missing.
 */
package cn.calmebex.aFrame.dt

import android.net.Uri
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalVideo(val uri: Uri =  Uri.parse(""),
                      val date: Long = 0,
                      var name: String = "",
                      var meta_id: Long = -1,
                      var duration: Long = 0,
                      var bucket: String = "",
                      var nRate: Int = 0

)
