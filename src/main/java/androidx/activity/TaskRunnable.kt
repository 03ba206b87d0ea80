/*
 * Runs one of many small jobs on a single target object, picked by the integer taskType in run();
 * each branch casts target to the type it expects, so a mismatched target and type fails with a
 * ClassCastException. Some branches do one step of UI work, such as rebuilding a menu, peeking a
 * drawer, settling a bottom sheet or showing the keyboard. Others loop on the calling thread until
 * it is interrupted or the work ends: traffic sampling, network polling, reading a download, and
 * the connection pool's cleanup. Branches 5 and 25 reschedule this same runnable to keep going,
 * and branch 26 reschedules the updater's own runnable.
 */
package androidx.activity

import android.animation.ValueAnimator
import android.database.sqlite.SQLiteException
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.TrafficStats
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.emoji2.text.u_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.viewpager.widget.ViewPager

import animation.MeteorUpdateListener

import com.google.android.material.bottomsheet.BottomSheetBehavior

import connectivity.ConnectivityProvider

import app.core.d1_2

import net.dalvetix.SpeedTestSession as DownloadTask

import latency.KeyValue as EventParam

import coroutines.t_2

import app.runner.w1_2

import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.Objects
import java.util.concurrent.BrokenBarrierException
import java.util.concurrent.locks.Lock

import l0.g0_2
import l0.y0_2

import listeners.TextChangeListener

import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity
import meteor.test.and.grade.internet.connection.speed.customviews.Meteor

import network.NetworkMonitor

import okhttp3.ConnectionPool

import permission.PermissionHolder as PermissionSource

import samples.TrafficSample

import scheduling.TestScheduler

import screens.RefreshableScreen

import measurement.TestType

import tasks.PendingAction

import threading.ThreadFlagHolder

import time.RelativeTimeUpdater

import traffic.TrafficMonitorCallback

import transfer.TransferSession as TransferTask

import utils.Utils

import views.FadeOutListener
import views.TimeTextHolder

import net.a3_2
import net.a6_2
import net.c5_2
import net.j3_2
import net.l3_2
import net.p5_2
import net.q2_2
import net.r5_2
import net.u4_2
import net.x3_2

/**
 * Runnable that runs one of several tasks on [target], selected by [taskType].
 */
class TaskRunnable(@JvmField val target: Any, @JvmField val taskType: Int) : Runnable {

    /**
     * Reads f and puts k_3 back in its place as one step while holding lock a, so no write to f
     * made under the same lock can fall between the two. The taken value is passed to j only after
     * the lock is released.
     */
    private fun dispatchPostedValue() {
        @Suppress("UNCHECKED_CAST")
        val liveData = target as LiveData<Any?>
        val newValue = synchronized(liveData.a) {
            val pending = liveData.f
            liveData.f = liveData.k_3
            pending
        }
        liveData.j(newValue)
    }

