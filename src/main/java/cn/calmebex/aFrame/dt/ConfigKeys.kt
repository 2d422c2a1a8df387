package cn.calmebex.aFrame.dt

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/** Keys of the settings DataStore (repository.ConfigRepository), grouped by value type. */
object BooleanKeys {
    val AUTO_PLAY = booleanPreferencesKey("auto_play")
    val SHOW_AD_NOTE = booleanPreferencesKey("show_ad_note")
    val VIDEO_MUTE = booleanPreferencesKey("video_mute")
    val ORIGINAL_SCREENSHOT = booleanPreferencesKey("original_screenshot")
    val SHOW_PLAY_TIPS = booleanPreferencesKey("show_play_tips")
    val SHOW_BACKWARD_TIPS = booleanPreferencesKey("show_backward_tips")
}

object FloatKeys {
    val WORD_SIZE = floatPreferencesKey("word_size")
    val DEFAULT_PLAY_SPEED = floatPreferencesKey("default_play_speed")
}

object IntKeys {
    val THEME = intPreferencesKey("theme")
    val SORTING_ORDER = intPreferencesKey("sorting_order")
    val LOOP_MODE = intPreferencesKey("loop_mode")
    val DEFAULT_VOLUME = intPreferencesKey("default_volume")
    val LOCK_ORIENTATION = intPreferencesKey("lock_orientation")
    val LONG_PRESS_FRAME_DELAY = intPreferencesKey("long_press_frame_delay")
    val VERSION_LOG_SHOWN = intPreferencesKey("version_log_shown")
}

object StringKeys {
    val SORT_BY = stringPreferencesKey("sort_by")
    val SUB_LANGUAGE = stringPreferencesKey("sub_language")
}
