package l0

/** Network type pair under a shortened name: a the type, b the subtype (-1, -1 when unknown). */
data class u_2(@JvmField val a: Int, @JvmField val b: Int)
