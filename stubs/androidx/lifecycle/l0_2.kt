// A callback with no argument under a shortened name: Kotlin's own function type.
package androidx.lifecycle

typealias l0_2 = () -> Unit
