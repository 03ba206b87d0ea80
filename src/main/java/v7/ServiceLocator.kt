/*
 * A shared instance whose getTaskSdk() reads SdkHolder.instance anew on every call instead of
 * caching it.
 */
package v7

import locator.SdkHolder

/** The app's handle on the task SDK's service locator. */
class ServiceLocator {

    fun getTaskSdk(): locator.ServiceLocator = SdkHolder.instance

    companion object {
        @JvmField
        val instance = ServiceLocator()
    }
}
