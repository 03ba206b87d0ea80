package coroutines;

/** kotlinx.coroutines' DisposableHandle under a shortened name: b() disposes. */
public interface b0_2 {
    void b();
}
