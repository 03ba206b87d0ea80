/*
 * Koin wiring for the coverage map. Device info feeds the URL builder, then TileUrlHolder, then
 * TileRenderer, then CoverageTileProvider. Koin resolves each definition lazily on its first get,
 * so the order of declarations does not matter. SdkManager, OkHttpClient, PermissionChecker,
 * FusedLocationProvider and FirebaseConfigRepository are not declared here. Another loaded module
 * must provide them, or resolution fails at the first get.
 */
package app.di2

import android.os.Build
import app.analytics.AppUtils
import app.network2.NetworkContext as ConnectionRepository
import app.network2.OperatorNetworkParser as NetworkTypeRepository
import app.coverage.DeviceInfo
import app.coverage.NetworkTypeFormatter
import app.coverage.TileRenderer
import app.coverage.TileUrlBuilder
import ya.c0_2 as ResponseConverter
import app.location.permission.PermissionChecker
import app.location.settings.LocationSettingsDataSource
import app.speedtest.mapping.Converter
import coveragemap.CoverageMapPresenter as NetworkViewModel
import app.remoteconfig.FirebaseConfigRepository
import app.telemetry.ConsentAwareSdkController as SdkManager
import location.FusedLocationProvider
import app.map.MapPresenter
import maps.GoogleMapManager
import okhttp3.OkHttpClient as a0_2
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.qualifier
import org.koin.dsl.module
import java.net.URLEncoder

/**
 * Every entry is a singleton except the view model, which gets a new instance for each owner.
 * The map manager is made anew for each map view (a results map created again binds its own map).
 */
val NetworkModule = module {
    single {
        ConnectionRepository(androidApplication())
    }

    single {
        val appVersion = AppUtils.getAppVersion(androidApplication())
        // Resolving DeviceInfo pulls in SdkManager. Whatever device id it returns at that first
        // resolution is kept for the life of the singleton.
        val deviceId = get<SdkManager>().sdk.getDeviceId()
        // URL-encoded so the model name can sit in a query string. For example, "Pixel 7" becomes
        // "Pixel+7".
        val deviceType = URLEncoder.encode(Build.MODEL, "UTF-8")
        val osVersion = Build.VERSION.SDK_INT
        DeviceInfo(versionCode = appVersion, deviceId = deviceId, deviceType = deviceType, apiLevel = osVersion)
    }
    single {
        val deviceInfo = get<DeviceInfo>()
        TileUrlBuilder(deviceInfo)
    }

    single {
        val urlBuilder = get<TileUrlBuilder>()
        TileUrlHolder(urlBuilder)
    }

    single {
        val serviceFactory = get<TileUrlHolder>()
        TileRenderer(serviceFactory)
    }

    // As a singleton, its coverageMapFilterSettings is shared by every map that uses this
    // provider. A change made by one caller affects the tiles of all of them.
    single {
        val tileFactory = get<TileRenderer>()
        CoverageTileProvider(tileFactory)
    }

    // Both formatters are bound to the same type Converter<*, *>, so they can only be told apart
    // by qualifier. A get without the qualifier finds neither.
    single<Converter<*, *>>(qualifier("selected-network-type-mapper")) {
        NetworkTypeFormatter(1)
    }

    single<Converter<*, *>>(qualifier("network-type-request-mapper")) {
        NetworkTypeFormatter(0)
    }

    single {
        val okHttpClient = get<a0_2>()
        val converter = get<ResponseConverter>()
        NetworkTypeRepository(okHttpClient, converter)
    }

    single {
        LocationSettingsDataSource(androidApplication())
    }

    // Singleton shared with NetworkTypeRepository above.
    single { ResponseConverter() }

    factory { GoogleMapManager(androidApplication()) }

    // The five get() calls take their types from MapPresenter's constructor parameters.
    viewModel { MapPresenter(get(), get(), get(), get(), get()) }

    viewModel {
        val permissionChecker = get<PermissionChecker>()
        val locationProvider = get<FusedLocationProvider>()
        val connectionRepo = get<ConnectionRepository>()
        val selectedNetworkMapper = get<Converter<*, *>>(qualifier("selected-network-type-mapper"))
        val networkTypeRepo = get<NetworkTypeRepository>()
        val requestNetworkTypeMapper = get<Converter<*, *>>(qualifier("network-type-request-mapper"))
        val locationSettingsDataSource = get<LocationSettingsDataSource>()
        val firebaseConfigRepository = get<FirebaseConfigRepository>()
        // The argument order differs from the order of the locals above: selected mapper, request
        // mapper, then repository. Both mappers have the same type, so swapping them would still
        // compile but would swap their behaviour.
        NetworkViewModel(
            permissionChecker,
            locationProvider,
            connectionRepo,
            selectedNetworkMapper,
            requestNetworkTypeMapper,
            networkTypeRepo,
            locationSettingsDataSource,
            firebaseConfigRepository
        )
    }
}
