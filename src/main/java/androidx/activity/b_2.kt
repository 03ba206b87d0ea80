/*
 * Runs one of many small actions, chosen by the integer kind fixed at construction, against the
 * target object supplied with it. Every posting must pair a kind with a target of the type that
 * branch casts to, since run() performs the cast before doing any work. The branches share no
 * state of their own; each reads and writes only the fields, locks and queues of its target. The
 * larger branches count down a latch, drive a once-a-second playback timer, render a view into a
 * shared image, and recreate an activity through cached reflection.
 */
package androidx.activity

import cache.StateCache
import compat.ConfigHolder
import compat.LifecycleCallbacks
import compat.ReflectCache
import app.config.ConfigStorage
import app.coveragemap.ui.CardController
import app.core.DispatchingReceiver
import events.FrameCallback
import events.ViewHost
import failure.Failure
import logging.Logger
import player.PlayerController
import popup.PopupController
import popup.PopupHolder
import queue.TaskQueue
import app.runner.TaskRunnable
import app.runner.ViewHolder
import scheduling.ScheduledTask
import scheduling.TaskController
import locator.SdkHolder
import session.SessionState
import app.share.ShareCardView
import sheet.SheetTask
import speedtest.ui.SpeedtestFragment
import state.StateFlags
import sync.CountedLatch
import tabs.TabHolder
import tasks.PendingTask
import timer.PlaybackTimer
import logging.ConsoleLogger
import androidx.cardview.widget.CardView
import androidx.core.content.PathStrategies as FileProvider
import com.google.android.material.sidesheet.SideSheetBehavior
import com.raltatia.sdk.data.task.LongRunningJobService as KeepAliveJobService
import meteor.test.and.grade.internet.connection.speed.R
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.view.ViewGroup
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * A Runnable that performs one of several actions on [target], selected by [kind].
 */
class b_2(val target: Any?, val kind: Int) : Runnable {

    /**
     * A target whose type does not match its kind fails here with a ClassCastException; any kind
     * outside 0 to 20, including a negative one, falls to the share-image branch.
     */
    override fun run() {
        when (kind) {
            0 -> (target as ComponentActivity).invalidateOptionsMenu()
            1 -> m_2.b(target as m_2)
            2 -> (target as q_2).b()
            3 -> run3(target as Activity)
            4 -> run4()
            5 -> run5(target as SessionState)
            6 -> run6(target)
            7 -> run7(target as ViewHost)
            8 -> run8(target as ScheduledTask)
            9 -> run9(target as TaskController)
            10 -> run10(target as CountedLatch)
            11 -> run11(target as TabHolder)
            12 -> run12(target as SheetTask)
            13 -> (target as PopupHolder).setVisible(true)
            14 -> run14(target as PopupController)
            15 -> run15(target as StateCache)
            // Only the Function0 shape is checked by this cast, and the lambda's result is
            // discarded.
            16 -> (target as () -> Unit).invoke()
            17 -> run17(target as KeepAliveJobService)
            18 -> run18(target as PlaybackTimer)
            19 -> run19(target as CardController)
            20 -> run20(target as SpeedtestFragment)
            else -> run21(target as ShareCardView)
        }
    }

    // Clears the pending flag, then cancels the callback.
    private fun run4() {
        val o = target as PendingTask
        // Holding o.lock makes clearing the flag and cancelling the callback a single step for any
        // other code that synchronizes on the same lock.
        synchronized(o.lock) {
            o.pending = false
            o.callback.cancel()
        }
    }

    private fun run5(o: SessionState) {
        // The work is deferred by wrapping the session as kind 3 and enqueuing it on the session's
        // own queue; the cast throws if that queue is not a TaskQueue.
        val d_ = DispatchingReceiver(o, 3)
        (o.queue as TaskQueue).enqueue(d_)
    }

    /**
     * The return type is Nothing because the target is always submitted to Failure and a
     * NullPointerException is then thrown, so kind 6 never returns normally from run().
     */
    private fun run6(o: Any?): Nothing {
        Failure.submit(o)
        StateFlags.STATE_IDLE
        throw NullPointerException()
    }

    private fun run7(o: ViewHost) {
        val c_ = o.snapshot()
        // The same snapshot is both dispatched and wrapped in the FrameCallback, and the flush
        // pushes the dispatched data out instead of leaving it buffered.
        o.dispatch(c_, 1028, FrameCallback(c_, 3))
        o.output.flush()
    }

    private fun run8(o: ScheduledTask) {
        // The done flag makes this idempotent: a second run neither fires the listener again nor
        // removes the task again, and a null listener still lets the task be removed and marked
        // done.
        if (!o.done) {
            o.listener?.onEvent(o.trigger)
            o.controller.tasks.remove(o)
            o.done = true
        }
    }

    private fun run9(o: TaskController) {
        o.stop(null)
    }

