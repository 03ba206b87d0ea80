/*
 * Routes Animator callbacks through one listener whose behaviour is chosen by the integer kind,
 * with view and target holding whatever objects that kind needs. Kind 0 tracks running animators:
 * the start callback adds each one to a TestPhase's animators list, and the end callback removes
 * it from that list and from target. Kinds 2 and 3 run an ActionCallback when the animation ends.
 * Kind 4 hides a CardView and then invokes a lambda. Kind 5 moves a snowflake on every repeat.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.cardview.widget.CardView
import app.animation2.SnowfallAnimator
import app.animation2.Snowflake
import meteor.test.and.grade.internet.connection.speed.R
import p.b_2
import app.listeners.ActionCallback

class MultiAnimatorListener(
    val kind: Int,
    val view: Any?,
    val target: Any?
) : AnimatorListenerAdapter() {

    // CardView animation end listener
    constructor(view: CardView, listener: () -> Unit) : this(4, listener, view)

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                (target as b_2<Animator, Any?>).remove(animation)
                (view as TestPhase).animators.remove(animation)
            }
            2 -> {
                super.onAnimationEnd(animation)
                (target as ActionCallback).run()
            }
            // Unlike kind 2, a null target here just skips the callback.
            3 -> {
                super.onAnimationEnd(animation)
                (target as ActionCallback?)?.run()
            }
            4 -> {
                super.onAnimationEnd(animation)
                val cardView = target as CardView
                // The animating tag is reset to false before the card is hidden and the lambda
                // runs.
                cardView.setTag(R.id.IS_ANIMATING_TAG, false)
                cardView.visibility = View.GONE
                (view as Function0<Unit>).invoke()
            }
            else -> super.onAnimationEnd(animation)
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        when (kind) {
            5 -> {
                super.onAnimationRepeat(animation)
                val animator = view as SnowfallAnimator
                val flake = target as Snowflake
                // Each repeat restarts the flake at a random x in [0, screenWidth), so screenWidth
                // must be positive. Its y is the flake's size above the container's top; for
                // example, container y 0 and size 20 give y -20.
                val startX = animator.random.nextInt(animator.screenWidth).toFloat()
                val startY = animator.container.getY() - flake.size
                flake.imageView.setX(startX)
                flake.imageView.setY(startY)
            }
            else -> super.onAnimationRepeat(animation)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            0 -> {
                (view as TestPhase).animators.add(animation)
            }
            else -> super.onAnimationStart(animation)
        }
    }
}
