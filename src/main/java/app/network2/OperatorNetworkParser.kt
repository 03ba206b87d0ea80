/*
 * Loads the operator network list from the coverage server and decodes it. getOperatorNetworks
 * runs a blocking OkHttp GET, turns a non-2xx status into IOException and hands the body string to
 * parseOperatorNetworks. That method uses org.json to reach content.networks, re-serializes the
 * array and decodes it as a List of OperatorNetwork through the adapter obtained from moshi.
 */
package app.network2

import java.lang.reflect.Type
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import ya.c0_2
import com.squareup.moshi.JsonReader
import ya.q_2
import za.c_2

class OperatorNetworkParser(
    val httpClient: OkHttpClient,
    val moshi: c0_2,
) {
    /**
     * Returns an empty list when json is null or when content or networks is missing or null;
     * malformed JSON, or a content value that is not an object, throws JSONException.
     */
    @Throws(JSONException::class)
    fun parseOperatorNetworks(json: String?): List<OperatorNetwork>? {
        var networks: List<OperatorNetwork>? = ArrayList()
        if (json != null) {
            val jObjRoot = JSONObject(json)
            if (!jObjRoot.isNull("content")) {
                val jObjContent = jObjRoot.getJSONObject("content")
                if (!jObjContent.isNull("networks")) {
                    val networksArray = jObjContent.getJSONArray("networks").toString()
                    val adapter = moshi.a(
                        c_2(null, List::class.java, arrayOf<Type>(OperatorNetwork::class.java))
                    )
                    // Read the array through Moshi and require the whole document to be consumed
                    val buffer = md.g_2()
                    buffer.u0(networksArray)
                    val reader = q_2(buffer)
                    val result = adapter.a(reader)
                    if (reader.j0() != JsonReader.Token.END_DOCUMENT) {
                        throw com.squareup.moshi.JsonDataException("JSON document was not fully consumed.")
                    }
                    networks = result as List<OperatorNetwork>?
                }
            }
        }
        return networks
    }

    /** Fetches the operator list from the coverage server; an HTTP error throws IOException. */
    fun getOperatorNetworks(): List<OperatorNetwork>? {
        val request = okhttp3.Request.Builder().url(app.coverage.CoverageServer.networksUrl).build()
        // execute() blocks the calling thread; use closes the response on every path, including
        // the throw.
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw java.io.IOException("HTTP " + response.code)
            }
            // A missing body passes null and so yields an empty list.
            return parseOperatorNetworks(response.body?.string())
        }
    }
}