    private fun run10(o: CountedLatch) {
        synchronized(o.lock) {
            // A closed latch ignores further counts; on an open one, a count of 1 drops to 0 and
            // releases, and a later run takes it to -1 and fails with IllegalStateException.
            if (o.closed) return
            --o.count
            if (o.count <= 0L) {
                if (o.count < 0L) o.fail(IllegalStateException()) else o.release()
            }
        }
    }

    private fun run11(o: TabHolder) {
        o.mediator.jumpToCurrentState()
    }

    private fun run12(o: SheetTask) {
        // Pending is cleared before either branch, so it ends false even when neither branch acts.
        o.pending = false
        val h = o.sheet as SideSheetBehavior<android.view.View>
        val helper = h.i
        // Settles toward o.state when the helper exists and g() returns true; otherwise s()
        // receives o.state only when h equals 2.
        if (helper != null && helper.g()) {
            o.settle(o.state)
        } else if (h.h == 2) {
            h.s(o.state)
        }
    }

    private fun run14(o: PopupController) {
        // The popup state is read once, so setVisible and wasShowing always receive the same
        // value.
        val showing = o.popup.isPopupShowing()
        o.setVisible(showing)
        o.wasShowing = showing
    }

    private fun run15(o: StateCache) {
        StateCache.DEFAULT_KEY
        o.update(false)
    }

    private fun run17(o: KeepAliveJobService) {
        KeepAliveJobService.c
        val state = SdkHolder.instance.getSettingsStore()
        val token = state.getStoredKey()
        // When no key is stored, nothing is applied.
        if (token != null) {
            ConfigStorage.applyKey(kotlin.collections.a_2.i(o), token)
        }
    }

    private fun run18(o: PlaybackTimer) {
        // elapsedRealtime is monotonic, so wall-clock changes do not move the timeout; with
        // startedAt 10000 and timeoutMs 30000, the player stops once now reaches 40000.
        val now = SystemClock.elapsedRealtime()
        if (now >= o.startedAt + o.timeoutMs) {
            // This cast is only reached after the timeout, so a PlaybackTimer that is not a
            // PlayerController fails only at that point; the return skips the re-post, which ends
            // the ticking.
            val controller = o as PlayerController
            controller.exoPlayer?.release()
            controller.finish()
            return
        }
        o.tick()
        // Before the timeout, one tick runs and o.ticker is posted again 1000 ms later.
        o.handler.postDelayed(o.ticker, 1000)
    }

    private fun run19(o: CardController) {
        CardController.DEFAULT_INDEX
        // Any missing link in the chain yields height 0, which leaves the radius unchanged; a
        // height of 80 gives a radius of 40, rounding both short ends fully.
        val h = ((o.cardRef?.holder as ViewHolder?)?.cardView as CardView?)?.height ?: 0
        if (h > 0) {
            val card = (o.cardRef?.holder as ViewHolder?)?.cardView as CardView?
            card?.setRadius(h / 2.0f)
        }
    }

    private fun run20(o: SpeedtestFragment) {
        val width = o.screenWidth.toFloat()
        // With width 1000, circle 200 and label 100: f7 = 1000 - 200 - 100 = 700, and the label x
        // = 700 + 50 = 750, so the label spans 750 to 850, centred in the circle's 700 to 900.
        val circleWidth = (o.pingCircle.width - o.pingLabel.width).toFloat()
        // Centred on four fifths of the width, mirroring moveCirclesToStart's one fifth.
        val f7 = width - width / 5.0f - o.pingCircle.width / 2.0f
        o.pingCircle.animate().x(f7).setDuration(500L).start()
        o.pingLabel.animate().x(f7 + circleWidth / 2.0f).setDuration(500L).start()
    }

