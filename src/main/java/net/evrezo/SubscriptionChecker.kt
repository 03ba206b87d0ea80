/*
 * Asks the SubscriptionManager for a subscription's info and maps found, absent or forbidden to
 * true, false or null.
 */
package net.evrezo

import android.content.Context
import android.telephony.SubscriptionManager

/** Whether a subscription is active now; null when the app may not ask (no phone-state permission). */
class SubscriptionChecker(private val context: Context) {
    fun isActiveSubscription(subscriptionId: Int): Boolean? = try {
        context.getSystemService(SubscriptionManager::class.java)?.getActiveSubscriptionInfo(subscriptionId) != null
    } catch (e: SecurityException) {
        // Null, not false, so callers can tell a missing permission from an inactive subscription.
        null
    }
}
