package engine

/** Where an audio renderer may hand its output instead of its own AudioTrack. */
interface AudioSink
