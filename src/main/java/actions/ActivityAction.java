/*
 * Adds a fixed mode number to a LinkClickHandler built on the same target; the mode never changes
 * after construction.
 */
package actions;

import links.LinkClickHandler;

/** An action bound to an activity; mode 8 handles the agreement texts' links (AgreementLinkSpan). */
public final class ActivityAction extends LinkClickHandler {
    public final int mode;

    public ActivityAction(Object target, int mode) {
        super(target);
        this.mode = mode;
    }
}
