/*
 * Looks up a TriggerEvent by exact, case-sensitive name, returning null when no event matches.
 */
package trigger

object TriggerTypeParser {
  fun fromName(name: String): TriggerEvent? {
    for (e in TriggerEvent.values()) {
      if (e.name == name) {
        return e
      }
    }
    return null
  }
}