    /**
     * Collects the IDs of invalidated tables while holding the read lock, then passes the set to
     * the value of each entry in j. Nothing is reported when a() is false, when D() on the
     * database is true, or when the pending flag f was not set.
     */
    private fun runInvalidationCheck() {
        val tracker = target as androidx.room.InvalidationTracker
        val lock: Lock = tracker.a.h.readLock()
        lock.lock()
        val invalidatedTableIds: Set<Int> = try {
            if (!tracker.a()) {
                return
            }
            // compareAndSet clears the flag and checks it in one step, so one request leads to at
            // most one check; if nothing was requested, the method returns here.
            if (!tracker.f.compareAndSet(true, false)) {
                return
            }
            if (tracker.a.g().V().D()) {
                return
            }
            val database: androidx.sqlite.db.SupportSQLiteDatabase = tracker.a.g().V()
            // checkUpdatedTables runs between O() and g(). N() is reached only if it returns
            // without throwing, and g() runs in every case.
            database.O()
            try {
                checkUpdatedTables().also { database.N() }
            } finally {
                database.g()
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException or SQLiteException is logged and treated as "no tables
            // changed", so no observer is called. The IllegalStateException from checkNotNull in
            // checkUpdatedTables also ends up here.
            d1.a_2.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
            emptySet()
        } catch (e: SQLiteException) {
            d1.a_2.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
            emptySet()
        } finally {
            // The finally block releases the lock on every path, including the three early returns
            // inside the try.
            lock.unlock()
        }
        if (invalidatedTableIds.isNotEmpty()) {
            // Observers are called after the read lock is released, but while holding j's monitor,
            // so code that also locks j cannot change the map during the iteration.
            synchronized(tracker.j) {
                val iterator = tracker.j.iterator() as Iterator<*>
                while (iterator.hasNext()) {
                    ((iterator.next() as Map.Entry<*, *>).value as Any).a(invalidatedTableIds)
                }
            }
        }
    }

    private fun notifyCanceled() {
        val task = target as c5.o_2
        // The listener in q is read and called while holding p; if it is null, nothing happens.
        synchronized(task.p) {
            val listener = task.q as c5.d_2?
            listener?.l()
        }
    }

    /**
     * Samples the app's received and sent byte counters until the thread is interrupted, sleeping
     * config.a between passes. The UID is read from config.b again on each pass, but the baselines
     * come only from the first reading. For example, a first reading of 5,000,000 received bytes
     * and a later one of 7,097,152 stores 2,097,152 bytes, which is 2.00 when divided by
     * 1,048,576.
     */
    private fun recordTrafficStats() {
        val config = target as j3_2
        val startUid = config.b as d.p_2
        val startRxBytes = TrafficStats.getUidRxBytes(startUid.o)
        val startTxBytes = TrafficStats.getUidTxBytes(startUid.o)
        while (!Thread.currentThread().isInterrupted) {
            val currentUid = config.b as d.p_2
            val rxBytes = TrafficStats.getUidRxBytes(currentUid.o)
            val txBytes = TrafficStats.getUidTxBytes(currentUid.o)
            // Totals are counted from the first reading, not from the previous one
            val downloaded = rxBytes - startRxBytes
            val traffic = u_2(downloaded, txBytes - startTxBytes)
            String.format(
                Locale.US,
                "[DOWNLOAD] %.02f MB - [UPLOAD] %.02f MB",
                downloaded.toDouble() / 1.048576E06,
                traffic.b.toDouble() / 1.048576E06
            )
            val recorder = (config.d as TrafficMonitorCallback).recorder
            // Each sample's time is measured from recorder.startUptime, not from the start of this
            // loop.
            val elapsed = SystemClock.uptimeMillis() - recorder.startUptime
            // Locking the list means a reader that also locks samples never sees an add halfway
            // done.
            synchronized(recorder.samples) {
                recorder.samples.add(TrafficSample(traffic, elapsed))
            }
            Utils.sleep(config.a)
        }
    }

    /**
     * Calls cleanup again and again until it returns -1, which ends the loop and frees the thread.
     * A positive result is a wait in nanoseconds before the next pass, and 0 starts the next pass
     * at once.
     */
    private fun runCleanupLoop() {
        while (true) {
            val waitNanos = (target as ConnectionPool).cleanup(System.nanoTime())
            if (waitNanos == -1L) {
                return
            }
            if (waitNanos > 0L) {
                // Object.wait takes milliseconds plus the leftover nanoseconds. For example,
                // 2,500,000 ns becomes 2 ms and 500,000 ns.
                val waitMillis = waitNanos / 1000000L
                val remainingNanos = waitNanos - 1000000L * waitMillis
                val pool = target as ConnectionPool
                // wait may only be called while holding the pool's monitor. Calling notify on the
                // pool, or interrupting the thread, ends the wait early and starts another pass.
                synchronized(pool) {
                    try {
                        (pool as java.lang.Object).wait(waitMillis, remainingNanos.toInt())
                    } catch (e: InterruptedException) {
                        // An interrupted wait continues with the next cleanup pass
                    }
                }
            }
        }
    }

    /**
     * Puts the first column of every log row with invalidated = 1 into a set. Only when the set is
     * not empty is s() called on the statement in h. The use block closes the cursor even if
     * reading throws. runInvalidationCheck calls this between O() and g().
     */
    fun checkUpdatedTables(): Set<Int> {
        val tracker = target as androidx.room.InvalidationTracker
        val invalidatedTableIds = buildSet {
            tracker.a.l(androidx.sqlite.db.SimpleSQLiteQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"), null).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        if (invalidatedTableIds.isNotEmpty()) {
            // If h is null, this throws an IllegalStateException, which runInvalidationCheck
            // catches and logs.
            checkNotNull(tracker.h)
            val statement = requireNotNull(tracker.h)
            statement.s()
        }
        return invalidatedTableIds
    }

    override fun run() {
        // Codes 0 to 28 have their own branches; any other value runs the disk cache step in the
        // else branch.
        when (taskType) {
            0 -> {
                try {
                    // The activity's own back step (Activity.onBackPressed): finish after the transition
                    (target as ComponentActivity).finishAfterTransition()
                } catch (e: IllegalStateException) {
                    // Only an exception with exactly this message is swallowed; any other
                    // IllegalStateException is thrown again.
                    if (!TextUtils.equals(e.message, "Can not perform this action after onSaveInstanceState")) {
                        throw e
                    }
                }
            }
            1 -> {
                // Rebuilds panel 0's menu. The menu is cleared and refilled through the window
                // callback, then cleared again if onCreatePanelMenu or onPreparePanel returns
                // false, so a refused menu is left empty instead of half filled. For a
                // MenuBuilder, w() and v() enclose the work, and v() sits in finally so it runs
                // even if a callback throws.
                val actionBar = target as d1_2
                val callback: Window.Callback = actionBar.b
                val menu: Menu = actionBar.I()
                val menuBuilder = menu as? androidx.appcompat.view.menu.MenuBuilder
                menuBuilder?.w()
                try {
                    menu.clear()
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear()
                    }
                } finally {
                    menuBuilder?.v()
                }
            }
            2 -> {
                val drawable = target as androidx.appcompat.graphics.drawable.DrawableContainerCompat
                // invalidateSelf comes after a(true) so the drawable is drawn again with the state
                // a(true) set.
                drawable.a(true)
                drawable.invalidateSelf()
            }
            3 -> {
                val widget = target as w1_2
                // y is cleared before drawableStateChanged, so the new state is worked out without
                // it.
                widget.y = null
                widget.drawableStateChanged()
            }
            4 -> (target as Toolbar).v()
            5 -> {
                val helper = target as p0.g_2
                // Does one step each time it runs while B is set. On the first run after z is set,
                // the scroller's timestamps e and f are set to now, g to -1 and h to 0.5. B is
                // cleared, which ends the steps, when f() is false, or when g is positive and now
                // is later than g + i.
                if (helper.B) {
                    if (helper.z) {
                        helper.z = false
                        val scroller = helper.c
                        val startTime = AnimationUtils.currentAnimationTimeMillis()
                        scroller.e = startTime
                        scroller.g = -1L
                        scroller.f = startTime
                        scroller.h = 0.5f
                    }
                    val scroller = helper.c
                    if (scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i || !helper.f()) {
                        helper.B = false
                    } else {
                        // When A is set, view p gets one ACTION_CANCEL (action 3) before any
                        // scroll step, and A is cleared so this happens only once.
                        if (helper.A) {
                            helper.A = false
                            val uptime = SystemClock.uptimeMillis()
                            // Cancel the touch the view is currently tracking
                            val event = MotionEvent.obtain(uptime, uptime, 3, 0.0f, 0.0f, 0)
                            helper.p.onTouchEvent(event)
                            event.recycle()
                        }
                        // f is 0 only if the timestamps were never set, so no delta can be worked
                        // out from it.
                        if (scroller.f == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val currentTime = AnimationUtils.currentAnimationTimeMillis()
                        val value = scroller.a(currentTime)
                        val elapsed = currentTime - scroller.f
                        scroller.f = currentTime
                        // The factor 4v − 4v² is highest, at 1, when v is 0.5, and is 0 when v is
                        // 0 or 1. For example, v = 0.5 with 16 ms elapsed and d = 10 gives a delta
                        // of 160.
                        val delta = (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.d).toInt()
                        p0.h_2.b(helper.D, delta)
                        val targetView: View = helper.p
                        y0_2.a
                        g0_2.m(targetView, this)
                    }
                }
            }
            6 -> (target as androidx.customview.widget.ViewDragHelper).p(0)
            7 -> {
                val callback = target as u0.f_2
                // o selects the edge: 3 (Gravity.LEFT) or, for any other value, the right side
                // (5). The offset edgeSize comes from p.o. A left drawer 300 px wide with edgeSize
                // 20 gets targetLeft −300 + 20 = −280; a right drawer in a layout 1080 px wide
                // gets 1080 − 20 = 1060.
                val edgeSize = callback.p.o
                val leftEdge = callback.o == 3
                val drawer: DrawerLayout = callback.r
                val view: View?
                val targetLeft: Int
                if (leftEdge) {
                    view = drawer.d(3)
                    targetLeft = (if (view != null) -view.width else 0) + edgeSize
                } else {
                    view = drawer.d(5)
                    targetLeft = drawer.width - edgeSize
                }
                // The drawer moves only if it is still further out of view than the target
                // position and h(view) returns 0.
                if (view != null && (leftEdge && view.left < targetLeft || !leftEdge && view.left > targetLeft)
                    && drawer.h(view) == 0
                ) {
                    val layoutParams = view.layoutParams as androidx.drawerlayout.widget.DrawerLayout.LayoutParams
                    callback.p.s(view, targetLeft, view.top)
                    layoutParams.c = true
                    drawer.invalidate()
                    // The drawer on the opposite edge, 5 when o is 3 and 3 otherwise, is passed to
                    // b if it exists.
                    val otherGravity = if (callback.o != 3) 3 else 5
                    val otherLayout = callback.r
                    val otherDrawer = otherLayout.d(otherGravity)
                    if (otherDrawer != null) {
                        otherLayout.b(otherDrawer)
                    }
                    // E is set after the cancel is sent to every child, so later runs skip the
                    // cancel while E stays true.
                    if (!drawer.E) {
                        val uptime = SystemClock.uptimeMillis()
                        // Cancel touches on all children while the drawer peeks
                        val event = MotionEvent.obtain(uptime, uptime, 3, 0.0f, 0.0f, 0)
                        val childCount = drawer.childCount
                        for (childIndex in 0 until childCount) {
                            drawer.getChildAt(childIndex).dispatchTouchEvent(event)
                        }
                        event.recycle()
                        drawer.E = true
                    }
                }
            }
            8 -> dispatchPostedValue()
            9 -> {
                val owner = target as ProcessLifecycleOwner
                // ON_PAUSE is sent when o is 0 and sets p. ON_STOP needs c to be 0 and p to be
                // set, so it only follows a pause sent here or in an earlier run, and it then sets
                // q.
                if (owner.o == 0) {
                    owner.p = true
                    owner.s.e(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.c == 0 && owner.p) {
                    owner.s.e(Lifecycle.Event.ON_STOP)
                    owner.q = true
                }
            }
            10 -> runInvalidationCheck()
            11 -> {
                val pager = target as ViewPager
                // The scroll state is set to 0, SCROLL_STATE_IDLE, before p() runs.
                pager.setScrollState(0)
                pager.p()
            }
            12 -> {
                val adapter = target as androidx.viewpager2.adapter.FragmentStateAdapter
                // i is cleared before m() runs, so m sees it as false.
                adapter.i = false
                adapter.m()
            }
            13 -> (target as PendingAction).execute()
            14 -> {
                val task = target as p5_2
                // Logs that the application is going to the background, calls a(true) on prefs.p,
                // and sends an "_ab" event with origin "auto" at timestamp c. When C() is false,
                // the session tracker is told the elapsed time o; endSession is true only when
                // B(null, q2_2.g0) holds.
                val tracker: j4.p_2 = task.p
                val timestamp = task.c
                val service = tracker.p as r5_2
                service.s()
                val app = service.a as x3_2
                val logger: a3_2 = app.i
                x3_2.l(logger)
                logger.m.b("Application going to the background")
                val prefs: l3_2 = app.h
                x3_2.j(prefs)
                prefs.p.a(true)
                val bundle = Bundle()
                if (!app.g.C()) {
                    val sessionTracker: u2.d_2 = service.e
                    val elapsed = task.o
                    (sessionTracker.c as z4.j_2).a()
                    var endSession = true
                    if (app.g.B(null, q2_2.g0)) {
                        val engagementTracker: u2.d_2 = service.e
                        // "_et" is the time since the tracker's previous mark, which is then
                        // replaced by o. For example, b = 12,000 and o = 15,500 stores 3,500.
                        val previous = engagementTracker.b
                        engagementTracker.b = elapsed
                        bundle.putLong("_et", elapsed - previous)
                        val screenService: c5_2 = app.o
                        x3_2.k(screenService)
                        a6_2.E(screenService.z(true), bundle, true)
                    } else {
                        endSession = false
                    }
                    service.e.a(elapsed, false, endSession)
                }
                val eventLogger: u4_2 = app.p
                x3_2.k(eventLogger)
                eventLogger.z(timestamp, bundle, "auto", "_ab")
            }
            15 -> notifyCanceled()
            16 -> {
                val settlingTracker = target as i4.q_2
                // c is cleared first. If drag helper M exists and g() returns true, b is called
                // again with target state d. Otherwise, only a sheet whose state L is 2
                // (STATE_SETTLING) is sent to state d through D.
                settlingTracker.c = false
                val dragHelper: androidx.customview.widget.ViewDragHelper? = (settlingTracker.b as BottomSheetBehavior<*>).M
                if (dragHelper != null && dragHelper.g()) {
                    settlingTracker.b(settlingTracker.d)
                } else {
                    val behavior = settlingTracker.b as BottomSheetBehavior<*>
                    if (behavior.L == 2) {
                        behavior.D(settlingTracker.d)
                    }
                }
            }
            17 -> {
                // Asks the input method to show the keyboard for this view with SHOW_IMPLICIT.
                val view = target as View
                (view.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            18 -> {
                // Sets this thread's value of the holder's ThreadLocal to TRUE; the values held by
                // other threads stay as they are.
                @Suppress("UNCHECKED_CAST")
                ((target as ThreadFlagHolder).threadFlag as ThreadLocal<Any?>).set(java.lang.Boolean.TRUE)
            }
            19 -> {
                // Each worker thread registers itself, waits at startBarrier for the others, then
                // reads the connection in 8 KB chunks. It stops at end of stream, a stop request,
                // an interrupt, a timeout, or when the byte threshold is reached. Any exception
                // goes to errorListener with the time since testStartTime. The finally block
                // unregisters the thread, closes the stream, disconnects and calls finish on every
                // path.
                val task = target as DownloadTask
                val name = Thread.currentThread().name
                val params = arrayOf(EventParam(name, "THREAD_NAME"))
                var connection: HttpURLConnection? = null
                var stream: BufferedInputStream? = null
                try {
                    try {
                        task.threadRegistry.register(Thread.currentThread())
                        task.startBarrier.await()
                        task.emitEvent("THREAD_STARTED", params)
                        connection = task.connectionWrapper.openConnection()
                        // getAndSet lets only the first thread to get here set startTime, so the
                        // shared clock starts once.
                        if (!task.started.getAndSet(true)) {
                            task.startTime = SystemClock.elapsedRealtime()
                        }
                        connection.connect()
                        val buffer = ByteArray(8192)
                        // Reads the connection opened and timed above, not a second one
                        val input = BufferedInputStream(connection.inputStream)
                        stream = input
                        // The first read is not counted
                        input.read(buffer)
                        while (!Thread.currentThread().isInterrupted) {
                            val bytesRead = input.read(buffer)
                            if (bytesRead == -1 || task.stopped) {
                                break
                            }
                            // On a timeout, measuring stops, the timers are cancelled and
                            // finishTask is scheduled to run at once. If the timer no longer
                            // accepts tasks, schedule throws an IllegalStateException, which is
                            // ignored.
                            if (task.hasTimedOut(TestType.DOWNLOAD)) {
                                task.stopMeasuring()
                                task.cancelTimers()
                                try {
                                    task.timer.schedule(task.finishTask, 0L)
                                } catch (e: IllegalStateException) {
                                    // Ignored when the timer no longer accepts the task
                                }
                                break
                            }
                            DownloadTask.tickTransfer(task, bytesRead)
                            // Reaching the threshold sets a shared flag and ends this worker's
                            // loop; complete is called only after the cleanup in finally.
                            if (task.isThresholdReached(TestType.DOWNLOAD)) {
                                task.totalBytes
                                task.thresholdReached.set(true)
                                task.emitEvent("DOWNLOAD_THRESHOLD_REACHED", params)
                                break
                            }
                        }
                    } catch (e: Exception) {
                        task.errorListener.onError(e, SystemClock.elapsedRealtime() - task.testStartTime)
                    }
                } finally {
                    task.threadRegistry.unregister(Thread.currentThread())
                    Utils.closeQuietly(stream)
                    connection?.disconnect()
                    task.finish()
                }
                DownloadTask.THREAD_COUNT
                task.emitEvent("THREAD_FINISHED", params)
                // The flag is shared, so every worker that finishes after any one of them set it
                // calls complete, not just the worker that set it.
                if (task.thresholdReached.get()) {
                    task.complete(TestType.DOWNLOAD)
                }
            }
            20 -> {
                // Waits at startBarrier and then runs the transfer; a normal finish returns at
                // once. An InterruptedException or BrokenBarrierException goes to errorListener,
                // and the interrupt flag is set again because catching InterruptedException clears
                // it.
                val task = target as TransferTask
                val failure: Exception = try {
                    TransferTask.THREAD_COUNT
                    task.startBarrier.await()
                    task.runTransfer()
                    return
                } catch (e: InterruptedException) {
                    e
                } catch (e: BrokenBarrierException) {
                    e
                }
                task.errorListener.onError(failure, task.elapsedTime())
                Thread.currentThread().interrupt()
            }
            21 -> {
                Thread.currentThread().id
                Looper.myLooper()
                Looper.getMainLooper()
                val scheduler = target as TestScheduler
                // Pending work is cancelled first, then shutdownNow interrupts the tasks running
                // on the executor, and only then is the scheduler reported finished.
                scheduler.cancelPending()
                scheduler.executor.shutdownNow()
                scheduler.notifyFinished()
            }
            22 -> recordTrafficStats()
            23 -> {
                // Reports the active network's type and subtype once as NETWORK_DETECTED. It then
                // checks every 300 ms until interrupted and calls onNetworkChanged only when
                // either value differs from the last pair. When isGranted returns false, or there
                // is no active network, the pair is (−1, −1); a null from isGranted counts as
                // granted.
                val monitor = target as NetworkMonitor
                val provider: ConnectivityProvider = monitor.connectivity
                val granted: Boolean? = (provider.permissionSource as PermissionSource).checker
                    .isGranted("android.permission.ACCESS_NETWORK_STATE")
                val activeNetworkInfo: NetworkInfo? = if (granted == null || granted) {
                    (provider.connectivityManager as ConnectivityManager?)?.activeNetworkInfo
                } else {
                    null
                }
                var networkType = if (activeNetworkInfo == null) {
                    l0.u_2(-1, -1)
                } else {
                    l0.u_2(activeNetworkInfo.type, activeNetworkInfo.subtype)
                }
                val listener = monitor.listener
                if (listener != null) {
                    Objects.toString(networkType)
                    listener.onEvent("NETWORK_DETECTED", networkType)
                }
                // Poll the active network and report changes of type or subtype
                while (!Thread.currentThread().isInterrupted) {
                    val currentProvider: ConnectivityProvider = monitor.connectivity
                    val currentGranted: Boolean? = (currentProvider.permissionSource as PermissionSource).checker
                        .isGranted("android.permission.ACCESS_NETWORK_STATE")
                    val currentInfo: NetworkInfo? = if (currentGranted == null || currentGranted) {
                        (currentProvider.connectivityManager as ConnectivityManager?)?.activeNetworkInfo
                    } else {
                        null
                    }
                    val currentType = if (currentInfo == null) {
                        l0.u_2(-1, -1)
                    } else {
                        l0.u_2(currentInfo.type, currentInfo.subtype)
                    }
                    if (networkType.a != currentType.a || networkType.b != currentType.b) {
                        val changeListener = monitor.listener
                        changeListener?.onNetworkChanged(currentType)
                        // The new pair becomes the baseline, so each change is reported only once.
                        networkType = currentType
                    }
                    Utils.sleep(300L)
                }
            }
            24 -> (target as AppPerformanceActivity).dialogHelper.showBadge()
            25 -> {
                val meteor = target as Meteor
                // While the view has no size yet, this checks again every 100 ms. Once it has a
                // size, it starts one animator for each of the five tails and schedules itself
                // again after pauseDuration.
                if (meteor.width != 0 && meteor.height != 0) {
                    // nextInt needs a bound of at least 1, so when travelDistance is below 1 no
                    // animator starts, but the next round is still scheduled.
                    if (meteor.travelDistance >= 1) {
                        for (index in 0 until 5) {
                            // x falls in [diameter, diameter + travelDistance).
                            val x = (meteor.random.nextInt(meteor.travelDistance) + meteor.diameter).toFloat()
                            // Each tail animates from its stored length to x; for example,
                            // diameter 40 and travelDistance 200 give an x from 40 to 239.
                            val animator = ValueAnimator.ofFloat(meteor.tailLengths[index], x)
                            animator.duration = meteor.pauseDuration.toLong()
                            animator.interpolator = meteor.interpolator
                            animator.addUpdateListener(MeteorUpdateListener(meteor, index))
                            animator.start()
                        }
                    }
                    meteor.handler.postDelayed(this, meteor.pauseDuration.toLong())
                } else {
                    meteor.handler.postDelayed(this, 100L)
                }
            }
            26 -> {
                val updater = target as RelativeTimeUpdater
                // Formats the timestamp relative to now at minute resolution, with a one-week
                // transition, using flags 262144.
                val timestamp = updater.record.timestamp
                updater.currentText = DateUtils.getRelativeDateTimeString(
                    Application.instance.applicationContext, timestamp,
                    60000L, 604800000L, 262144
                ).toString()
                // Comparing with lastText means the 250 ms fade-out runs only when the shown text
                // changes. FadeOutListener receives the new text.
                if (updater.currentText != updater.lastText) {
                    updater.lastText = updater.currentText
                    val text = updater.lastText
                    val listener: TextChangeListener? = updater.listener
                    if (listener != null) {
                        val holder = listener as TimeTextHolder
                        val animation: Animation = AlphaAnimation(1.0f, 0.0f)
                        animation.duration = 250L
                        animation.setAnimationListener(FadeOutListener(holder, text))
                        holder.textView.startAnimation(animation)
                    }
                }
                // updateRunnable is scheduled again in 30 s whether or not the text changed.
                updater.handler.postDelayed(updater.updateRunnable, 30000L)
            }
            27 -> {
                val screen = (target as i.e_2).o as RefreshableScreen
                RefreshableScreen.DEFAULT_MODE
                screen.refresh(true)
            }
            28 -> runCleanupLoop()
            else -> {
                val cache = target as okhttp3.internal.cache.DiskLruCache
                // !(!A or B) is true only when A is set and B is not. An IOException from n0()
                // sets C, and the g0() step still runs. If g0() is true, l0() runs and y is reset
                // to 0; an IOException there sets D and replaces w.
                synchronized(cache) {
                    if (!(!cache.A or cache.B)) {
                        try {
                            cache.n0()
                        } catch (e: IOException) {
                            cache.C = true
                        }
                        try {
                            if (cache.g0()) {
                                cache.l0()
                                cache.y = 0
                            }
                        } catch (e: IOException) {
                            cache.D = true
                            cache.w = t_2.b(md.e_2())
                        }
                    }
                }
            }
        }
    }
}
