/*
 * Runs wrapped Runnables directly; SideSheetBehavior's drag helper is read by reflection, its
 * state through the public property.
 */
package androidx.activity

import androidx.customview.widget.ViewDragHelper
import com.google.android.material.sidesheet.SideSheetBehavior

/*
 * Shortened androidx.activity and Material internals that b_2 calls, handing on to the libraries:
 * m_2 and q_2 run one posted step (kinds 1 and 2); the SideSheetBehavior members are the sheet's
 * drag helper, state and state setter (kind 12).
 */
class m_2(private val step: Runnable) {
    companion object {
        @JvmStatic
        fun b(target: m_2) = target.step.run()
    }
}

class q_2(private val step: Runnable) {
    fun b() = step.run()
}

internal val SideSheetBehavior<*>.i: ViewDragHelper?
    get() = call(SideSheetBehavior::class.java, "getViewDragHelper") as ViewDragHelper?

internal val SideSheetBehavior<*>.h: Int
    get() = state

internal fun SideSheetBehavior<*>.s(newState: Int) {
    state = newState
}

internal fun ViewDragHelper.g(): Boolean = continueSettling(true)
