package concurrent

import java.util.concurrent.Executor

/** Guava's direct executor (package-private there): runs each command on the calling thread. */
class DirectExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
