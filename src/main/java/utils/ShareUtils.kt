package utils

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/** Sharing a saved image with other apps. */
object ShareUtils {

    /**
     * Offers the image at [uri] to other apps in a chooser titled [name], with read access to the
     * uri. May be called from any thread; the chooser starts on the main thread.
     */
    fun share(fragment: Fragment, uri: Uri, name: String) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val activity = fragment.requireActivity()
        activity.runOnUiThread { activity.startActivity(Intent.createChooser(send, name)) }
    }
}
