/*
 * Exposes a job's transient extras as the command parameters bundle.
 */
package app.sdk

import android.app.job.JobParameters

class JobCommandParameters(
        val params: JobParameters
        ) : CommandParameters(params.transientExtras)
