package net.ixlefen

import android.content.Context
import datetime.DateTimeRepository
import factory.JobIdFactory
import monitoring.PlaybackMonitor
import providers.ComponentFactory
import java.util.concurrent.Executor

/**
 * What the headless player needs to build a player controller for each test.
 */
class PlayerFactory(
    val context: Context,
    val dateTimeRepository: DateTimeRepository,
    val jobIdFactory: JobIdFactory,
    val executor: Executor,
    val playbackMonitor: PlaybackMonitor,
    val componentFactory: ComponentFactory,
)
