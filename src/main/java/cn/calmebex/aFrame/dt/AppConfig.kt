/*
 * Holds every app setting in one immutable data class, with a shared DEFAULT instance for starting
 * values. @Keep tells the shrinker to leave the class and its fields in place and unrenamed.
 */
package cn.calmebex.aFrame.dt

import androidx.annotation.Keep

@Keep
data class AppConfig(
    val nPlaySpeedFps: Int,
    val bSaveLastSpeed: Boolean,
    val bShowPose: Boolean,
    val bAutoPlayNewVideo: Boolean,
    val bHighResolution: Boolean,
    val nBitmapQuality: Int,
    val isShowTipsPlay: Boolean,
    val bAgreement: Boolean,
    val bPlayAudio: Boolean,
    val sDefaultAlbum: String,
    val bPlayLoop: Boolean,
    val nPlaySlowDelay: Long
) {
    companion object {
        @JvmField
        val DEFAULT = AppConfig(
            nPlaySpeedFps = 0,
            bSaveLastSpeed = true,
            bShowPose = true,
            bAutoPlayNewVideo = false,
            bHighResolution = true,
            nBitmapQuality = 90,
            isShowTipsPlay = true,
            bAgreement = false,
            sDefaultAlbum = "",
            bPlayLoop = true,
            bPlayAudio = true,
            nPlaySlowDelay = 100
        )
    }
}
