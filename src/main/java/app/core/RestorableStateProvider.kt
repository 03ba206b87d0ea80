/*
 * Supplies a Bundle to the SavedStateRegistry in one of two ways picked by kind. Kind 0 returns
 * the state of an OnVideoTestListener, and kind 1 writes a set of class names under
 * classes_to_restore.
 */
package app.core

import android.os.Bundle
import androidx.savedstate.SavedStateRegistry.SavedStateProvider
import androidx.savedstate.SavedStateRegistry
import java.util.LinkedHashSet

/**
 * [SavedStateProvider] that either saves the state of an [OnVideoTestListener] or the
 * names of the classes to restore.
 */
class RestorableStateProvider : SavedStateProvider{
    @JvmField
    val kind: Int
    @JvmField
    val source: Any?

    constructor(registry : SavedStateRegistry) {
        kind = 1
        source =  LinkedHashSet<String>()
        // Registration under the androidx.savedstate.Restarter key happens during construction,
        // and the registry rejects a second provider under the same key.
        kind.let {
            registry.registerSavedStateProvider(
                    "androidx.savedstate.Restarter", this)
        }
    }

    constructor(listener: OnVideoTestListener) {
        kind = 0
        source = listener
    }

    override fun saveState(): Bundle {
        when (kind) {
            0 -> return (source as OnVideoTestListener).currentState() as Bundle
            else -> {
                val bundle = Bundle()
                @Suppress("UNCHECKED_CAST")
                bundle.putStringArrayList("classes_to_restore", ArrayList((source as Set<String>)))
                return bundle
            }
        }
    }
}
