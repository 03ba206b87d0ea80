package app.database.sqlite

/**
 * When building "IN" clauses the value of the objects dont get wrapped in quotes.
 * So using this transformer when building the collection it has the quotes automatically.
 */
class QuoteFunction : Function1<Any?, String> {
    /**
     * Null becomes the text "null" inside quotes, so it matches the string value rather than SQL
     * NULL.
     */
    override fun invoke(p1: Any?): String {
        // Single quotes inside the value are doubled so the literal cannot be closed early
        return "'${p1.toString().replace("'", "''")}'"
    }

    companion object {
        /**
         * Shared instance: the function keeps no state, so one object serves every IN clause.
         */
        @JvmStatic
        val INSTANCE = QuoteFunction()
    }
}
