/*
 * Immutable once built; EventLog writes value under key, with a null value written as JSON null.
 */
package latency;

/** One named value of an event: the value first, then its key. */
public class KeyValue<T> {
    public final T value;
    public final String key;

    public KeyValue(T value, String key) {
        this.value = value;
        this.key = key;
    }
}
