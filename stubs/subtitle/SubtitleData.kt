// ExoPlayer's CueGroup under a shortened name: the library class itself.
package subtitle

typealias SubtitleData = com.google.android.exoplayer2.text.CueGroup
