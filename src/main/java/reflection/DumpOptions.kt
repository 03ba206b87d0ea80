package reflection

/** How deep and which members an ObjectDumper dumps. */
class DumpOptions(
    @JvmField val maxDepth: Int,
    @JvmField val noArgMethodsOnly: Boolean,
    @JvmField val includeStatic: Boolean,
    @JvmField val publicMembers: Boolean,
)
