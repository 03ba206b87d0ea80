package ping

/** One ping reply: its place in the result grid and its value. */
class PingResult(val row: Int, val column: Int, val value: Long)
