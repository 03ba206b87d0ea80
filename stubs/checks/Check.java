package checks;

/** A yes/no check. */
public interface Check {
    boolean test();
}
