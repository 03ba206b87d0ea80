/*
 * Holds one phase's running animators in a plain, unsynchronized ArrayList.
 */
package app.animation

import android.animation.Animator

/** A group of animators running together; each joins the list on start and leaves on end. */
class TestPhase {
    val animators = ArrayList<Animator>()
}
