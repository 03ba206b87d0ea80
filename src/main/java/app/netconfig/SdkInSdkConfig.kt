/*
 * Holds a single nullable priority list string, kept as raw text.
 */
package app.netconfig

data class SdkInSdkConfig( val priorityList: String? )
