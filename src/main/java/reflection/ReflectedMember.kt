/*
 * Reads one reflected member's value once, at construction, and records whether that worked.
 */
package reflection

import dispatch.Dispatcher
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * One field or method of a dumped object with its value: a field is read, a method without
 * parameters is called. A member whose value cannot be got is not readable.
 */
class ReflectedMember(member: Any, target: Any, dispatcher: Dispatcher?) {
    /**
     * Anything that is not a Method is treated as a Field and cast; any other type makes the cast
     * throw.
     */
    @JvmField val kind: MemberKind = if (member is Method) MemberKind.METHOD else MemberKind.FIELD
    @JvmField val name: String
    @JvmField val isStatic: Boolean
    @JvmField var value: Any? = null
    private var readable = false

    init {
        if (member is Method) {
            name = member.name
            isStatic = Modifier.isStatic(member.modifiers)
            // Methods with parameters are never called; they stay unreadable with a null value.
            if (member.parameterTypes.isEmpty()) {
                try {
                    member.isAccessible = true
                    // A static member is read with a null receiver; calling the method runs its
                    // code, with whatever effects that code has.
                    value = member.invoke(if (isStatic) null else target)
                    readable = true
                } catch (e: Exception) {
                }
            }
        } else {
            member as Field
            name = member.name
            isStatic = Modifier.isStatic(member.modifiers)
            try {
                member.isAccessible = true
                value = member.get(if (isStatic) null else target)
                readable = true
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Tells a member whose value is null apart from one whose read failed.
     */
    fun isReadable(): Boolean = readable
}
