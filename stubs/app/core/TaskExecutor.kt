package app.core

/** The executor a SerialExecutor hands its commands to. */
typealias TaskExecutor = java.util.concurrent.Executor
