/*
 * One method, returning a Boolean.
 */
package accessibility

import android.view.View

/** Material's swipe-dismiss accessibility action (stand-in interface): slides the view out. */
interface AccessibilityCommand {
    fun slideOutView(view: View): Boolean
}
