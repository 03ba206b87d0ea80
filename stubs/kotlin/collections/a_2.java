package kotlin.collections;

/** Shortened merged helper; only the members called are here (Meteor's Paint helper is paint.a_2). */
public final class a_2 {
    private a_2() {}
}
