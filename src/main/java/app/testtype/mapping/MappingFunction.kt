package app.testtype.mapping

import status.BaseTask

import core.BaseTrigger

/**
 * Function that picks the value to map from its input, depending on [i].
 */
internal class MappingFunction private constructor(private val i: Int) : Function1<Any?, Any?> {
    /**
     * The three shared instances cover every mode, as the constructor is private.
     */
    companion object {
        val IDENTITY = MappingFunction(0)
        val APP_NAME = MappingFunction(1)
        val PERFORMANCE_NAME = MappingFunction(2)
    }

    /**
     * Identity expects a String, app name reads a task's name, and performance reads a trigger
     * type's name; a wrong input type throws.
     */
    override fun invoke(p1: Any?): Any = when (i) {
        0 -> p1 as String
        1 -> (p1 as BaseTask).name()
        else -> (p1 as BaseTrigger).type.name
    }
}
