package codec

/** The player screen's name for [source.SeekMode]. */
typealias Sync = source.SeekMode
