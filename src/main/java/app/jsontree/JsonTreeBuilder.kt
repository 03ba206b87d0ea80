/*
 * Pairs an integer kind with a state object and casts state to the type each member needs, so a
 * member works only on an instance built with the matching state. With a list state, readValue
 * pulls tokens from an f1_2 reader onto a stack of a1_2 nodes. Container and name tokens push
 * nodes, addValue attaches scalars, and collapseTop folds each finished container into the node
 * beneath until only the root is left. Other states serve UI callbacks, an s2_2 delegate and a map
 * of job results.
 */
package app.jsontree

import app.analytics.AnalyticsTracker
import app.core.AddAppClickListener
import app.listeners.ActionCallback
import app.listeners.DialogListener
import io.sentry.a1_2
import io.sentry.b1_2
import io.sentry.c1_2
import io.sentry.d1_2
import io.sentry.d3_2
import io.sentry.e1_2
import io.sentry.f1_2
import io.sentry.SentryDate
import io.sentry.s2_2
import io.sentry.transport.q_2
import io.sentry.x0_2
import io.sentry.z0_2
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.HttpsURLConnection
import app.jobs.JobType
import lambdas.ValueSupplier
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity
import app.monster.MonsterDialog
import app.monster.MonsterTask
import preferences.PreferencesManager
import speedtest.DateTimeRepository
import status.ActiveTask
import status.JobResult

/**
 * Only onMonsterReady checks kind; every other member casts state directly and throws when its
 * type differs.
 */
class JsonTreeBuilder: DialogListener, ActionCallback, s2_2{
    /**
     * Set to 0 or 1 by the DateTimeRepository constructors, to 7 by the no-argument one, and
     * otherwise to the Int passed in.
     */
    @JvmField
    val kind:Int
    @JvmField
    val state:Any?

    constructor(state: Any?, type:Int){
        kind = type
        this.state = state}

    constructor(dateTimeRepository: DateTimeRepository){
        kind = 0
        state = dateTimeRepository
    }

    constructor(trafficStatTagger: DateTimeRepository,buildConfig:Int){
        kind = 1
        state = trafficStatTagger
    }

    constructor(){
        kind = 7
        state = q_2()
    }
    constructor(type: Int) {
        kind = type
        // Type 4 yields the stack readValue needs and type 3 the map behind jobResult and
        // videoResult; any type other than 3, 4, 6 or 7 leaves state null.
        state = when (type) {
            4 -> ArrayList<a1_2?>()
            3 -> ConcurrentHashMap<Any, Any>()
            6 -> d3_2(1)
            7 -> q_2()
            else -> {
                null
            }
        }
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun openHttpConnection(urlString: String): HttpURLConnection {
            // Returns an already connected GET with 60-second connect and read timeouts. A URL
            // with an "https" prefix is cast to HttpsURLConnection and any other URL to
            // HttpURLConnection, so a scheme that yields neither throws ClassCastException; a
            // failure to connect throws IOException.
            val con: HttpURLConnection
            val url = URL(urlString)
            val connection = url.openConnection()
            con = if (urlString.startsWith("https"))
                connection as HttpsURLConnection
            else connection as HttpURLConnection
            con.requestMethod = "GET"
            con.connectTimeout = 60000
            con.readTimeout = 60000
            con.connect()
            return con
        }
    }

    override fun run() {
        (state as MonsterTask).monster.setTouchEnabled(true)
    }
    override fun b(): SentryDate? {
        return (state as s2_2).b()
    }

    fun peekStack(): a1_2? {
        // The stack top is the last list element; an empty stack gives null, which addValue reads
        // as no root yet.
        return if ((state as ArrayList<a1_2>).isEmpty()) null else (state)[state.size - 1]
    }

    /**
     * as? gives null when the key is absent or holds another type.
     */
    val jobResult: JobResult?
        get() = (state as ConcurrentHashMap<Any, Any>)[JobType.JOB_RESULT] as? JobResult
    val videoResult: ActiveTask?
        get() = (state as ConcurrentHashMap<Any, Any>)[JobType.VIDEO] as? ActiveTask

    override fun onMonsterReady() {
        // Kind 9 expects an AppChooserActivity and every other kind an AppPerformanceActivity.
        if (kind == 9) {
            val activity = state as AppChooserActivity
            if (activity.monsterDialog == null) {
                activity.monsterDialog = MonsterDialog(activity.monsterView)
            }
            activity.monsterDialog!!.setPositiveButton(
                activity.getString(R.string.got_it),
                AddAppClickListener(this, 6)
            )
            activity.monsterDialog!!.show(
                0,
                activity.getString(R.string.monster_dialog_appchooser_title),
                activity.getString(R.string.monster_dialog_appchooser_message)
            )
            AnalyticsTracker.INSTANCE.trackEvent(
                "app_chooser_activity",
                "clicked_monster",
                "show_message_app_chooser"
            )
        } else {
            PreferencesManager.getInstance()
            // The 2000 ms delayed post happens only while this preference is false.
            if (!PreferencesManager.getBoolean("pref_monster_dialog_app_performance")) {
                val activity = state as AppPerformanceActivity
                activity.handler.postDelayed(
                    activity.reportDrawnRunnable,
                    2000
                )
            }
        }
    }

