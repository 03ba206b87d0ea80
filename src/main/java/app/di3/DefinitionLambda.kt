/*
 * Builds every object the Koin module registers through one Function2 class. Each instance carries
 * a fixed index, and invoke switches on that index to construct the matching dependency from the
 * given Scope. Branches that need other dependencies call scope.a with the dependency's class and
 * cast the result with as, so a null or mismatched result throws instead of being passed on. No
 * branch reads the ParametersHolder argument.
 */
package app.di3

import app.telemetry.ConsentAwareSdkController
import app.telemetry.RaltaTiaSdk as TelemetrySdk
import org.koin.core.parameter.ParametersHolder
import android.content.Context
import android.telephony.TelephonyManager
import cd.TimeoutUtil
import com.google.android.gms.location.LocationServices
import org.koin.core.scope.Scope
import de.a
import app.location.permission.PermissionChecker
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.internal.a_2
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase
import okhttp3.Cache
import okhttp3.OkHttpClient
import app.speedtest.database.SpeedTestDao
import speedtest.ui.SpeedTestRepository
import app.speedtest.apps.PerformanceConfigLoader
import device.DeviceSdk
import preferences.PreferencesManager
import ya.EventSink
import ya.SourceProvider
import location.FusedLocationProvider

// One shared definition lambda; index selects which dependency it builds.
class DefinitionLambda(val index: Int) : Lambda<Any?>(2), Function2<Scope, ParametersHolder, Any?> {
    /**
     * Twelve shared instances, indices 0 through 11, that AppModule references; check the matching
     * branch in invoke, not the property name, to see what each one builds.
     */
    companion object {
        val speedTestRepository = DefinitionLambda(0)
        val repositoryWrapper = DefinitionLambda(1)
        val telephonyManagerProvider = DefinitionLambda(2)
        val sessionProvider = DefinitionLambda(3)
        val locationSource = DefinitionLambda(4)
        val networkMonitor = DefinitionLambda(5)
        val locationTracker = DefinitionLambda(6)
        val appInfoProvider = DefinitionLambda(7)
        val speedTestService = DefinitionLambda(8)
        val eventSink = DefinitionLambda(9)
        val httpClientProvider = DefinitionLambda(10)
        val settingsClientProvider = DefinitionLambda(11)
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any? {
        return when (index) {
            0 -> {
                SpeedTestDatabase.getInstance(a_2.b(scope)).appChoiceDao()
            }

            // Index 1 depends on index 0: the SpeedTestDao built there is fetched and cast, so the
            // repository wraps that DAO.
            1 -> {
                SpeedTestRepository(scope.a(null, SpeedTestDao::class, null) as SpeedTestDao)
            }

            2 -> {
                // The safe type check makes this branch return null instead of throwing when the
                // service is not a TelephonyManager.
                val systemService = a_2.a(scope).getSystemService(android.content.Context.TELEPHONY_SERVICE)
                if (systemService is TelephonyManager) systemService else null
            }

            3 -> {
                DeviceSdk(0)
            }

            4 -> {
                PreferencesManager.getInstance()
            }

            5 -> {
                // DeviceSdk comes from the index 3 definition.
                PermissionChecker(
                    context = a_2.b(scope),
                    deviceSdk = scope.a(
                        null,
                        DeviceSdk::class,
                        null
                    ) as DeviceSdk
                )
            }

            6 -> {
                // Reached through the Kind.Factory definition, so every request builds a new
                // FusedLocationProvider and calls getFusedLocationProviderClient again, while
                // reusing the PermissionChecker from index 5.
                FusedLocationProvider(
                    LocationServices.getFusedLocationProviderClient(
                        a_2.b(
                            scope
                        )
                    ),
                    scope.a(null, PermissionChecker::class, null) as PermissionChecker
                )
            }

            7 -> {
                PerformanceConfigLoader(a_2.a(scope))
            }

            8 -> {
                // Depends on index 4 for PreferencesManager and index 5 for PermissionChecker. The
                // TelemetrySdk is built inline from a Context looked up by class, whereas the
                // controller's own context is a_2.a(scope).
                ConsentAwareSdkController(
                    context = a_2.a(
                        scope
                    ),
                    preferencesManager = scope.a(
                        null,
                        PreferencesManager::class,
                        null
                    ) as PreferencesManager,
                    raltaTiaSdk = TelemetrySdk(context = scope.a(null, Context::class, null) as Context),
                    permissionChecker = scope.a(
                        null,
                        PermissionChecker::class,
                        null
                    ) as PermissionChecker
                )
            }

            9 -> {
                EventSink(sourceProvider = SourceProvider())
            }

            10 -> {
                OkHttpClient.Builder().apply {
                    // The timeout result is widened to Long and read as milliseconds; the read and
                    // connect timeouts call it with the same argument.
                    readTimeout(TimeoutUtil.timeoutMillis(TimeUnit.SECONDS).toLong(), TimeUnit.MILLISECONDS)
                    connectTimeout(TimeoutUtil.timeoutMillis(TimeUnit.SECONDS).toLong(), TimeUnit.MILLISECONDS)
                    // Responses are cached in a meteor subdirectory of the external cache
                    // directory, capped at 10485760 bytes, which is 10 × 1024 × 1024, or 10 MiB.
                    cache(Cache(a_2.b(scope).getExternalCacheDir().let { File(it, "meteor") }, 10485760))
                }.build()
            }

            else -> {
                // Index 11 lands here, and so does any index outside 0 to 10.
                LocationServices.getSettingsClient(a_2.a(scope))
            }
        }
    }
}
