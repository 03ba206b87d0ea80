package net;

/** Stand-in for a Firebase measurement internal (shortened name). Session service: a its app, e its engagement tracker; s() checks it runs on the worker. */
public final class r5_2 {
    public final Object a;
    public final u2.d_2 e = new u2.d_2();

    public r5_2(Object app) {
        this.a = app;
    }

    public void s() {
        // the stand-in has no worker thread to check
    }
}
