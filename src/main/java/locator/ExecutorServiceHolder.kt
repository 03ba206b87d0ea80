package locator

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The executor the task SDK runs its task pipelines on (one thread per running task). */
class ExecutorServiceHolder(executor: ExecutorService = Executors.newCachedThreadPool()) : ExecutorService by executor
