package app.dispatch

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.internal.NavigationMenuPresenter
import com.google.android.material.navigation.NavigationView
import io.sentry.ILogger
import io.sentry.JsonObjectWriter
import io.sentry.SentryLevel
import io.sentry.vendor.gson.stream.JsonWriter
import java.io.Writer

/**
 * The shortened member names TimeSource calls on library classes, handed on to the libraries'
 * own members (their fields and private methods are reached by name).
 */
private fun Any.field(name: String, type: Class<*> = javaClass): java.lang.reflect.Field =
    try { type.getDeclaredField(name).apply { isAccessible = true } } catch (e: NoSuchFieldException) { field(name, type.superclass) }

@Suppress("UNCHECKED_CAST")
private fun <T> Any.read(name: String): T = field(name).get(this) as T

private fun Any.write(name: String, value: Any?) = field(name).set(this, value)

private fun Any.invoke(name: String, vararg args: Pair<Class<*>, Any?>): Any? =
    javaClass.getDeclaredMethod(name, *args.map { it.first }.toTypedArray()).apply { isAccessible = true }
        .invoke(this, *args.map { it.second }.toTypedArray())

// SwipeDismissBehavior
internal var SwipeDismissBehavior<*>.g: Float
    get() = read("alphaStartSwipeDistance")
    set(value) = write("alphaStartSwipeDistance", value)
internal var SwipeDismissBehavior<*>.h: Float
    get() = read("alphaEndSwipeDistance")
    set(value) = write("alphaEndSwipeDistance", value)
internal var SwipeDismissBehavior<*>.e: Int
    get() = read("swipeDirection")
    set(value) = write("swipeDirection", value)
internal val SwipeDismissBehavior<*>.b: SwipeDismissBehavior.OnDismissListener? get() = listener
internal fun SwipeDismissBehavior<*>.s(view: android.view.View): Boolean = canSwipeDismissView(view)

// NavigationView and its menu presenter
internal val NavigationView.v: NavigationMenuPresenter get() = read("presenter")
internal var NavigationMenuPresenter.paddingTopDefault: Int
    get() = read("paddingTopDefault")
    set(value) = write("paddingTopDefault", value)
internal val NavigationMenuPresenter.headerLayout: LinearLayout get() = read("headerLayout")
internal val NavigationMenuPresenter.menuView: ViewGroup get() = read("menuView")

// WindowInsetsCompat
internal val WindowInsetsCompat.impl: WindowInsetsCompat get() = this

// Sentry's logger and JSON writers
internal fun ILogger.m(level: SentryLevel, message: String, t: Throwable) = log(level, message, t)
internal val JsonObjectWriter.c: JsonWriter get() = read("jsonWriter")
internal fun JsonObjectWriter.d(value: String) = value(value)
internal fun JsonObjectWriter.i(value: Boolean) = value(value)
internal fun JsonObjectWriter.b(value: Number) = value(value)
internal fun JsonObjectWriter.g() = beginObject()
internal fun JsonObjectWriter.h(name: String) = name(name)
internal fun JsonObjectWriter.f() = endObject()
internal fun JsonWriter.d0() = nullValue()
internal fun JsonWriter.g0() = invoke("writeDeferredName")
internal fun JsonWriter.a() = invoke("beforeValue")
internal var JsonWriter.p: Int
    get() = read("stackSize")
    set(value) = write("stackSize", value)
internal var JsonWriter.o: IntArray
    get() = read("stack")
    set(value) = write("stack", value)
internal val JsonWriter.c: Writer get() = read("out")
internal fun JsonWriter.r(empty: Int, nonempty: Int, close: Char) =
    invoke("close", Int::class.javaPrimitiveType!! to empty, Int::class.javaPrimitiveType!! to nonempty, Char::class.javaPrimitiveType!! to close)
