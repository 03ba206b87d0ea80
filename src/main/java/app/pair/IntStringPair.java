/*
 * Immutable int and string pair; both constructors set the same fields but take the arguments in
 * opposite order.
 */
package app.pair;

public final class IntStringPair
    {
    public final int number;
    public final String label;

    public IntStringPair(String str, int num)
        {
        label = str;
        number = num;
        }

    public IntStringPair(int num, String str)
        {
        number = num;
        label = str;
        }
    }
