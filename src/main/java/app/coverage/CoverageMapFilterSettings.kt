/*
 * Carries the coverage map's filter choices: which network generations are selected, the
 * colour-blind palette flag and the chosen network. NetworkTypeFormatter and TileUrlBuilder read
 * these flags to build labels and tile query parameters.
 */
package app.coverage

data class CoverageMapFilterSettings(var is2g3gSelected: Boolean,
                                     var is4gSelected: Boolean,
                                     var is5gSelected: Boolean,
                                     val isColorBlindMap: Boolean,
                                     var selectedNetworkId: Int,
                                     var selectedNetworkName: String,
                                     var selectedNetworkTypeDisplay: String)
