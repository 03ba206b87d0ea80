package sentry

import android.app.Application
import android.content.Context
import app.di4.ModuleRegistrar as ContextModuleDeclaration
import app.di4.ModuleRegistrar
import app.util3.Holder
import logging.ConsoleLogger
import container.ContainerApp
import globalcontext.GlobalContainer
import io.sentry.hints.ApplyScopeData
import io.sentry.config.b_2
import io.sentry.config.c_2
import io.sentry.config.e_2
import io.sentry.e3_2
import io.sentry.SentryLevel
import io.sentry.h4_2
import io.sentry.hints.Cached
import io.sentry.n1_2
import io.sentry.protocol.v_2
import io.sentry.s3_2
import io.sentry.x_2
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import dordenor.DordeNor
import org.koin.core.logger.Level as LogLevel
import org.koin.core.qualifier.Qualifier as BindingQualifier

/**
 * Strips "Sentry", "Integration", "Interceptor" and "EventProcessor" from the simple name of
 * the given class and records the result via [e3_2].
 *
 * @param c The integration or event processor class.
 */
@Suppress("FunctionName")
fun addIntegration(c: Class<*>) {
    // Every occurrence is removed, e.g. "SentryNdkIntegration" becomes "Ndk".
    val name = c.simpleName.replace("Sentry", "")
        .replace("Integration", "")
        .replace("Interceptor", "")
        .replace("EventProcessor", "")
    e3_2.d().a(name)
}

/**
 * Collects the Sentry property providers, including property files named by the
 * `sentry.properties.file` system property and the `SENTRY_PROPERTIES_FILE` environment
 * variable, and "sentry.properties" from the classpath and from the file system.
 *
 * @return the combined provider
 */
@Suppress("FunctionName")
fun loadOptions(): b_2 {
    // Providers are appended in a fixed order. A file source is skipped when h4_2(...).i() yields
    // null.
    val logger = n1_2()

    val propertyFileLocations = arrayListOf(
        e_2(),
        c_2(),
    )
    val systemPropertyFile = System.getProperty("sentry.properties.file")
    if (systemPropertyFile != null) {
        val systemPropertiesFile = h4_2(systemPropertyFile, logger).i()
        if (systemPropertiesFile != null) {
            val systemPropertiesProvider = e_2(systemPropertiesFile)
            propertyFileLocations.add(systemPropertiesProvider)
        }
    }

    val envPropertyFile = System.getenv("SENTRY_PROPERTIES_FILE")
    if (envPropertyFile != null) {
        val environmentPropertiesFile = h4_2(envPropertyFile, logger).i()
        if (environmentPropertiesFile != null) {
            val environmentPropertiesProvider = e_2(environmentPropertiesFile)
            propertyFileLocations.add(environmentPropertiesProvider)
        }
    }

    // A class loaded by the bootstrap loader reports a null class loader, hence the fallback.
    val classLoader = Holder::class.java.classLoader ?: ClassLoader.getSystemClassLoader()
    // Only an IOException is caught. It is logged and the remaining sources still load.
    try {
        val resource = classLoader.getResourceAsStream("sentry.properties")
        if (resource != null) {
            // Both streams are closed by use even if load throws.
            val properties = resource.use {
                BufferedInputStream(it).use { input ->
                    val loaded = Properties()
                    loaded.load(input)
                    loaded
                }
            }
            propertyFileLocations.add(e_2(properties))
        }
    } catch (e: IOException) {
        logger.l(
            SentryLevel.ERROR,
            e,
            "Failed to load Sentry configuration from classpath resource: %s",
            "sentry.properties",
        )
    }

    val fileProperties = h4_2("sentry.properties", logger).i()
    if (fileProperties != null) {
        propertyFileLocations.add(e_2(fileProperties))
    }

    return b_2(propertyFileLocations)
}

/**
 * Creates a container application that declares the given Android context and logs at
 * [LogLevel.INFO].
 *
 * @param context The Android context associated with the application.
 */
@Suppress("FunctionName")
fun initAndroid(context: Context): ContainerApp {
    val level = LogLevel.INFO
    val application = ContainerApp()
    val injector = application.injector
    if (injector.logger.isEnabled(level)) {
        val logger = injector.logger
        if (logger.isEnabled(level)) {
            logger.write(level, "[init] declare Android Context")
        }
    }
    // An Application context and any other context are declared through different definitions.
    if (context is Application) {
        injector.loadModules(listOf(ModuleRegistrar.module(ContextModuleDeclaration(context, 0))), true)
    } else {
        injector.loadModules(listOf(ModuleRegistrar.module(ContextModuleDeclaration(context, 1))), true)
    }
    // Assigned after loadModules, so that call still sees the previous logger.
    injector.logger = DordeNor(level)
    return application
}

