/*
 * Holds an ordered list of definition values and prints them labelled.
 */
package app.definition

class DefinitionParameters(private val _values: List<*>) {

	val values: List<*> get() = _values

	override fun toString(): String = "DefinitionParameters${_values.toList()}"
}
