/*
 * Declares the two manifest kinds; DASH is the one ManifestSource names as default.
 */
package videotest

/**
 * The kinds of video manifest a video test can play; config names are matched upper-cased.
 */
enum class VideoManifest {
    DASH,
    HLS
}