/**
 * Creates a new [x_2] instance and stores the provided [hint] in the `sentry:typeCheckHint` attribute.
 *
 * @param hint The object to be stored for type-checking purposes, or `null`.
 * @return A new [x_2] instance containing the provided [hint].
 */
@Suppress("FunctionName")
fun createHint(hint: Any?) = x_2().apply {
    // Must match the key the typeCheckHint getter reads.
    c(hint, "sentry:typeCheckHint")
}

/**
 * Recursively deletes a file or directory and all of its contents.
 *
 * @param fileOrDirectory The file or directory to delete. Can be null or non-existent.
 * @return `true` if the file or directory and all of its contents were successfully deleted, or if
 * the file/directory did not exist to begin with. `false` if any part of the deletion failed.
 */
@Suppress("ReturnCount")
fun deleteRecursively(fileOrDirectory: File?): Boolean {
    if (fileOrDirectory == null || !fileOrDirectory.exists()) {
        return true
    }
    if (fileOrDirectory.isFile) {
        return fileOrDirectory.delete()
    }
    fileOrDirectory.listFiles()?.let { children ->
        for (child in children) {
            // Stops at the first failing child. Earlier children stay deleted and later ones are
            // untouched.
            if (!deleteRecursively(child)) {
                return false
            }
        }
    } ?: return true

    // File.delete fails on a non-empty directory, so this only runs after the children are gone.
    return fileOrDirectory.delete()
}

fun logError(exception: Exception) {
    ConsoleLogger.log("Meteor", "=start=====================================================================")
    if (exception.message != null) {
        // The tag is fixed whatever the caller. A null message skips only this line, not the
        // markers.
        ConsoleLogger.log("Meteor.NetworksRepositoryImpl", "Error loading All Networks.:" + exception.message)
    }
    exception.printStackTrace()
    ConsoleLogger.log("Meteor", "=end=======================================================================\n")
}

fun logErrorWithTag(exception: Exception, tag: String) {
    ConsoleLogger.log("Meteor", "=start=====================================================================")
    if (exception.message != null) {
        ConsoleLogger.log("Meteor.$tag", exception.message)
    }
    exception.printStackTrace()
    ConsoleLogger.log("Meteor", "=end=======================================================================\n")
}

fun logMessage(tag: String, message: String?) {
    // A null message logs nothing, not even the start and end markers.
    message?.let {
        ConsoleLogger.log("Meteor.$tag", "=start=====================================================================")
        ConsoleLogger.log("Meteor.$tag", message)
        ConsoleLogger.log("Meteor.$tag", "=end=======================================================================\n")
    }
}

/**
 * Filter list of Events by specified filter
 *
 * @param events  Events List to be filtered
 * @param filter  The filter specified
 * @return The list of filtered events
 */
fun filterEvents(events: ArrayList<Any?>, filter: s3_2): ArrayList<Any?> =
    events.filterTo(ArrayList(events.size)) { event ->
        val v = event as v_2
        // A null or non-v_2 element makes the cast above throw. Mode 0 keeps events whose u is
        // true, with null counting as false. Any other mode drops events whose p starts with a JDK
        // or Android package prefix, and keeps those with a null p.
        when (filter.a) {
            0 -> true == v.u
            else -> v.p?.let {
                it.startsWith("sun.") ||
                    it.startsWith("java.") ||
                    it.startsWith("android.") ||
                    it.startsWith("com.android.")
            } != true
        }
    }

/**
 * Resolves an instance of [clazz] from the root scope of the started container.
 */
fun resolve(
    clazz: Class<*>
): Any? {
    // Same as resolveKoin with no qualifier and no parameters.
    return resolveKoin(clazz, null, null)
}

/**
 * Resolves an instance of [clazz] from the root scope of the started container.
 *
 * - Optionally uses a custom [qualifier] to disambiguate bindings if multiple instances
 *   of the same type are defined.
 * - Optionally accepts [parameters] to be passed on to the resolved definition.
 *
 * @throws IllegalStateException if the container has not been started.
 */
