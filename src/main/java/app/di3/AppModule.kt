/*
 * Registers the app's dependency definitions with Koin: eleven root-scope singletons and one
 * root-scope factory. Each definition is backed by a shared DefinitionLambda instance, and the
 * index of that instance decides what gets built. The instance lambda runs with a Module receiver,
 * so each BeanDefinition is attached to that module. Singleton definitions go to a_2.A along with
 * the module, while the single factory is wrapped in FactoryInstanceFactory and handed to a.
 * Objects are built by DefinitionLambda.invoke, and several definitions pull others registered
 * here back out of the scope.
 */
@file:JvmName("AppModule")
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package app.di3

import app.telemetry.ConsentAwareSdkController
import android.telephony.TelephonyManager
import app.scope.ScopeRegistry
import com.google.android.gms.location.SettingsClient
import app.location.permission.PermissionChecker
import zd.a_2
import okhttp3.OkHttpClient
import app.speedtest.database.SpeedTestDao
import speedtest.ui.SpeedTestRepository
import app.speedtest.apps.PerformanceConfigLoader
import device.DeviceSdk
import preferences.PreferencesManager
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import ya.EventSink
import location.FusedLocationProvider
import zd.Module
import zd.a
import zd.b

/**
 * Each BeanDefinition takes, in order, the root scope qualifier, the type callers ask for, no
 * qualifier, the lambda that builds it, its Kind and no secondary types, so each type is looked up
 * by its class alone. The lambda's property name often differs from what it builds:
 * sessionProvider yields DeviceSdk, locationSource yields PreferencesManager, networkMonitor
 * yields PermissionChecker, and speedTestRepository yields SpeedTestDao. createdAtStart is read
 * once from a before any registration, and b is applied to a singleton's result only when it is
 * true; the FusedLocationProvider factory never reaches b.
 */
@JvmField
val instance: Module.() -> Unit = {
    val createdAtStart = a
    a_2.A(
        BeanDefinition(
            ScopeRegistry.ROOT_QUALIFIER,
            DeviceSdk::class,
            null,
            DefinitionLambda.sessionProvider,
            Kind.Singleton,
            emptyList()
        ),
        this
    ).let { if (createdAtStart) b(it) }
    a_2.A(
        BeanDefinition(
            ScopeRegistry.ROOT_QUALIFIER,
            PreferencesManager::class,
            null,
            DefinitionLambda.locationSource,
            Kind.Singleton,
            emptyList()
        ),
        this
    ).let { if (createdAtStart) b(it) }
    a_2.A(
        BeanDefinition(
            ScopeRegistry.ROOT_QUALIFIER,
            PermissionChecker::class,
            null,
            DefinitionLambda.networkMonitor,
            Kind.Singleton,
            emptyList()
        ),
        this
    ).let { if (createdAtStart) b(it) }
    // Factory definitions are only registered, never created eagerly.
    a(
        FactoryInstanceFactory(
            BeanDefinition(
                ScopeRegistry.ROOT_QUALIFIER,
                FusedLocationProvider::class,
                null,
                DefinitionLambda.locationTracker,
                Kind.Factory,
                emptyList()
            )
        )
    )
    a_2.A(
        BeanDefinition(
            ScopeRegistry.ROOT_QUALIFIER,
            PerformanceConfigLoader::class,
            null,
            DefinitionLambda.appInfoProvider,
            Kind.Singleton,
            emptyList()
        ),
        this
    ).let { if (createdAtStart) b(it) }
    a_2.A(
        BeanDefinition(
            ScopeRegistry.ROOT_QUALIFIER,
            ConsentAwareSdkController::class,
            null,
            DefinitionLambda.speedTestService,
            Kind.Singleton,
            emptyList()
        ),
        this
    ).let { if (createdAtStart) b(it) }
    a_2.A(
        BeanDefinition(
            ScopeRegistry.ROOT_QUALIFIER,
            EventSink::class,
            null,
            DefinitionLambda.eventSink,
            Kind.Singleton,
            emptyList()
        ),
        this
    ).let { if (createdAtStart) b(it) }
    a_2.A(
        BeanDefinition(
            ScopeRegistry.ROOT_QUALIFIER,
            OkHttpClient::class,
            null,
            DefinitionLambda.httpClientProvider,
            Kind.Singleton,
            emptyList()
        ),
        this
    ).let { if (createdAtStart) b(it) }
    a_2.A(
        BeanDefinition(
            ScopeRegistry.ROOT_QUALIFIER,
            SettingsClient::class,
            null,
            DefinitionLambda.settingsClientProvider,
            Kind.Singleton,
            emptyList()
        ),
        this
    ).let { if (createdAtStart) b(it) }
    a_2.A(
        BeanDefinition(
            ScopeRegistry.ROOT_QUALIFIER,
            SpeedTestDao::class,
            null,
            DefinitionLambda.speedTestRepository,
            Kind.Singleton,
            emptyList()
        ),
        this
    ).let { if (createdAtStart) b(it) }
    a_2.A(
        BeanDefinition(
            ScopeRegistry.ROOT_QUALIFIER,
            SpeedTestRepository::class,
            null,
            DefinitionLambda.repositoryWrapper,
            Kind.Singleton,
            emptyList()
        ),
        this
    ).let { if (createdAtStart) b(it) }
    a_2.A(
        BeanDefinition(
            ScopeRegistry.ROOT_QUALIFIER,
            TelephonyManager::class,
            null,
            DefinitionLambda.telephonyManagerProvider,
            Kind.Singleton,
            emptyList()
        ),
        this
    ).let { if (createdAtStart) b(it) }
}
