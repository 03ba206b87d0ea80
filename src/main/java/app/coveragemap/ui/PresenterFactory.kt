/*
 * Returns the held fragment, unchanged, on every invocation.
 */
package app.coveragemap.ui

import androidx.fragment.app.Fragment

class PresenterFactory(
    private val fragment: Fragment,
    index: Int
) : Function0<Any?> {
    override operator fun invoke(): Any? = fragment
}