fun resolveKoin(
    clazz: Class<*>,
    qualifier: BindingQualifier?,
    parameters: (() -> Any?)?
): Any? {
    val kotlinClass = clazz.kotlin
    val injector = GlobalContainer.injector
        ?: throw IllegalStateException("KoinApplication has not been started")
    return injector.scopeStore.rootScope.resolveInstance(
        parameters,
        kotlinClass,
        qualifier,
    )
}

val x_2.eventDropReason: io.sentry.hints.EventDropReason?
    get() = b(io.sentry.hints.EventDropReason::class.java, "sentry:eventDropReason")

/**
 * @return the stored type-check hint, or null if there is none
 */
val x_2.typeCheckHint: Any?
    get() = synchronized(this) {
        // Read while holding this object's monitor.
        this.a["sentry:typeCheckHint"]
    }

/**
 * False when no hint is stored, since isInstance(null) is always false.
 */
fun x_2.isTypeCheckHint(clazz: Class<*>): Boolean =
    clazz.isInstance(typeCheckHint)

/**
 * Checks if the event passed through a hybrid SDK. A hybrid SDK is an alternative platform SDK
 * that wraps the native layer.
 *
 * @return true if the event has passed through a hybrid SDK, otherwise false
 */
val x_2.isFromHybridSdk: Boolean
    get() {
        // Comparing with true treats a null result as false.
        return true == this.b(Boolean::class.javaObjectType, "sentry:isFromHybridSdk")
    }

/**
 * Checks whether the given sample rate is valid or not. The valid range is 0.0-1.0 inclusive.
 * If the sample rate is null it is still considered valid.
 *
 * @param sampleRate Sample rate
 */
fun isValidSampleRate(sampleRate: Double?): Boolean {
    return isValidRate(sampleRate, true)
}

/**
 * Bounds are inclusive: 0.0 and 1.0 pass, while 1.0001, -0.1 and NaN fail. Null returns
 * nullMeansValid.
 */
fun isValidRate(sampleRate: Double?, nullMeansValid: Boolean): Boolean {
    return if (sampleRate == null) {
        nullMeansValid
    } else !sampleRate.isNaN() && sampleRate >= 0.0 && sampleRate <= 1.0
}

/**
 * Checks whether the given traces sample rate is valid or not. The valid range is 0.0-1.0
 * inclusive. If the sample rate is null it is still considered valid.
 *
 * @param tracesSampleRate TracesSample rate
 */
fun isValidTracesSampleRate(tracesSampleRate: Double?): Boolean {
    return isValidRate(tracesSampleRate, true)
}

/**
 * Checks whether the given profiles sample rate is valid or not. The valid range is 0.0-1.0
 * inclusive. If the sample rate is null it is still considered valid.
 *
 * @param profilesSampleRate Sample rate
 */
fun isValidProfilesSampleRate(profilesSampleRate: Double?): Boolean {
    return isValidRate(profilesSampleRate, true)
}

/**
 * Converts the given map to a thread-safe ConcurrentHashMap, skipping null keys and values.
 *
 * @return a ConcurrentHashMap containing the non-null entries of the given map, or null if the
 * given map is null
 */
fun Map<Any, Any>?.toConcurrentMap(): ConcurrentHashMap<Any?, Any?>? {
    // ConcurrentHashMap rejects null keys and values, which a map from Java can still hold despite
    // the non-null types.
    if (this != null) {
        val convertedMap = ConcurrentHashMap<Any?, Any?>()
        for ((key, value) in this) {
            if (key != null && value != null) {
                convertedMap[key] = value
            }
        }
        return convertedMap
    }
    return null
}

@Throws(IOException::class)
fun File?.readFile(): String? {
    // Returns null for a missing, unreadable or non-regular file.
    if (this != null && exists() && isFile && canRead()) {
        val stringBuilder = StringBuilder()
        BufferedReader(FileReader(this)).use { buffer ->
            var line = buffer.readLine()
            if (line != null) {
                stringBuilder.append(line)
            }
            // Lines are rejoined with "\n" and the final line break is dropped, so "a\r\nb\n"
            // reads as "a\nb". An empty file gives "".
            line = buffer.readLine()
            while (line != null) {
                stringBuilder.append("\n").append(line)
                line = buffer.readLine()
            }
            return stringBuilder.toString()
        }
    }
    return null
}

/**
 * Decides from the type-check hint whether the event should be sent.
 *
 * @return an event should be sent or not
 */
fun x_2.shouldSendEvent(): Boolean =
    !isTypeCheckHint(Cached::class.java) &&
        !isTypeCheckHint(io.sentry.hints.Backfillable::class.java) ||
        isTypeCheckHint(ApplyScopeData::class.java)
