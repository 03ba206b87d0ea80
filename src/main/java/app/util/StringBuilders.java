/*
 * Static helpers that build strings by concatenation, plus one that logs a joined message.
 */
package app.util;

import vellero.Logger;

public abstract class StringBuilders {

    /**
     * initialCapacity only presizes the buffer; the int is appended in decimal, so ("id", 7) gives
     * "id7".
     */
    public static String concatWithCapacity(int initialCapacity, String prefix, int suffix) {
        StringBuilder stringBuilder = new StringBuilder(initialCapacity);
        stringBuilder.append(prefix);
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    public static String concatLong(String prefix, long suffix) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    /**
     * Mutates the caller's builder and returns its whole content, not just the added part: a
     * builder holding "a", with main "b" and end ';', returns "ab;".
     */
    public static String appendAndGet(StringBuilder builder, String main, char end) {
        builder.append((Object) main);
        builder.append(end);
        return builder.toString();
    }

    public static void logMessage(String prefix, String message, String viewClassName) {
        String formattedMessage = new StringBuilder(prefix).append(message).toString();
        // viewClassName is passed first, followed by the joined prefix and message.
        Logger.log(viewClassName, formattedMessage);
    }

    public static StringBuilder of(String prefix) {
        return new StringBuilder(prefix);
    }
}
