/*
 * Implementers expose only this integer key for the comparator to sort by.
 */
package app.map2

/**
 * An item that MultiComparator (mode 0) sorts by its order.
 */
interface OrderedItem {
    val order: Int
}