    // Renders the share view into a JPEG in the cache and offers it to a share chooser.
    private fun run21(o: ShareCardView) {
        val v = o.shareView
        val downloadIndex = o.downloadIndex
        val uploadIndex = o.uploadIndex
        val context = o.context

        var str: File? = null
        // downloadIndex is used as the bitmap width and uploadIndex as its height; if either is
        // zero, str stays null, nothing is shared, and the views are still removed at the end.
        if (downloadIndex != 0 && uploadIndex != 0) {
            val createBitmap = Bitmap.createBitmap(downloadIndex, uploadIndex, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(createBitmap)
            // JPEG has no alpha, so the canvas is filled before drawing to give transparent areas
            // of the view a solid background.
            canvas.drawColor(-1)
            v.draw(canvas)
            str = File(context.cacheDir, "SampleCo_SpeedTest.jpg")
            try {
                // use closes the tracked stream even if compress throws; write errors are logged
                // rather than rethrown, and the next step checks whether the file exists.
                ConsoleLogger.trackOutputStream(FileOutputStream(str), str).use { stream ->
                    createBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)
                    stream.flush()
                }
            } catch (e4: FileNotFoundException) {
                Logger.logError(e4, "NewShareImage")
            } catch (e5: IOException) {
                Logger.logError(e5, "NewShareImage")
            }
        }
        if (str != null && str.exists()) {
            // The steps below build the content URI from the file's canonical path, the longest
            // configured root containing it, and that root's name plus the relative path.
            val strategy = FileProvider.a(context, "meteor.test.and.grade.internet.connection.speed")
            val canonicalPath = try {
                str.canonicalPath
            } catch (e6: IOException) {
                // A canonicalization failure is not caught here, so this exception propagates out
                // of run().
                throw IllegalArgumentException("Failed to resolve canonical path for $str")
            }
            // Pick the configured root with the longest path that contains the file.
            var entry: Map.Entry<*, *>? = null
            // Matching is by string prefix: roots /data/x and /data/x/cache both match
            // /data/x/cache/a.jpg, and the longer one wins.
            for (candidate in strategy.roots.entries) {
                val path = (candidate.value as File).path
                if (canonicalPath.startsWith(path)
                        && (entry == null || path.length > (entry.value as File).path.length)) {
                    entry = candidate
                }
            }
            if (entry == null) {
                throw IllegalArgumentException(e_2.f("Failed to find configured root that contains ", canonicalPath))
            }
            val rootPath = (entry.value as File).path
            // With root /data/x/cache and path /data/x/cache/a.jpg, skipping the root plus its
            // separator gives a.jpg; the second encode keeps slashes so subfolders survive.
            val relativePath = if (rootPath.endsWith("/")) canonicalPath.substring(rootPath.length)
                    else canonicalPath.substring(rootPath.length + 1)
            val encodedPath = Uri.encode(entry.key as String) + "/" + Uri.encode(relativePath, "/")
            val fileUri = Uri.Builder().scheme("content").authority(strategy.authority).encodedPath(encodedPath).build()
            val intent = Intent("android.intent.action.SEND")
            intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.text_share))
            intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.subject_share))
            intent.setFlags(1)
            intent.setDataAndType(fileUri, "image/*")
            intent.putExtra("android.intent.extra.STREAM", fileUri)
            // The chooser opens only when some activity can handle SEND; otherwise nothing is
            // shown.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_chooser_title)))
            }
        }
        // Children are cleared whether or not sharing happened, and a failed cast or removal is
        // only logged.
        try {
            (o.shareView as ViewGroup).removeAllViews()
        } catch (e7: Exception) {
            Logger.logError(e7, "NewShareImage")
        }
    }

    // Recreates the activity; on API 26 and 27 the relaunch goes through reflection
    // while lifecycle callbacks are registered, falling back to recreate() on any failure.
    private fun run3(o: Activity) {
        ConfigHolder.flags

        // A finishing activity is left untouched.
        if (!o.isFinishing) {
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= 28) {
                ReflectCache.loaderClass
                o.recreate()
            } else {
                ReflectCache.loaderClass
                val needsRelaunch = sdk == 26 || sdk == 27
                val field3 = ReflectCache.restoreMethod
                // The reflective path needs a relaunch or retry method, and on 26 and 27 also
                // restoreMethod; otherwise control drops to the plain recreate() below.
                if ((!needsRelaunch || field3 != null)
                        && (ReflectCache.relaunchMethod != null || ReflectCache.retryMethod != null)) {
                    try {
                        // A null token or thread value also drops to the plain recreate().
                        val field4 = ReflectCache.tokenField.get(o)
                        if (field4 != null) {
                            val obj = ReflectCache.threadField.get(o)
                            if (obj != null) {
                                val application = o.application
                                val lifecycleCallbacks = LifecycleCallbacks(o)
                                // Callbacks are registered before the relaunch, and both
                                // TaskRunnables go to the same handler, so kind 1 is queued ahead
                                // of kind 2; the finally block queues kind 2 even if the relaunch
                                // throws.
                                application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                                val obj2 = ReflectCache.handler
                                obj2.post(TaskRunnable(1, lifecycleCallbacks, field4))
                                try {
                                    if (sdk != 26 && sdk != 27) {
                                        o.recreate()
                                    } else {
                                        // On 26 and 27, restoreMethod is invoked on the thread
                                        // object with the token and a fixed argument list; below
                                        // 26, recreate() runs while the callbacks are registered.
                                        field3!!.invoke(obj, *arrayOf<Any?>(field4, null, null, 0, false, null, null, false, false))
                                    }
                                } finally {
                                    obj2.post(TaskRunnable(2, application, lifecycleCallbacks))
                                }
                                // The return skips the fallback; any Throwable from the reflective
                                // path is swallowed and leads to recreate() instead.
                                return
                            }
                        }
                    } catch (th: Throwable) {
                    }
                }
                o.recreate()
            }
        }
    }
}
