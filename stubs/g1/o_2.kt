package g1

/** Room's InvalidationTracker.ObserverWrapper (internal to Room, so named here only as Any). */
typealias o_2 = Any
