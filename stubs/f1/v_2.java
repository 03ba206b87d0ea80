package f1;

/** Shortened ItemTouchHelper recover animation: e = its view holder. */
public final class v_2 {
    public m1_2 e;
}