    /**
     * Pops the finished top node and attaches its value to the node below. Under a d1_2 it pops
     * that too and puts the value into the c1_2 beneath, keyed by the d1_2; under a b1_2 it
     * appends the value. When a single node remains, it is the complete root: it stays on the
     * stack and true stops readValue. Example: the stack [c1_2, d1_2, b1_2] at END_ARRAY becomes
     * [c1_2] and the call returns false; the next END_OBJECT sees size 1 and returns true.
     */
    fun collapseTop(): Boolean {
        if ((state as ArrayList<a1_2>).size == 1) {
            return true
        }
        val previous = peekStack()
        popStack()
        if (peekStack() is d1_2) {
            val parent = peekStack() as d1_2?
            popStack()
            val parentMap = peekStack() as c1_2?
            if (parent != null && previous != null && parentMap != null) {
                parentMap.a.put(parent.a, previous.value)
            }
        } else if (peekStack() is b1_2) {
            val parent = peekStack() as b1_2?
            if (previous != null && parent != null) {
                parent.a.add(previous.value)
            }
        }
        return false
    }

    /**
     * A scalar with non-null content on an empty stack becomes the root as an e1_2 and returns
     * true to end reading. Otherwise it is stored under a pending d1_2 name or appended to a b1_2.
     * With null content on an empty stack, or with any other top, the value is dropped and false
     * is returned.
     */
    fun addValue(value: z0_2): Boolean {
        val content = value.d()
        if (peekStack() == null && content != null) {
            val e1 = e1_2(content)
            (state as ArrayList<a1_2>).add(e1)
            return true
        }
        if (peekStack() is d1_2) {
            // The name is popped first so that the c1_2 beneath receives the entry.
            val name = (peekStack() as d1_2).also { popStack() }
            ((peekStack() as c1_2)).a.put(name.a, content)
        } else if (peekStack() is b1_2) {
            (peekStack() as b1_2).a.add(content)
        }
        return false
    }

    /**
     * Dispatches on the name of the reader's next token and recurses until addValue or collapseTop
     * reports a finished root or END_DOCUMENT arrives; every self-call is in tail position, so
     * tailrec runs them as a loop. Example: [1,2] pushes a b1_2 and appends both numbers, then
     * END_ARRAY finds one node, so reading stops with the array as root.
     */
    tailrec fun readValue(reader: f1_2) {
        when (reader.H0().name) {
            "BEGIN_ARRAY" -> {
                reader.a()
                val absValue = b1_2()
                (state as ArrayList<a1_2>).add(absValue)
                return readValue(reader)
            }
            "END_ARRAY" -> {
                reader.f0()
                if (collapseTop()) {
                    return
                }
            }
            "BEGIN_OBJECT" -> {
                reader.r()
                val absKey = c1_2()
                (state as ArrayList<a1_2>).add(absKey)
                return readValue(reader)
            }
            "END_OBJECT" -> {
                reader.g0()
                if (collapseTop()) {
                    return
                }
            }
            "NAME" -> {
                val key: d1_2 = d1_2(reader.w0())
                (state as ArrayList<a1_2>).add(key)
                return readValue(reader)
            }
            "STRING" -> {
                val value = x0_2(reader, 0)
                if (addValue(value)) {
                    return
                }
            }
            "NUMBER" -> {
                val value: z0_2 = ValueSupplier(18, this, reader)
                if (addValue(value)) {
                    return
                }
            }
            "BOOLEAN" -> {
                val value = x0_2(reader, 1)
                if (addValue(value)) {
                    return
                }
            }
            "NULL" -> {
                reader.y0()
                val emptyValue: z0_2 =
                    com.google.android.exoplayer2.trackselection.k_2(24)
                if (addValue(emptyValue)) {
                    return
                }
            }
            "END_DOCUMENT" -> {
                return
            }
            else -> {
                return readValue(reader)
            }
        }

        // Continue with the next token once the current value is stored
        return readValue(reader)
    }

    fun popStack() {
        if ((state as ArrayList<a1_2>).isEmpty()) {
            return
        }
        (state as ArrayList<a1_2>).removeAt(((state)).size - 1)
    }
}
