package util

import android.util.Log

private const val TAG = "aFrame"

/** Writes a debug message to logcat under the tag "aFrame". */
fun logMessage(message: String) {
    Log.d(TAG, message)
}
