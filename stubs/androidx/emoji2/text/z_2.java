/*
 * b always asks for one fixed job id; h always uses legacy mode.
 */
package androidx.emoji2.text;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.text.Html;
import android.text.Spanned;

/** Shortened helpers (JobScheduler call; HtmlCompat.Api24Impl fromHtml). Only the members called. */
public class z_2 {
    /** The pending job the framework SDK schedules (TUOreoUtilities' job id), or null. */
    public static JobInfo b(JobScheduler jobScheduler) {
        return jobScheduler.getPendingJob(11195028);
    }

    /** HtmlCompat.fromHtml in legacy mode (API 24+). */
    public static Spanned h(String source) {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }
}
