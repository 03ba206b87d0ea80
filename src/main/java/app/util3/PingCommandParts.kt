/*
 * Mutable pieces of a ping command; each starts null and is filled in separately.
 */
package app.util3

/** The pieces of a ping command line: binary, options (each with its leading space) and target. */
class PingCommandParts {
    var binary: String? = null
    var countArgument: String? = null
    var sizeArgument: String? = null
    var intervalArgument: String? = null
    var customArguments: String? = null
    var deadlineArgument: String? = null
    var target: String? = null
}
