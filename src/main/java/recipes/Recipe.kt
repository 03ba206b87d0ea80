package recipes

import evaluation.Condition

/** A rule of the assistant: its result applies when all of allOf and one of anyOf hold. */
class Recipe(val allOf: List<Condition>, val anyOf: List<Condition>, val result: AssistantResult)
