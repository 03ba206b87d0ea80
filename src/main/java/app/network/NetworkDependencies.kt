/*
 * Groups the DateTimeRepository and CrashReporter that HttpUploader's constructor also takes.
 */
package app.network

import traffic.DateTimeRepository

import crash.CrashReporter

class NetworkDependencies(val trafficStatTagger: DateTimeRepository, val crashReporter: CrashReporter)
