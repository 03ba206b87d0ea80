/*
 * Exposes private and package-private state of LiveData, ProcessLifecycleOwner, Room, AppCompat,
 * DrawerLayout, ViewPager, Material and OkHttp by reflection, and passes public members straight
 * through. Fields are found with getDeclaredField on the named owner class, so a renamed field
 * fails with NoSuchFieldException at its first read rather than at build time.
 */
package androidx.activity

import android.database.Cursor
import android.os.CancellationSignal
import android.view.View
import androidx.appcompat.graphics.drawable.DrawableContainerCompat
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.customview.widget.ViewDragHelper
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import okhttp3.ConnectionPool
import okhttp3.internal.cache.DiskLruCache
import okhttp3.internal.connection.RealConnectionPool
import okio.BufferedSink
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock

/*
 * Library internals that TaskRunnable's kinds read under shortened names, handing on to the
 * libraries (their own fields and methods, reached by reflection where the library keeps them
 * private or package-private). These kinds are the libraries' own posted steps; the libraries run
 * them themselves, no code of the app posts them.
 */
private fun Any.field(owner: Class<*>, name: String) =
    owner.getDeclaredField(name).apply { isAccessible = true }

/**
 * Every read and write repeats the lookup and setAccessible; nothing is cached.
 */
private fun Any.read(owner: Class<*>, name: String): Any? = field(owner, name).get(this)

private fun Any.write(owner: Class<*>, name: String, value: Any?) = field(owner, name).set(this, value)

// A failure inside the called method is thrown as itself (for example the IOException kinds catch).
internal fun Any.call(owner: Class<*>, name: String, types: Array<Class<*>> = emptyArray(), vararg args: Any?): Any? =
    try {
        owner.getDeclaredMethod(name, *types).apply { isAccessible = true }.invoke(this, *args)
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }

// Kind 8: LiveData's posted value (a its lock, f the pending value, k_3 "not set", j setValue).
internal val LiveData<*>.a: Any
    get() = read(LiveData::class.java, "mDataLock")!!

internal var LiveData<*>.f: Any?
    get() = read(LiveData::class.java, "mPendingData")
    set(value) = write(LiveData::class.java, "mPendingData", value)

/**
 * NOT_SET is a static field, so the receiver plays no part and null is passed to get.
 */
internal val LiveData<*>.k_3: Any
    get() = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)!!

internal fun LiveData<*>.j(value: Any?) {
    call(LiveData::class.java, "setValue", arrayOf(Any::class.java), value)
}

// Kind 9: the process lifecycle's delayed pause (o resumed, c started counters; p/q pause/stop sent).
internal val ProcessLifecycleOwner.o: Int
    get() = read(ProcessLifecycleOwner::class.java, "resumedCounter") as Int

internal val ProcessLifecycleOwner.c: Int
    get() = read(ProcessLifecycleOwner::class.java, "startedCounter") as Int

internal var ProcessLifecycleOwner.p: Boolean
    get() = read(ProcessLifecycleOwner::class.java, "pauseSent") as Boolean
    set(value) = write(ProcessLifecycleOwner::class.java, "pauseSent", value)

internal var ProcessLifecycleOwner.q: Boolean
    get() = read(ProcessLifecycleOwner::class.java, "stopSent") as Boolean
    set(value) = write(ProcessLifecycleOwner::class.java, "stopSent", value)

internal val ProcessLifecycleOwner.s: LifecycleRegistry
    get() = lifecycle as LifecycleRegistry

internal fun LifecycleRegistry.e(event: Lifecycle.Event) = handleLifecycleEvent(event)

// Kind 10: Room's invalidation check.
internal val InvalidationTracker.a: RoomDatabase
    get() = read(InvalidationTracker::class.java, "database") as RoomDatabase

/**
 * The $room_runtime_release and $okhttp suffixes are Kotlin's mangling of internal member names,
 * which reflective lookups must spell out.
 */
internal fun InvalidationTracker.a(): Boolean =
    call(InvalidationTracker::class.java, "ensureInitialization\$room_runtime_release") as Boolean

internal val InvalidationTracker.f: AtomicBoolean
    get() = read(InvalidationTracker::class.java, "pendingRefresh") as AtomicBoolean

internal val InvalidationTracker.h: SupportSQLiteStatement?
    get() = read(InvalidationTracker::class.java, "cleanupStatement") as SupportSQLiteStatement?

internal val InvalidationTracker.j: Iterable<*>
    get() = read(InvalidationTracker::class.java, "observerMap") as Iterable<*>

internal fun Any.a(tableIds: Set<Int>) {
    // Unlike call, this uses getMethod on the runtime class and does not unwrap
    // InvocationTargetException, so a failure inside the method arrives wrapped.
    javaClass.getMethod("notifyByTableInvalidStatus\$room_runtime_release", Set::class.java).invoke(this, tableIds)
}

internal val RoomDatabase.h: ReentrantReadWriteLock
    get() = read(RoomDatabase::class.java, "readWriteLock") as ReentrantReadWriteLock

internal fun RoomDatabase.g(): SupportSQLiteOpenHelper = openHelper

internal fun RoomDatabase.l(query: SupportSQLiteQuery, signal: CancellationSignal?): Cursor = query(query, signal)

internal fun SupportSQLiteOpenHelper.V(): SupportSQLiteDatabase = writableDatabase

internal fun SupportSQLiteDatabase.D(): Boolean = inTransaction()

internal fun SupportSQLiteDatabase.O() = beginTransactionNonExclusive()

