package net;

/** Stand-in for a Firebase measurement internal (shortened name). Measurement preferences: p is the "app in background" flag. */
public final class l3_2 {
    public final Flag p = new Flag();

    public static final class Flag {
        public boolean value;

        public void a(boolean value) {
            this.value = value;
        }
    }
}
