/*
 * Immutable string key/value pair. equals and hashCode compare both strings by value and call
 * methods on them directly, so key and value must be non-null.
 */
package app.util3;

public final class CustomAttribute extends Attribute {

  public final String key;
  public final String value;

  public CustomAttribute(String key, String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Attribute) {
      CustomAttribute that = (CustomAttribute) o;
      return this.key.equals(that.key)
          && this.value.equals(that.value);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The key is mixed in before the value, so swapping the two changes the hash.
    int h = 1;
    h *= 1000003;
    h ^= this.key.hashCode();
    h *= 1000003;
    h ^= this.value.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "CustomAttribute{"
        + "key=" + key + ", "
        + "value=" + value
        + "}";
  }

}
