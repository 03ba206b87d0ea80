package g1

/** Result handler built by a speed-test use case with (owner, kind); no member of it is called. */
class OnVideoTestListenerProxy(val owner: Any, val kind: Int)
