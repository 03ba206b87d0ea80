package api;

/** Stand-in for a Play services internal (shortened name): an API a client connects to. */
public final class Api {
}
