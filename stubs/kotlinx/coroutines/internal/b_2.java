package kotlinx.coroutines.internal;

/**
 * kotlinx.coroutines' prepared list operation under a shortened name: c(affected) returns null to
 * go on (or a symbol to stop), b(affected, failure) completes it.
 */
public abstract class b_2 {
    public abstract j4.t_2 c(Object affected);

    public abstract void b(Object affected, Object failure);
}
