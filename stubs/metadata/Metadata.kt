// ExoPlayer's Metadata under a shortened name: the library class itself.
package metadata

typealias Metadata = com.google.android.exoplayer2.metadata.Metadata
