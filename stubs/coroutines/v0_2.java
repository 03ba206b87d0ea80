package coroutines;

/** kotlinx.coroutines' NodeList (a job's list of handlers) under a shortened name. */
public class v0_2 extends kotlinx.coroutines.internal.f_2 {
}
