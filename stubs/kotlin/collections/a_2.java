package kotlin.collections;

/** Shortened merged helper (outlined string helper); only the members called are here (Meteor's Paint helper is paint.a_2). */
public final class a_2 {
    private a_2() {}

    /** Appends the throwable's message to the builder and returns the text. */
    public static String o(Throwable e, StringBuilder sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }
}
