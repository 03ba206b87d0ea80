/*
 * Holds only the screen it was built with, fixed at construction.
 */
package links;

/** Handles taps on the links of a text; target is the screen the links act on. */
public class LinkClickHandler {
    public final Object target;

    public LinkClickHandler(Object target) {
        this.target = target;
    }
}
