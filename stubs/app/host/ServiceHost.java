package app.host;

/** Stand-in for a Firebase deferred component source (shortened name). */
public interface ServiceHost {
}
