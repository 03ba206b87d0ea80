/*
 * Declares a single check on a string that may throw InterruptedException.
 */
package social;

public interface StringChecker {
    boolean check(String str) throws InterruptedException;
}
