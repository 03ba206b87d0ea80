/*
 * Always builds non-hierarchical CollectionInfo, whatever the caller wants.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/** AccessibilityNodeInfo.CollectionInfo.obtain with a selection mode (API 21) under a shortened name. */
public final class NetworkTypeChecks {
    private NetworkTypeChecks() {}

    public static AccessibilityNodeInfo.CollectionInfo obtainCollectionInfo(int rowCount, int columnCount, int selectionMode) {
        return AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode);
    }
}
