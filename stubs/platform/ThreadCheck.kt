package platform

object ThreadCheck {
    @JvmStatic
    fun verify() {}
}
