package app.video.player

import android.app.Application

/** The app's base Application; MainApplication adds the start-up work. */
open class BaseApplication : Application()
