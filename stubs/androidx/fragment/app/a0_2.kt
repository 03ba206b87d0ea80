// Moshi's JsonDataException under a shortened (misplaced) name.
package androidx.fragment.app

typealias a0_2 = com.squareup.moshi.JsonDataException
