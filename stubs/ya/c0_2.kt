// Moshi under a shortened name: hands the work on to com.squareup.moshi.Moshi (called members only).
package ya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class c0_2(private val moshi: Moshi = Moshi.Builder().build()) {
    fun a(type: Type): Adapter = Adapter(moshi.adapter(type))

    class Adapter(private val adapter: JsonAdapter<Any>) {
        fun a(reader: q_2): Any? = adapter.fromJson(reader.reader)
    }
}
