// ExoPlayer's AudioAttributes under a shortened name: the library class itself.
package audio

typealias AudioSettings = com.google.android.exoplayer2.audio.AudioAttributes
