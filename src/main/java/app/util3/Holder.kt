package app.util3

/** Three values carried together. */
class Holder(var first: Any?, var second: Any?) {
    var third: Any? = null
}
