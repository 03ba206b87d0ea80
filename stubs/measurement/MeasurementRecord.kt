package measurement

/**
 * Stand-in: the 29-value record that ParcelFactory's kind 8 reads (no creator of that kind is made
 * anywhere), so only its constructor, in the read order.
 */
@Suppress("UNUSED_PARAMETER")
class MeasurementRecord(
    a: Long, b: Long, c: Int, d: Int, e: Int, f: Long, g: Long, h: Float, i: Boolean, j: Boolean,
    k: Boolean, l: Long, m: Long, n: Double, o: Double, p: String?, q: String?, r: String?, s: String?,
    t: String?, u: String?, v: Int, w: String?, x: Int, y: Int, z: String?, aa: String?, ab: Long, ac: Long
)
