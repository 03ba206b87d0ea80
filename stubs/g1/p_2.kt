package g1

/** Room's InvalidationTracker under its shortened name. */
typealias p_2 = androidx.room.InvalidationTracker
