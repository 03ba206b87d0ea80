package app.scope

import org.koin.core.qualifier.StringQualifier as Qualifier
import de.Scope
import org.koin.core.Koin
import java.util.concurrent.ConcurrentHashMap

/**
 * Registers the Koin [Qualifier]s, and initializes the root scope of the application.
 *
 * @param koin the Koin instance used by scopes
 */
class ScopeRegistry(@JvmField val koin: Koin) {

    @JvmField
    val knownQualifiers = HashSet<Qualifier>()
    @JvmField
    val scopesById = ConcurrentHashMap<String, Scope>()
    @JvmField
    val rootScope = Scope(ROOT_QUALIFIER, koin)

    /**
     * The root qualifier and the root scope are registered under the same "_root_" id, so lookups
     * by id and by qualifier agree.
     */
    init {
        knownQualifiers.add(ROOT_QUALIFIER)
        scopesById["_root_"] = rootScope
    }

    companion object {
        @JvmField
        val ROOT_QUALIFIER = Qualifier("_root_")
    }
}
