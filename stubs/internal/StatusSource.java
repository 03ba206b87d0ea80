package internal;

/** Something that is ready or not. */
public interface StatusSource {
    boolean isReady();
}
