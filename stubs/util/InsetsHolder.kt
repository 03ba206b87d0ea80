package util

/** Keeps the window insets a view pads itself by. */
abstract class InsetsHolder {
    @JvmField var insetBottom = 0
    @JvmField var insetLeft = 0
    @JvmField var insetRight = 0

    abstract fun applyInsets()
}
