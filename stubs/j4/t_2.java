package j4;

/** kotlinx.coroutines' Symbol under a shortened name: a named marker value. */
public final class t_2 {
    public final String symbol;

    public t_2(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
