/*
 * Forwards transient extras to a JobInfo.Builder. The builder method exists only from API 26, and
 * no version check is made here.
 */
package app.sdk

import android.app.job.JobInfo
import android.os.Bundle

object JobInfoCompat {
    /** JobInfo.Builder.setTransientExtras (Android 8 and later). */
    @JvmStatic
    fun setTransientExtras(builder: JobInfo.Builder, extras: Bundle) {
        builder.setTransientExtras(extras)
    }
}
