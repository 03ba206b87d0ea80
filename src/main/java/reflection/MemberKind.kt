/*
 * Says whether a reflected member is a field or a method.
 */
package reflection

enum class MemberKind { FIELD, METHOD }
