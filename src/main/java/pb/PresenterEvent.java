/*
 * Names the four ring positions, each with a fixed code.
 */
package pb;

/** Where the meteor's ring sits: 0 TOP, 1 BOTTOM, 2 RIGHT, 3 LEFT. */
public enum PresenterEvent {
    TOP(0),
    BOTTOM(1),
    RIGHT(2),
    LEFT(3);

    /**
     * Set explicitly, so a code does not change if the constants are reordered.
     */
    private final int value;

    PresenterEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
