/*
 * Sets the final visibility of a view once an animation ends, picking the view and state by the
 * integer code given at construction. ClickListener passes 0, 1 and 2 when it opens the search
 * card: the search button hides, the search card becomes visible and enabled, and the status card
 * hides after it fades.
 */
package app.coveragemap.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class AnimationEndListener(
    val fragment: CardController,
    val animationId: Int
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Any code outside 0 to 4 falls to else, which shows and re-enables the status card. The
        // binding must be non-null when the animation ends, or the !! throws.
        when (animationId) {
            3 -> {
                fragment.binding!!.locationSearchButton.visibility = View.VISIBLE
            }
            2 -> {
                val mapCardVisibility =
                    fragment.binding!!.statusHolder.card
                mapCardVisibility.visibility = View.GONE
            }
            1 -> {
                fragment.binding!!.searchCard.apply {
                    visibility = View.VISIBLE
                    isEnabled = true
                }
            }
            4 -> {
                val searchViewVisibility =
                    fragment.binding!!.searchCard
                searchViewVisibility.visibility = View.GONE
            }
            0 -> {
                fragment.binding!!.locationSearchButton.visibility = View.GONE
            }
            else -> {
                val mapCard = fragment.binding!!.statusHolder.card
                mapCard.apply {
                    visibility = View.VISIBLE
                    isEnabled = true
                }
            }
        }
    }
}
