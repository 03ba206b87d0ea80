/*
 * Exception for audio track timestamp problems, built from a message, a wrapped cause or two
 * microsecond timestamps.
 */
package app.audio

class AudioTimestampException : Exception {
    constructor(msg: String, x: Int) : super(msg)
    constructor(parent: Exception, msg: String) : super(msg, parent) {}
    constructor(systemTimeUs: Long, audioTimestampUs: Long) : super("Unexpected audio track timestamp discontinuity: expected " + audioTimestampUs + ", got " + systemTimeUs) {
    }
}
