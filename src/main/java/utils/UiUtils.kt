package utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import util.DurationFormatter

/** Small helpers for the player screen. */
object UiUtils {

    /** The player's time label for a position in microseconds (the decoder's unit). */
    fun formatTime(timeUs: Long): String = DurationFormatter.format(timeUs / 1000)

    /**
     * Whether the saved image may be shown: from Android 10 the app's own gallery images need no
     * permission, below it WRITE_EXTERNAL_STORAGE must be granted.
     */
    fun isPermissionGranted(fragment: Fragment): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED
}
