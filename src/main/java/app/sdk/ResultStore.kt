package app.sdk

/** Result store a speed-test use case can hold; none of its members is called yet. */
class ResultStore