internal fun SupportSQLiteDatabase.N() = setTransactionSuccessful()

internal fun SupportSQLiteDatabase.g() = endTransaction()

internal fun SupportSQLiteStatement.s(): Int = executeUpdateDelete()

// Kind 1: the menu builder holds its change events while the menu is rebuilt.
internal fun MenuBuilder.w() = stopDispatchingItemsChanged()

internal fun MenuBuilder.v() = startDispatchingItemsChanged()

// Kind 2: an animated drawable container's next frame.
internal fun DrawableContainerCompat.a(schedule: Boolean) {
    // Primitive parameters are matched with javaPrimitiveType, because reflective lookup
    // distinguishes boolean from Boolean.
    call(DrawableContainerCompat::class.java, "animate", arrayOf(Boolean::class.javaPrimitiveType!!), schedule)
}

// Kind 4: the toolbar shows its overflow menu.
internal fun Toolbar.v(): Boolean = showOverflowMenu()

// Kinds 6, 7 and 16: the drag helper (p sets its drag state, o edge size, s slides a view).
internal fun ViewDragHelper.p(state: Int) {
    call(ViewDragHelper::class.java, "setDragState", arrayOf(Int::class.javaPrimitiveType!!), state)
}

internal val ViewDragHelper.o: Int
    get() = edgeSize

internal fun ViewDragHelper.s(view: View, left: Int, top: Int): Boolean = smoothSlideViewTo(view, left, top)

// Kind 7: the drawer's peek (d finds the drawer at a gravity, h its lock mode, b closes it, E the
// children's touches cancelled; c the layout's peeking flag).
internal fun DrawerLayout.d(gravity: Int): View? =
    call(DrawerLayout::class.java, "findDrawerWithGravity", arrayOf(Int::class.javaPrimitiveType!!), gravity) as View?

internal fun DrawerLayout.h(view: View): Int = getDrawerLockMode(view)

internal fun DrawerLayout.b(view: View) = closeDrawer(view)

internal var DrawerLayout.E: Boolean
    get() = read(DrawerLayout::class.java, "mChildrenCanceledTouch") as Boolean
    set(value) = write(DrawerLayout::class.java, "mChildrenCanceledTouch", value)

internal var DrawerLayout.LayoutParams.c: Boolean
    get() = read(DrawerLayout.LayoutParams::class.java, "isPeeking") as Boolean
    set(value) = write(DrawerLayout.LayoutParams::class.java, "isPeeking", value)

// Kind 11: the pager's end of scroll.
internal fun ViewPager.setScrollState(state: Int) {
    call(ViewPager::class.java, "setScrollState", arrayOf(Int::class.javaPrimitiveType!!), state)
}

internal fun ViewPager.p() {
    call(ViewPager::class.java, "populate")
}

// Kind 12: the fragment adapter drops its stale fragments.
internal var FragmentStateAdapter.i: Boolean
    get() = read(FragmentStateAdapter::class.java, "mHasStaleFragments") as Boolean
    set(value) = write(FragmentStateAdapter::class.java, "mHasStaleFragments", value)

internal fun FragmentStateAdapter.m() {
    call(FragmentStateAdapter::class.java, "gcFragments")
}

// Kind 16: the bottom sheet's settling (M its drag helper, L its state, D sets it).
internal val BottomSheetBehavior<*>.M: ViewDragHelper?
    get() = read(BottomSheetBehavior::class.java, "viewDragHelper") as ViewDragHelper?

internal val BottomSheetBehavior<*>.L: Int
    get() = state

internal fun BottomSheetBehavior<*>.D(state: Int) {
    call(BottomSheetBehavior::class.java, "setStateInternal", arrayOf(Int::class.javaPrimitiveType!!), state)
}

// Kind 28: the connection pool's clean-up pass.
internal fun ConnectionPool.cleanup(now: Long): Long =
    (call(ConnectionPool::class.java, "getDelegate\$okhttp") as RealConnectionPool).cleanup(now)

// Other kinds: the disk cache's clean-up (A initialized, B closed, C/D the last trim/rebuild
// failed, y redundant operations, w the journal writer; n0 trims, g0 asks for a rebuild, l0 does it).
internal val DiskLruCache.A: Boolean
    get() = read(DiskLruCache::class.java, "initialized") as Boolean

internal val DiskLruCache.B: Boolean
    get() = read(DiskLruCache::class.java, "closed") as Boolean

internal var DiskLruCache.C: Boolean
    get() = read(DiskLruCache::class.java, "mostRecentTrimFailed") as Boolean
    set(value) = write(DiskLruCache::class.java, "mostRecentTrimFailed", value)

internal var DiskLruCache.D: Boolean
    get() = read(DiskLruCache::class.java, "mostRecentRebuildFailed") as Boolean
    set(value) = write(DiskLruCache::class.java, "mostRecentRebuildFailed", value)

internal var DiskLruCache.y: Int
    get() = read(DiskLruCache::class.java, "redundantOpCount") as Int
    set(value) = write(DiskLruCache::class.java, "redundantOpCount", value)

internal var DiskLruCache.w: BufferedSink
    get() = read(DiskLruCache::class.java, "journalWriter") as BufferedSink
    set(value) = write(DiskLruCache::class.java, "journalWriter", value)

internal fun DiskLruCache.n0() = trimToSize()

internal fun DiskLruCache.g0(): Boolean = call(DiskLruCache::class.java, "journalRebuildRequired") as Boolean

internal fun DiskLruCache.l0() {
    call(DiskLruCache::class.java, "rebuildJournal\$okhttp")
}
