package net;

import com.google.common.base.Objects;
import com.google.common.base.Strings;

/** Guava's Objects.equal, Strings.lenientFormat and its collections' hash smearing under a shortened name. */
public final class ObjectHelper {
    public static boolean equal(Object a, Object b) {
        return Objects.equal(a, b);
    }

    public static String lenientFormat(String template, Object... args) {
        return Strings.lenientFormat(template, args);
    }

    /** Guava's Hashing.smearedHash (package-private there): spreads the hash code's bits. */
    public static int smearedHash(Object o) {
        int hashCode = o == null ? 0 : o.hashCode();
        return 0x1b873593 * Integer.rotateLeft(hashCode * 0xcc9e2d51, 15);
    }
}
