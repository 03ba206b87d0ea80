/*
 * Groups an app's name, icon string and performance rating for display.
 */
package model

import app.speedtest.apps.PerformanceRating

data class AppInfo(val name: String, val icon: String, val performance: PerformanceRating)
