/*
 * Each start or stop of the observed lifecycle builds a new SetAppVisibilityCommand with the
 * service locator and runs it at once, on the callback's thread.
 */
package com.raltatia.sdk.domain

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import commands.SetAppVisibilityCommand
import locator.ServiceLocator

/** Follows the host app's process lifecycle: started means visible, stopped means hidden. */
class ApplicationLifecycleListener(private val serviceLocator: ServiceLocator) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) = SetAppVisibilityCommand(serviceLocator, true).run()

    override fun onStop(owner: LifecycleOwner) = SetAppVisibilityCommand(serviceLocator, false).run()
}
