package coroutines;

/** kotlinx.coroutines' Incomplete job state under a shortened name: a() is active, d() its node list (or null). */
public interface i0_2 {
    boolean a();

    v0_2 d();
}
