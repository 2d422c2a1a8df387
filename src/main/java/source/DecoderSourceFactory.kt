package source

import android.content.Context

class DecoderSourceFactory {
    fun create(context: Context): DecoderSource = DecoderSource(context.applicationContext)
}
