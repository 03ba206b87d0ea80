package net;

/** Stand-in for a Firebase measurement internal (shortened name). Screen service: z(current) gives the screen shown now (none here). */
public final class c5_2 {
    public Object z(boolean current) {
        return null;
    }
}
