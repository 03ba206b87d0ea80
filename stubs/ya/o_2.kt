// Moshi's JsonReader.Token under a shortened name.
package ya

typealias o_2 = com.squareup.moshi.JsonReader.Token
