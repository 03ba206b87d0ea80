/*
 * Bundles a JobIdFactory, a Cryptor, an optional CrashReporter and a UTF-8 charset, and defines no
 * methods.
 */
package app.crypto

import app.core2.JobIdFactory
import crash.CrashReporter
import java.nio.charset.Charset

class ApiKeyCodec(
    private val encoder: JobIdFactory,
    private val cryptor: Cryptor
) {
    var observer: CrashReporter? = null
    private val charset = Charset.forName("UTF-8")
}
