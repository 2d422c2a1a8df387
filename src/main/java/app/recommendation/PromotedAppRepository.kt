/*
 * Supplies the promoted-app list by decoding a JSON text embedded in the companion. bundledApps
 * parses that text into a tree, takes its "apps" array and decodes each element into a
 * PromotedApp. The decoder is configured by configureJson and created once per repository
 * instance.
 */
package app.recommendation

import android.content.Context
import java.util.concurrent.TimeUnit
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.jsonObject
import okhttp3.OkHttpClient

class PromotedAppRepository(private val context: Context) {
    companion object {

        /**
         * With ignoreUnknownKeys, extra keys in an entry are skipped instead of failing the
         * decode. isLenient relaxes quoting rules for the input text. A key missing from an entry
         * falls back to the constructor default, so a missing "iconUrl" decodes as "".
         */
        private fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
            builder.isLenient = true
        }

        /**
         * The two apps PromotedAppsDialog lists. Keys match PromotedApp's fields; the integer
         * rating 5 fits the Float field, and key order does not matter.
         */
        private val APPS_JSON = """        {
            "apps":[
    {
        "packageName": "com.example.quickcam",
        "name": "速记相机",
        "description": "速记相机，是我们开发的一款极简水印相机App，没有开发广告，启动快，可以为照片所见即所得的方式添加文字、图片等。",
        "iconResName": "ic_game",
        "iconUrl":"https://www.vendor.example/app/android/cn/nc/ic_launcher-playstore.png",
        "rating": 5,
        "installCount": "20w+",
        "webUrl": "https://www.vendor.example/"
    },
    {
        "packageName": "com.example.batchmark", 
        "name": "批量水印Pro",
        "description": "速记相机，是我们开发的一个批量图片一键加相同不同水印的专业极简图片水印App，用途：证件平铺防盗用水印；图片加文字；图片画面中加图片；图片拼接；添加视觉不可见的隐藏水印...简单，易用，基本无需学习就能上手使用。",
        "iconResName": "ic_tool",
        "rating": 5,
        "iconUrl":"https://www.vendor.example/app/android/cn/photomarker/ic_launcher-playstore.png",
        "installCount": "10w+",
        "webUrl": "https://www.vendor.example/"
    }
]
        }"""
    }
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()
    private val json = Json { configureJson(this) }

    /** The apps of the bundled list above; nothing is fetched. */
    fun bundledApps(): List<PromotedApp> {
        // getValue throws NoSuchElementException if the top-level object has no "apps" key.
        val apps = json.parseToJsonElement(APPS_JSON).jsonObject.getValue("apps")
        // Decoding fails if an entry lacks packageName, name or description, since those
        // constructor parameters have no defaults.
        return json.decodeFromJsonElement(ListSerializer(PromotedApp.serializer()), apps)
    }

}
