/*
 * Two unrelated static wrappers: one returns the active subscription for SIM slot 0, or null when
 * that slot has none, and the other makes an accessibility node be traversed after the given view.
 */
package com.raltatia.sdk.framework;

import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class SubscriptionUtils {

    public static SubscriptionInfo getFirstActiveSubscription(SubscriptionManager subscriptionManager) {
        return subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
    }

    public static void setTraversalAfterView(View currentView, AccessibilityNodeInfo accessibilityNodeInfo) {
        accessibilityNodeInfo.setTraversalAfter(currentView);
    }
}
